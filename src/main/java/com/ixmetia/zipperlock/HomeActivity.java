/*
 * Runs the app's home screen. It records install-versus-update state and the screen size in the
 * MY_PREF preferences, wires the lock-screen, more-apps and privacy-policy buttons, and shows
 * banner, native and start interstitial ads through the WAMS singleton. A loading overlay stays up
 * until a loading_time_ms timer runs out or WAMS reports a start interstitial, whichever comes
 * first. showAppStart, inFocus and resumeCounter decide whether that interstitial is shown at
 * once, kept in mProviderManager for later, or dropped. The banner is attached by whichever of
 * onCreate and onWAMSBannerReady runs second, using the two ready flags as a handshake.
 */
package com.ixmetia.zipperlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixmetia.zipperlock.customComponents.AppState;
import com.ixmetia.zipperlock.customComponents.CountDownTimer;
import com.ixmetia.zipperlock.promotion.PromoActivity;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends WAMSActivity implements View.OnClickListener {

    /**
     * Static so other screens can reuse the font; stays null until initialize runs in the first
     * onCreate of this activity.
     */
    public static Typeface typeface;
    RelativeLayout NativeHolder, BannerHolder;
    RelativeLayout loadingHolder;
    RelativeLayout setLockScreenBtn;
    TextView setLockScreenText;
    RelativeLayout moreAppsBtn;
    TextView moreAppsText;
    RelativeLayout nativeAdCallToAction;
    ImageView nativeIcon;
    NativeAd nativeAd;
    ImageLoader imageLoader;

    AVLoadingIndicatorView avi;

    /**
     * Both timers stay null until initLoading builds them. mCountDownTimer runs the full loading
     * time. mCountDownTimerSecond is a one-second replacement that onResume starts when the user
     * comes back while the start ad is still pending.
     */
    CountDownTimer mCountDownTimer, mCountDownTimerSecond = null;
    /**
     * True while the start interstitial may still be shown. Either timer's onFinish clears it, and
     * so does onAppStartLoaded when it shows the ad.
     */
    boolean showAppStart = true;
    /**
     * Set in onPause so onResume can tell a return from a pause apart from the first resume after
     * onCreate.
     */
    boolean resumeCounter = false;
    /**
     * True between onResume and onPause. onAppStartLoaded shows the ad only while this is set.
     */
    boolean inFocus = true;

    /**
     * Holds a start ad that loaded while the activity was out of focus, so the second timer can
     * still show it.
     */
    ProviderManager mProviderManager;

    /**
     * Together with onBannerReady this forms a handshake. Each side sets its own flag and then
     * checks the other's, so the banner is added once both the layout and the WAMS banner exist,
     * in either order.
     */
    private boolean onCreateFinished = false;
    private boolean onBannerReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Runs once: a stored screen height means the app was installed before (update)
        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("CHECK", true)) {
            // The SCREEN_HEIGHT check has to happen before the height is written below.
            // ShowNewContent is set to 1 for a fresh install and -1 for an update.
            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_HEIGHT", -1) == -1) {
                Log.e("App State", "First time installed");
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("ShowNewContent", 1).apply();
            } else {
                Log.e("App State", "Updated");
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("ShowNewContent", -1).apply();
            }
            // By the next launch SCREEN_HEIGHT is always stored, so clearing CHECK stops every
            // later launch from being classified as an update.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("CHECK", false).apply();
        }
        // h is read before getRealMetrics overwrites displayMetrics. On API 17+ the stored height
        // is the full real display height; older versions fall back to the usable height held in
        // h.
        int h = displayMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", displayMetrics.heightPixels).apply();
        } else {
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", h).apply();
        }
        // Read after the branch, so on API 17+ the width also comes from getRealMetrics.
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", displayMetrics.widthPixels).apply();

        NativeHolder = (RelativeLayout) findViewById(R.id.home_native_ad_holder);

        WAMS.getInstance().init(this, this, this);

        WAMS.getInstance().setShowLog(true);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Must run before createNativeAd, which uses imageLoader; onResume calls that after
        // onCreate.
        initImageLoader();
        initialize();
        initLoading();

        // If WAMS already reported a banner, it is attached here, because onWAMSBannerReady found
        // onCreateFinished still false.
        onCreateFinished = true;
        if (onBannerReady) {
            try {
                Log.e("BANNER", "IN ON CREATE CREATED");
                View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
                if (banner != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(banner);
                    // Clearing the flag keeps a later onWAMSBannerReady from replacing the banner
                    // that was just added.
                    onCreateFinished = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts only the main timer. The second timer is built here but started only from onResume.
     */
    private void initLoading() {
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi.show();
        loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);

        // Example: with loading_time_ms of "5000", onFinish fires about five seconds after
        // onCreate unless a pause or cancel intervenes. The 1000 ms tick interval has no effect
        // because onTick is empty.
        mCountDownTimer = new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showAppStart = false;
                avi.hide();
                // Fades the overlay over 500 ms, then sets it to GONE at the end of the animation
                // so it no longer covers the buttons.
                loadingHolder.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingHolder.setVisibility(View.GONE);
                    }
                });
                Log.e("TICK", "FINISH");
            }
        };
        mCountDownTimer.start();

        // One second after a return, shows the start ad stored while the activity was away. If
        // none was stored, it hides the overlay directly. When the ad is shown,
        // onInterstitialClose hides the overlay for the Start action.
        mCountDownTimerSecond = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                avi.hide();
                if (mProviderManager != null) {
                    WAMS.getInstance().showInterstitialAtStart(HomeActivity.this, HomeActivity.this, mProviderManager);
                } else {
                    loadingHolder.setVisibility(View.GONE);
                }
                showAppStart = false;
            }
        };
    }

    void initialize() {
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        setLockScreenBtn = (RelativeLayout) findViewById(R.id.set_lockscreen_btn);
        setLockScreenBtn.setOnClickListener(this);
        moreAppsBtn = (RelativeLayout) findViewById(R.id.more_apps_btn);
        moreAppsBtn.setOnClickListener(this);
        setLockScreenText = (TextView) findViewById(R.id.set_lockscreen_text);
        setLockScreenText.setTypeface(typeface);
        moreAppsText = (TextView) findViewById(R.id.more_apps_text);
        moreAppsText.setTypeface(typeface);

        // has_more_apps 0 hides the button. onClick opens PromoActivity for 1 and the
        // link_to_channel link for 2. Any other value shows the button, but tapping it does
        // nothing.
        if (Integer.parseInt(getString(R.string.has_more_apps)) == 0)
            moreAppsBtn.setVisibility(View.GONE);
        else
            moreAppsBtn.setVisibility(View.VISIBLE);

        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        //------privacy policy ---
        TextView txtPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
        txtPrivacyPolicy.setTypeface(typeface);

        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Configures the global ImageLoader singleton used for native ad icons. Images are cached on
     * disc, stretched exactly to the view, and decoded as ARGB_8888. The weak memory cache lets
     * bitmaps be reclaimed under memory pressure.
     */
    private void initImageLoader() {
        // create default options and image loader configuration

        DisplayImageOptions defOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc().imageScaleType(
                        ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defOptions).memoryCache(
                new WeakMemoryCache());
        ImageLoaderConfiguration configuration = config.build();
        // Initialize ImageLoader with created configuration
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_lockscreen_btn:
                Intent setLs = new Intent(this, MainActivity.class);
                startActivity(setLs);
                break;
            case R.id.more_apps_btn:
                if (Integer.parseInt(getString(R.string.has_more_apps)) == 1) {
                    Intent more = new Intent(HomeActivity.this, PromoActivity.class);
                    startActivity(more);
                } else if (Integer.parseInt(getString(R.string.has_more_apps)) == 2) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel)));
                    startActivity(in);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When WAMS returns false (no exit ad is shown), the app closes at once. Otherwise
        // onInterstitialClose closes it for the Exit action.
        if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Exit), this)) {

            WAMS.getInstance().finish();
            finish();
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Marks the app as hidden when the user navigates away; onResume marks it visible again.
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the native ad view from the last received ad on every resume. Before one
        // arrives, nativeAd is null and the holder is hidden.
        createNativeAd(nativeAd);
        AppState.getInstance().SetVisible(true);

        Log.e("TAG", "On Resume");
        Log.e("TAG", "resumeCounter: " + resumeCounter);
        Log.e("TAG", "showAppStart: " + showAppStart);
        inFocus = true;

        // While the start ad is still pending and the user has come back from a pause, the long
        // timer is cancelled and the one-second timer decides. On the first resume, resumeCounter
        // is false, so the main timer keeps running. Once the start phase is over, the main timer
        // paused in onPause is resumed.
        if (showAppStart) {
            if (resumeCounter) {
                Log.e("TAG", "Second Counter Started");
                mCountDownTimer.cancel();
                mCountDownTimerSecond.start();
            }
        } else {
            if ((mCountDownTimer != null) && resumeCounter) {
                mCountDownTimer.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inFocus = false;
        Log.e("TAG", "On Pause");
        // The null check covers a pause before initLoading has built the timers. The second timer
        // is cancelled so it cannot fire while the activity is away.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            mCountDownTimerSecond.cancel();
            resumeCounter = true;
        }
    }

    @Override
    public void onInterstitialClose(String actionId) {
        // Compared case-insensitively with the Start and Exit strings; any other action is
        // ignored. Exit repeats onBackPressed's shutdown, with garbage collection requested before
        // finishing.
        if (actionId
                .equalsIgnoreCase(getString(R.string.Start))) {
            loadingHolder.setVisibility(View.GONE);
        } else if (actionId
                .equalsIgnoreCase(getString(R.string.Exit))) {
            WAMS.getInstance().finish();
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onAppStartLoaded(int index, ProviderManager providerManager) {
        // The ad is shown immediately only while the start phase is open and the screen is in
        // focus. Cancelling the main timer stops its onFinish from running as well. Otherwise the
        // provider is kept for the second timer.
        if (showAppStart && inFocus) {
            avi.hide();
            WAMS.getInstance().showInterstitialAtStart(HomeActivity.this, HomeActivity.this, providerManager);
            mCountDownTimer.cancel();
            showAppStart = false;
        } else {
            mProviderManager = providerManager;
        }
    }

    @Override
    public void onAppStartAllFailed() {
    }

    @Override
    public void onWAMSReady(boolean state) {

    }

    /**
     * A ready state triggers the load, and its result arrives in onAppStartLoaded. Catching
     * Throwable leaves the timers to end the loading phase if the load fails.
     */
    @Override
    public void onAppStartReady(boolean ready) {
        if (ready) {
            try {
                WAMS.getInstance().loadInterstitialAtStart(this, this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        // Other half of the banner handshake with onCreate.
        onBannerReady = true;
        if (onCreateFinished) {
            try {
                View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
                if (banner != null) {
                    Log.e("BANNER", "IN WAMS READY CREATED");
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(banner);
                    onBannerReady = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWAMSNativeReady(String actionID) {
        // getNativeAd may return null, in which case createNativeAd hides the holder. The listener
        // disables clicks on the icon and CTA after a click and enables them again on load, error
        // or impression.
        nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
        createNativeAd(nativeAd);
        if (nativeAd != null) {
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("NATIVE", "ON ERROR");
                    if (nativeIcon != null && nativeAdCallToAction != null) {
                        nativeIcon.setClickable(true);
                        nativeAdCallToAction.setClickable(true);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("NATIVE", "ON AD LOADED");
                    if (nativeIcon != null && nativeAdCallToAction != null) {
                        nativeIcon.setClickable(true);
                        nativeAdCallToAction.setClickable(true);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("NATIVE", "ON AD CLICKED");
                    if (nativeIcon != null && nativeAdCallToAction != null) {
                        nativeIcon.setClickable(false);
                        nativeAdCallToAction.setClickable(false);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("NATIVE", "ON LOGGING IMPRESSION");
                    if (nativeIcon != null && nativeAdCallToAction != null) {
                        nativeIcon.setClickable(true);
                        nativeAdCallToAction.setClickable(true);
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field of the same name. Each call inflates a fresh ad layout, so
     * repeated resumes never stack views.
     */
    private void createNativeAd(NativeAd nativeAd) {


        if (nativeAd != null && NativeHolder != null) {
            RelativeLayout adView = (RelativeLayout) ((LayoutInflater) this.getApplicationContext()
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_native_ad, null);

            // -----------icon------------
            nativeIcon = (ImageView) adView.findViewById(R.id.main_native_icon);
            try {
                imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIcon);
            } catch (Exception e) {
                Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
            }

            // -------------title----------------
            TextView nativeText = (TextView) adView.findViewById(R.id.main_native_title);
            String textTitle = nativeAd.getAdTitle();
            // Example: a 40-character title becomes its first 32 characters plus "...", which is
            // 35. A CTA of 30 characters becomes 22 plus "...", which is 25.
            if (textTitle.length() > 35) {
                textTitle = textTitle.substring(0, 32) + "...";
            }
            nativeText.setText(textTitle);


            // ---------------callToAction------------------
            TextView nativeButton = (TextView) adView.findViewById(R.id.main_native_cta_text);
            String textButton = nativeAd.getAdCallToAction();
            if (textButton.length() > 25) {
                textButton = textButton.substring(0, 22) + "...";
            }
            nativeButton.setText(textButton);

            //---------------NativeAdCallToAction---------------
            nativeAdCallToAction = (RelativeLayout) adView.findViewById(R.id.main_native_cta_holder);

            nativeIcon.setClickable(true);
            nativeAdCallToAction.setClickable(true);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeIcon);
            clickableViews.add(nativeAdCallToAction);
            RelativeLayout nativeAdClick = (RelativeLayout) adView.findViewById(R.id.main_native_click);
            // Only the icon and the CTA holder respond to clicks, registered through the
            // main_native_click container.
            nativeAd.registerViewForInteraction(nativeAdClick, clickableViews);

            //------------choice view ----------------
            View nativeChoiseView = new AdChoicesView(this, nativeAd, true);
            RelativeLayout chView = (RelativeLayout) adView.findViewById(R.id.choise_holder);
            if (nativeChoiseView != null) {
                chView.removeAllViews();
                chView.addView(nativeChoiseView);
            }
            // Clearing first keeps exactly one ad view in the holder.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);

        } else {

            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST", "object NOT received");
        }

    }
}
