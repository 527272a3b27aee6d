package com.ixmetia.zipperlock.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetia.zipperlock.MainActivity;
import com.ixmetia.zipperlock.R;

/**
 * Asks for a 4-digit PIN. OK saves it where MainActivity reads it and sets OK_CLICKED; Cancel
 * leaves both as they were.
 */
public class PasswordDialog extends Dialog {

    public boolean OK_CLICKED;
    private Typeface typeface;

    public PasswordDialog(Context context, Typeface typeface) {
        super(context);
        this.typeface = typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);

        final EditText input = (EditText) findViewById(R.id.password_input);
        Button btnOk = (Button) findViewById(R.id.password_ok);
        Button btnCancel = (Button) findViewById(R.id.password_cancel);
        ((TextView) findViewById(R.id.password_title)).setTypeface(typeface);
        input.setTypeface(typeface);
        btnOk.setTypeface(typeface);
        btnCancel.setTypeface(typeface);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = input.getText().toString();
                if (pin.length() < 4) {
                    Toast.makeText(getContext(), R.string.pin_too_short, Toast.LENGTH_SHORT).show();
                    return;
                }
                Context context = getContext();
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString(context.getString(R.string.PIN_PREF_KEY), pin).apply();
                MainActivity.CURRENT_PASSWORD = pin;
                OK_CLICKED = true;
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
