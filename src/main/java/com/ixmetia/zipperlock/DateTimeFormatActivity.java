package com.ixmetia.zipperlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chooses the lock's time and date formats, each choice shown as the present moment in that
 * format; the chosen indexes are saved in MY_PREF as timeFormat and dateFormat.
 */
public class DateTimeFormatActivity extends Activity implements View.OnClickListener {
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_format);
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        findViewById(R.id.header_layout).findViewById(R.id.header_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.time_format_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.date_format_title)).setTypeface(typeface);

        addChoices((RadioGroup) findViewById(R.id.time_format_group), R.array.time_formats, "timeFormat");
        addChoices((RadioGroup) findViewById(R.id.date_format_group), R.array.date_formats, "dateFormat");
    }

    private void addChoices(RadioGroup group, int arrayId, final String key) {
        final SharedPreferences pref = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        String[] formats = getResources().getStringArray(arrayId);
        Date now = new Date();
        for (int i = 0; i < formats.length; i++) {
            final int index = i;
            RadioButton choice = new RadioButton(this);
            choice.setText(new SimpleDateFormat(formats[i], Locale.getDefault()).format(now));
            choice.setTypeface(typeface);
            group.addView(choice);
            choice.setChecked(i == pref.getInt(key, 0));
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pref.edit().putInt(key, index).apply();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_back_btn) {
            finish();
        }
    }
}
