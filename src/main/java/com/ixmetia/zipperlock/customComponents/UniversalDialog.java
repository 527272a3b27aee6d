/*
 * Shows a yes/no dialog with no title bar, built from a layout. Clicking either button passes that
 * button's view ID to the callback given to the constructor, then closes the dialog. The checkbox
 * in the same layout saves its checked state to shared preferences, which other code can read to
 * decide whether to show the dialog again.
 */
package com.ixmetia.zipperlock.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixmetia.zipperlock.R;

public class UniversalDialog extends Dialog {

    /**
     * Must not be null, because both button handlers call it without a check.
     */
    private OnDialogClickInterface mOnDialogClickInterface;
    /**
     * Kept so the checkbox handler can open shared preferences after construction.
     */
    private Context mContext;
    private String tittle;
    CheckBox checkBox;


    public UniversalDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface,
                           String tittle) {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        this.tittle = tittle;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        // Removes the default window frame so only the layout's own background is visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnYes = (Button) findViewById(R.id.btnDialogUniversalYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener is notified while the dialog
                // is still showing.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                dismiss();
            }
        });

        Button btnNo = (Button) findViewById(R.id.btnDialogUniversalNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                dismiss();
            }
        });

        checkBox = (CheckBox) findViewById(R.id.cbxDontShowAgain);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the checkbox's current state on every click, so unchecking it stores
                // false again; apply saves in the background without blocking the UI thread.
                SharedPreferences pref = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("DONT_SHOW_AUTO_DIALOG",checkBox.isChecked()).apply();
            }
        });


    }
}
