package com.ixmetia.zipperlock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the privacy policy as scrolling text.
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.header_layout).findViewById(R.id.header_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.privacy_policy_content))
                .setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_name)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_back_btn) {
            finish();
        }
    }
}
