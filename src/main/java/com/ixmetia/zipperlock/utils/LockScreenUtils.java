package com.ixmetia.zipperlock.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetia.zipperlock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the lock: the chosen background with the zipper and its pendant, the time, the date and
 * the unread message count. Pulling the pendant past two thirds of the zipper opens the lock,
 * after the PIN pad when the PIN lock is on; opening it finishes the activity.
 */
public class LockScreenUtils {

    public View pinView;

    private Activity activity;
    private boolean callPermission;
    private boolean smsPermission;
    private ZipperView zipperView;
    private TextView timeText, dateText, unreadText, pinText;
    private LinearLayout pinPad;
    private String pinEntered = "";
    private SimpleDateFormat timeFormat, dateFormat;
    private TelephonyManager telephonyManager;
    private PhoneStateListener callListener;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTime();
        }
    };

    public LockScreenUtils(Activity activity, boolean callPermission, boolean smsPermission) {
        this.activity = activity;
        this.callPermission = callPermission;
        this.smsPermission = smsPermission;
    }

    /**
     * Builds the view the first time; every call applies the current settings.
     */
    public void createLock() {
        if (pinView == null) {
            buildLock();
        }
        SharedPreferences pref = activity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        zipperView.background = drawable(R.array.backgrounds, pref.getInt("background", 0));
        zipperView.zipper = drawable(R.array.zippers, pref.getInt("zipper", 0));
        zipperView.pendant = drawable(R.array.pendants, pref.getInt("pendant", 0));
        zipperView.vertical = pref.getInt("zipperPos", 1) == 1;
        timeFormat = new SimpleDateFormat(activity.getResources().getStringArray(R.array.time_formats)[pref.getInt("timeFormat", 0)], Locale.getDefault());
        dateFormat = new SimpleDateFormat(activity.getResources().getStringArray(R.array.date_formats)[pref.getInt("dateFormat", 0)], Locale.getDefault());
        resumeLock();
    }

    /**
     * Refreshes the time, the date and the unread count, and closes the zipper.
     */
    public void resumeLock() {
        showTime();
        int unread = 0;
        if (smsPermission) {
            Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), null, "read = ?", new String[]{"0"}, null);
            if (cursor != null) {
                unread = cursor.getCount();
                cursor.close();
            }
        }
        unreadText.setText(activity.getString(R.string.unread_messages, unread));
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        pinEntered = "";
        pinText.setText("");
        pinPad.setVisibility(View.GONE);
        zipperView.head = 0;
        zipperView.invalidate();
    }

    public void destroyLock() {
        activity.unregisterReceiver(timeReceiver);
        if (callListener != null) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void buildLock() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font_name));
        FrameLayout root = new FrameLayout(activity);
        zipperView = new ZipperView(activity);
        root.addView(zipperView);

        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        info.setPadding(0, dp(48), 0, 0);
        timeText = text(info, typeface, 56);
        dateText = text(info, typeface, 20);
        unreadText = text(info, typeface, 16);
        root.addView(info, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        pinPad = new LinearLayout(activity);
        pinPad.setOrientation(LinearLayout.VERTICAL);
        pinPad.setGravity(Gravity.CENTER);
        pinPad.setBackgroundColor(0xDD000000);
        pinPad.setClickable(true);
        pinText = text(pinPad, typeface, 32);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", activity.getString(R.string.delete), "0"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                pinPad.addView(row);
            }
            final Button key = new Button(activity);
            key.setText(keys[i]);
            key.setTypeface(typeface);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPinKey(key.getText().toString());
                }
            });
            row.addView(key, new LinearLayout.LayoutParams(dp(80), dp(64)));
        }
        root.addView(pinPad);
        pinView = root;

        activity.registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        if (callPermission) {
            telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            callListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    // The lock steps aside while a call rings or is active.
                    pinView.setVisibility(state == TelephonyManager.CALL_STATE_IDLE ? View.VISIBLE : View.GONE);
                }
            };
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private TextView text(LinearLayout parent, Typeface typeface, int size) {
        TextView text = new TextView(activity);
        text.setTypeface(typeface);
        text.setTextSize(size);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(4, 0, 0, Color.BLACK);
        parent.addView(text);
        return text;
    }

    private Drawable drawable(int arrayId, int index) {
        TypedArray array = activity.getResources().obtainTypedArray(arrayId);
        Drawable drawable = array.getDrawable(index);
        array.recycle();
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private void showTime() {
        Date now = new Date();
        timeText.setText(timeFormat.format(now));
        dateText.setText(dateFormat.format(now));
    }

    private String savedPin() {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString(activity.getString(R.string.PIN_PREF_KEY), "");
    }

    private void onZipperOpened() {
        if (activity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", false)
                && !savedPin().equals("")) {
            pinPad.setVisibility(View.VISIBLE);
        } else {
            activity.finish();
        }
    }

    private void onPinKey(String key) {
        if (key.equals(activity.getString(R.string.delete))) {
            if (pinEntered.length() > 0) {
                pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
            }
        } else {
            pinEntered += key;
        }
        if (pinEntered.length() == 4) {
            if (pinEntered.equals(savedPin())) {
                activity.finish();
                return;
            }
            Toast.makeText(activity, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
            pinEntered = "";
        }
        pinText.setText(pinEntered.replaceAll(".", "\u25CF"));
    }

    /**
     * The background with the zipper down the middle (vertical) or across it (horizontal). The
     * pendant sits at the zipper's head; behind it the two sides part and show what lies beneath.
     */
    private class ZipperView extends View {
        Drawable background, zipper, pendant;
        boolean vertical;
        float head;
        private float grab = -1;

        ZipperView(Context context) {
            super(context);
        }

        private float length() {
            return vertical ? getHeight() : getWidth();
        }

        private float middle() {
            return (vertical ? getWidth() : getHeight()) / 2f;
        }

        private void point(Path path, float along, float across) {
            if (vertical) {
                path.lineTo(across, along);
            } else {
                path.lineTo(along, across);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float middle = middle(), spread = head / 2, width = dp(24), size = dp(64);
            Path open = new Path();
            open.moveTo(vertical ? middle - spread : 0, vertical ? 0 : middle - spread);
            point(open, head, middle);
            point(open, 0, middle + spread);
            open.close();
            open.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.save();
            canvas.clipPath(open);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
            canvas.restore();

            // the parted sides, from the head to the start
            double angle = Math.toDegrees(Math.atan2(spread, head));
            for (int side = -1; side <= 1; side += 2) {
                canvas.save();
                canvas.translate(vertical ? middle : head, vertical ? head : middle);
                canvas.rotate((float) (vertical ? 180 + side * angle : 90 + side * angle));
                zipper.setBounds((int) -width / 4, 0, (int) width / 4, (int) Math.hypot(head, spread));
                zipper.draw(canvas);
                canvas.restore();
            }
            // the closed part, from the head to the end
            int m = (int) middle, w = (int) width / 2, h = (int) head, l = (int) length();
            if (vertical) {
                zipper.setBounds(m - w, h, m + w, l);
            } else {
                zipper.setBounds(h, m - w, l, m + w);
            }
            zipper.draw(canvas);
            int s = (int) size / 2;
            if (vertical) {
                pendant.setBounds(m - s, h, m + s, h + 2 * s);
            } else {
                pendant.setBounds(h, m - s, h + 2 * s, m + s);
            }
            pendant.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float along = vertical ? event.getY() : event.getX();
            float across = vertical ? event.getX() : event.getY();
            float size = dp(64);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    boolean onPendant = Math.abs(across - middle()) < size && along >= head - size / 2 && along <= head + size * 1.5f;
                    grab = onPendant ? along - head : -1;
                    return onPendant;
                case MotionEvent.ACTION_MOVE:
                    if (grab >= 0) {
                        head = Math.max(0, Math.min(length(), along - grab));
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    grab = -1;
                    if (head > length() * 2 / 3) {
                        onZipperOpened();
                    } else {
                        head = 0;
                        invalidate();
                    }
                    return true;
            }
            return false;
        }
    }
}
