/*
 * Shows the lock-screen customize menu and opens a sub-screen for each option: background, zipper
 * color, pendant, date/time format and preview. The zipper-position switch flips a value stored in
 * the "MY_PREF" preferences. A banner is placed through a handshake between onCreate and
 * onWAMSBannerReady: each side sets its own flag, and whichever runs second inserts the banner.
 * Leaving the screen goes through an interstitial, and the activity finishes either at once or
 * when that interstitial closes. onResume and onUserLeaveHint report visibility to AppState.
 */
package com.ixmetia.zipperlock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmetia.zipperlock.customComponents.AppState;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

public class CustomizeActivity extends WAMSActivity implements View.OnClickListener {
    RelativeLayout setBgBtn, setDateTimeBtn, setZipperColorBtn, setPendantBtn, customizeDoneBtn, zipperPositionBtn;
    RelativeLayout BannerHolder, previewBtn;
    TextView setBgText, setDateTimeText, setZipperColorText, setPendantText, customizeDoneText, verticalText, horizontalText;
    TextView previewTxt;
    View headerLayout;
    ImageView headerBackBtn;

    Typeface typeface;
    /**
     * Handshake flags for the banner. onCreateFinished means the views exist, and onBannerReady
     * means the ad library has a banner to hand out; each side clears its own flag once it has
     * placed the banner.
     */
    private boolean onCreateFinished = false, onBannerReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        initialize();
        onCreateFinished = true;
        // The banner became ready before the layout existed, so it is inserted here instead of in
        // the ready callback.
        if (onBannerReady) {
            try {
                Log.e("BANNER", "IN ON CREATE CREATED");
                View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
                if (banner != null) {

                    // Emptying the holder first keeps at most one banner in it if the banner is
                    // added more than once.
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(banner);
                    // Clearing this stops a later ready callback from adding the banner again.
                    onCreateFinished = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void initialize() {
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        setBgBtn = (RelativeLayout) findViewById(R.id.set_bg_btn);
        setDateTimeBtn = (RelativeLayout) findViewById(R.id.set_date_and_time_btn);
        setZipperColorBtn = (RelativeLayout) findViewById(R.id.set_zipper_color_btn);
        setPendantBtn = (RelativeLayout) findViewById(R.id.set_pendant_btn);
        customizeDoneBtn = (RelativeLayout) findViewById(R.id.customize_done_btn);
        zipperPositionBtn = (RelativeLayout) findViewById(R.id.set_zipper_position_btn);
        previewBtn = (RelativeLayout) findViewById(R.id.preview_btn);
        // A config string of "0", in any case, hides the position switch, but its click listener
        // is still attached below.
        if (getString(R.string.enable_position_switch).equalsIgnoreCase("0"))
            zipperPositionBtn.setVisibility(View.GONE);
        setBgBtn.setOnClickListener(this);
        setDateTimeBtn.setOnClickListener(this);
        setZipperColorBtn.setOnClickListener(this);
        setPendantBtn.setOnClickListener(this);
        customizeDoneBtn.setOnClickListener(this);
        zipperPositionBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);

        setBgText = (TextView) findViewById(R.id.set_bg_text);
        setDateTimeText = (TextView) findViewById(R.id.set_date_and_time_text);
        setZipperColorText = (TextView) findViewById(R.id.set_zipper_color_text);
        setPendantText = (TextView) findViewById(R.id.set_pendant_text);
        customizeDoneText = (TextView) findViewById(R.id.customize_done_text);
        setPendantText = (TextView) findViewById(R.id.set_pendant_text);
        verticalText = (TextView) findViewById(R.id.txtVertical);
        horizontalText = (TextView) findViewById(R.id.txtHorizontal);
        previewTxt = (TextView) findViewById(R.id.preview_text);
        previewTxt.setTypeface(typeface);
        setBgText.setTypeface(typeface);
        setDateTimeText.setTypeface(typeface);
        setZipperColorText.setTypeface(typeface);
        setPendantText.setTypeface(typeface);
        customizeDoneText.setTypeface(typeface);
        verticalText.setTypeface(typeface);
        horizontalText.setTypeface(typeface);

        // The default of 1 applies when nothing is stored yet. A value of 1 shows switch_left and
        // any other value shows switch_right, which matches the toggle in onClick.
        int zipperPos = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("zipperPos", 1);

        if (zipperPos == 1)
            zipperPositionBtn.setBackgroundResource(R.drawable.switch_left);
        else zipperPositionBtn.setBackgroundResource(R.drawable.switch_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customize_done_btn:
                onBackPressed();
                break;
            case R.id.set_bg_btn:
                // The TYPE extra tells BZPSetActivity which option is being set: 1 for background
                // here, 2 for zipper color and 3 for pendant below.
                Intent setBg = new Intent(this, BZPSetActivity.class);
                setBg.putExtra("TYPE", 1);
                startActivity(setBg);
                break;
            case R.id.set_zipper_color_btn:
                Intent setZipper = new Intent(this, BZPSetActivity.class);
                setZipper.putExtra("TYPE", 2);
                startActivity(setZipper);


                break;
            case R.id.set_pendant_btn:
                Intent setPendant = new Intent(this, BZPSetActivity.class);
                setPendant.putExtra("TYPE", 3);
                startActivity(setPendant);

                break;
            case R.id.set_zipper_position_btn:

                // The stored value toggles between 1 and 2. A stored value other than 1, such as
                // 3, is written back as 1. The switch image is updated together with the write, so
                // it always reflects the new value.
                int zipperPos = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("zipperPos", 1);

                if (zipperPos == 1) {
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("zipperPos", 2).apply();
                    zipperPositionBtn.setBackgroundResource(R.drawable.switch_right);
                } else {
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("zipperPos", 1).apply();
                    zipperPositionBtn.setBackgroundResource(R.drawable.switch_left);
                }


                break;
            case R.id.set_date_and_time_btn:

                Intent setTime = new Intent(this, DateTimeFormatActivity.class);
                startActivity(setTime);
                break;
            case R.id.preview_btn:

                Intent preview = new Intent(this, LockPreview.class);
                startActivity(preview);
                break;
            case R.id.header_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The user is leaving through the home key or a similar action, so AppState is told the
        // app is no longer visible; onResume sets it back.
        AppState.getInstance().SetVisible(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void onBackPressed() {
        // The done and header back buttons also come here. If showInterstitial returns false, the
        // activity finishes at once; otherwise finishing waits for onInterstitialClose with the
        // Back action ID.
        if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this))
            finish();

    }

    @Override
    public void onInterstitialClose(String actionID) {
        // Only the interstitial opened for Back closes the screen; close events for other action
        // IDs leave it open.
        if (actionID.equalsIgnoreCase(getString(R.string.Back)))
            finish();
    }

    /**
     * These app-start callbacks are part of the WAMSActivity contract and do nothing on this
     * screen.
     */
    @Override
    public void onAppStartLoaded(int i, ProviderManager providerManager) {

    }

    @Override
    public void onAppStartReady(boolean b) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        // Readiness is recorded first so that onCreate can insert the banner if the layout is not
        // built yet.
        onBannerReady = true;
        if (onCreateFinished) {
            try {
                View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
                if (banner != null) {
                    Log.e("BANNER", "IN WAMS READY CREATED");
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(banner);
                    // onCreateFinished stays true here, so a later ready callback replaces the
                    // banner in the holder.
                    onBannerReady = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
