/*
 * Settings screen that switches a lock screen service on and off, toggles a PIN lock, opens the
 * password and customize screens, and shows ads. onCreate reads saved state, checks the
 * phone-state permission into appIsUsable, prepares the image loader, and then initialize binds
 * the views and pushes the checkbox state through ChangeCheckBoxValue. ChangeCheckBoxValue writes
 * that state to preferences and starts or stops LockScreenService. Tapping the enable row goes
 * through the runtime permission request, an optional autostart prompt (CheckDevices, then
 * onDialogItemClick), and then checkDrawOverlayPermission, with onActivityResult picking the flow
 * up when settings screens return. State is kept in two preference files, the package-named spf
 * and "MY_PREF", and in the static CURRENT_PASSWORD.
 */
package com.ixmetia.zipperlock;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixmetia.zipperlock.customComponents.AppState;
import com.ixmetia.zipperlock.customComponents.OnDialogClickInterface;
import com.ixmetia.zipperlock.customComponents.PasswordDialog;
import com.ixmetia.zipperlock.customComponents.UniversalDialog;
import com.ixmetia.zipperlock.services.LockScreenService;
import com.ixmetia.zipperlock.services.OverlayPermissionIntentService;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends WAMSActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnDialogClickInterface {

    boolean firstTimeEnableLock;
    View headerLayout;
    ImageView headerBackBtn;
    RelativeLayout enableLockScreenBtn;
    TextView enableLockScreenText;
    CheckBox enableLockScreenCheckBox;
    RelativeLayout enablePinLockBtn;
    TextView enablePinLockText;
    CheckBox enablePinLockCheckBox;
    RelativeLayout setPasswordBtn;
    TextView setPasswordText;
    RelativeLayout customizeBtn;
    TextView customizeText;

    /**
     * Read once in onCreate from lock_on_key. After that the enable checkbox holds the live state,
     * and ChangeCheckBoxValue writes it back under the same key.
     */
    boolean lockIsOn;

    /**
     * Loaded in onCreate from PIN_PREF_KEY with "" as the default. An empty string is treated as
     * "no PIN set" by checkForPass and by the password dialog's dismiss listener.
     */
    public static String CURRENT_PASSWORD;

    Typeface typeface;
    /**
     * Editor for the package-named preferences. It is reused and committed on every
     * ChangeCheckBoxValue call.
     */
    SharedPreferences.Editor spfEdit;
    static SharedPreferences spf;
    /**
     * Cleared to false each time loadApp runs.
     */
    public static boolean RESUME_FROM_SERVICE;
    /**
     * True when READ_PHONE_STATE is granted, or always below API 23. While false, a tap on the
     * enable row asks for permissions instead of toggling the lock.
     */
    private boolean appIsUsable;

    /**
     * onRequestPermissionsResult reads grantResults and permissions by index 0 and 1, so it relies
     * on this two-entry order.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS};

    /**
     * Request code that onRequestPermissionsResult matches to tell this permission request apart
     * from others.
     */
    private static int PERMISSION_REQUEST = 0;
    ImageLoader imageLoader;
    RelativeLayout BannerHolder;
    RelativeLayout NativeHolder;
    /**
     * Set by onWAMSNativeReady and drawn by createNativeAd on the next onResume. While it is null,
     * the native holder stays hidden.
     */
    NativeAd nativeAd;

    /**
     * Whether or not the system reports that a rationale is due, the user sees the same
     * explanation dialog first, and the system prompt for both permissions only appears after they
     * press OK.
     */
    private void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(getString(R.string.permission_have_to));
            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });

            final AlertDialog dialogA = adb.create();
            dialogA.show();

        } else {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(getString(R.string.permission_have_to));
            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });

            final AlertDialog dialogA = adb.create();
            dialogA.show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST) {
            // If either permission is denied, the lock is forced off. Passing the checkbox through
            // ChangeCheckBoxValue also persists that choice and stops the service, so the UI and
            // the saved state agree.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                Log.e("STATUS", "Check Box Permission Denied");
                appIsUsable = false;
                enableLockScreenCheckBox.setChecked(false);
                ChangeCheckBoxValue(enableLockScreenCheckBox);
                // After a denial, a false rationale for both permissions means the system will no
                // longer show its prompt. The only route left is the app's details page in system
                // settings, which the negative button opens.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle(getString(R.string.permission_have_to));
                    adb.setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent settingsIntent = new Intent();
                            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page
                            // out of this task's back stack and out of the recents list.
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(settingsIntent);
                        }
                    });
                    adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

                    final AlertDialog dialogA = adb.create();
                    dialogA.show();
                }
            } else
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                Log.e("STATUS", "Check Box Permission Granted");
                appIsUsable = true;
                loadApp();
                // Same routing as a tap on the enable row. If the user opted out of the autostart
                // prompt, or the lock is already on (so this tap turns it off), the flow goes
                // straight to the overlay check. Otherwise CheckDevices may show the vendor prompt
                // first.
                if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", false)||enableLockScreenCheckBox.isChecked()){
                    checkDrawOverlayPermission();
                }
                else {
                    try {
                        CheckDevices();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        checkDrawOverlayPermission();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The preferences file is named after the package. The int flag and lock_on_key written in
        // ChangeCheckBoxValue both live here, while pinLock and DONT_SHOW_AUTO_DIALOG live in
        // "MY_PREF".
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEdit = spf.edit();

        lockIsOn = spf.getBoolean(getString(R.string.lock_on_key), false);

        CURRENT_PASSWORD = spf.getString(getString(R.string.PIN_PREF_KEY), "");

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));


        // From API 23 only READ_PHONE_STATE decides whether the app is usable. On older releases
        // permissions are granted at install, so the app counts as usable straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                appIsUsable = false;

            } else {
                appIsUsable = true;
                loadApp();
            }

        } else {
            appIsUsable = true;
            loadApp();

        }

        // initialize must run after appIsUsable is set, because it chooses between keeping and
        // clearing the lock from that flag. The image loader must be ready before onResume calls
        // createNativeAd.
        initImageLoader();
        initialize();
    }

    private void initImageLoader() {
        // Images are cached on disc and decoded as full-colour ARGB_8888 stretched to the target
        // size. A weak-reference memory cache lets bitmaps be reclaimed under memory pressure.
        // createNativeAd uses this setup for the ad icon.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void loadApp() {
        Log.e("STATUS", "Load App is Called");
        RESUME_FROM_SERVICE = false;
        // Starts the service only if the saved state says the lock is on. initialize later
        // re-syncs the service from the checkbox anyway.
        if (lockIsOn) {startService(new Intent(this, LockScreenService.class));}
    }


    private void initialize() {
        Log.v("TEST_TEST", "initialize()");
        BannerHolder = (RelativeLayout)findViewById(R.id.BannerHolder);
        NativeHolder = (RelativeLayout)findViewById(R.id.main_native_ad_holder);

        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        enableLockScreenBtn = (RelativeLayout) findViewById(R.id.enable_lockscreen_btn);
        enableLockScreenBtn.setOnClickListener(this);

        enablePinLockBtn = (RelativeLayout) findViewById(R.id.enable_pinlock_btn);
        enablePinLockBtn.setOnClickListener(this);

        setPasswordBtn = (RelativeLayout) findViewById(R.id.set_password_btn);
        setPasswordBtn.setOnClickListener(this);

        customizeBtn = (RelativeLayout) findViewById(R.id.customize_btn);
        customizeBtn.setOnClickListener(this);

        enableLockScreenText = (TextView) findViewById(R.id.enable_lockscreen_text);
        enableLockScreenText.setTypeface(typeface);

        enablePinLockText = (TextView) findViewById(R.id.enable_pinlock_text);
        enablePinLockText.setTypeface(typeface);

        setPasswordText = (TextView) findViewById(R.id.set_password_text);
        setPasswordText.setTypeface(typeface);

        customizeText = (TextView) findViewById(R.id.customize_text);
        customizeText.setTypeface(typeface);

        enableLockScreenCheckBox = (CheckBox) findViewById(R.id.enable_lockscreen_checkbox);
        // The checked state is set before the listener is attached, so restoring it does not count
        // as a user change.
        enableLockScreenCheckBox.setChecked(lockIsOn);
        enableLockScreenCheckBox.setOnCheckedChangeListener(this);

        enablePinLockCheckBox = (CheckBox) findViewById(R.id.enable_pinlock_checkbox);
        // PIN lock state comes from "MY_PREF", not from the package-named preferences used for the
        // main lock.
        enablePinLockCheckBox.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("pinLock", false));

        // The PIN row only accepts taps, and only shows its active colour, while the main lock is
        // on.
        enablePinLockBtn.setClickable(lockIsOn);

        if (lockIsOn) {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_text_color));
        } else {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_unselected));
        }


        // Both branches run ChangeCheckBoxValue. Without permission, the lock is therefore
        // switched off and saved as off on every start, even if it was saved as on.
        if (appIsUsable) {
            enableLockScreenCheckBox.setChecked(lockIsOn);
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            Log.e("STATUS", "App Is Usable");
        } else {
            enableLockScreenCheckBox.setChecked(false);
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            Log.e("STATUS", "App Is Not Usable");
        }
    }

    void showPasswordDialog() {
        final PasswordDialog pd = new PasswordDialog(this, typeface);
        pd.setCancelable(true);
        // The dismiss listener is where the PIN checkbox is decided, because the dialog can close
        // through OK or through cancel.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With no PIN stored, the PIN lock cannot stay on, so it is unchecked whichever
                // way the dialog closed.
                if (CURRENT_PASSWORD.equals("")) {
                    enablePinLockCheckBox.setChecked(false);
                } else {
                    if (pd.OK_CLICKED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23+ without overlay permission,
                            // OverlayPermissionIntentService is started and the overlay settings
                            // page is opened without a request code. The checkbox is left as it
                            // was, so the user has to tap the row again once permission is given.
                            if (!Settings.canDrawOverlays(getApplicationContext())) {
                                Intent overlayService = new Intent(MainActivity.this, OverlayPermissionIntentService.class);
                                startService(overlayService);

                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }else {
                                enablePinLockCheckBox.setChecked(true);
                            }

                        }else {
                            enablePinLockCheckBox.setChecked(true);
                        }
                    }
                }

                // Runs on every dismiss path, so "MY_PREF" always matches the checkbox after the
                // dialog closes.
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("pinLock", enablePinLockCheckBox.isChecked()).apply();

                setPasswordClickable();
            }
        });
        pd.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.enable_lockscreen_btn:
                // A tap on the enable row never flips the checkbox here. The flip happens later,
                // in checkDrawOverlayPermission, after the permission and autostart steps.
                if (appIsUsable) {
                    if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", false)||enableLockScreenCheckBox.isChecked()){
                        checkDrawOverlayPermission();
                    }
                    else {
                        // If CheckDevices throws ActivityNotFoundException, the flow falls back to
                        // the overlay check so the toggle still happens.
                        try {
                            CheckDevices();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            checkDrawOverlayPermission();
                        }
                    }

                } else {
                    requestPermissions();
                }
                break;

            case R.id.enable_pinlock_btn:
                // checkForPass either toggles the PIN lock directly or first asks for a PIN when
                // none is stored.
                checkForPass();
                break;

            case R.id.set_password_btn:
                // The row is only clickable while both checkboxes are on, which
                // setPasswordClickable enforces.
                showPasswordDialog();
                break;

            case R.id.customize_btn:
                Intent customize = new Intent(this, CustomizeActivity.class);
                startActivity(customize);
                break;

            case R.id.header_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void CheckDevices() {

        // A component is picked by a case-insensitive match on Build.MANUFACTURER. If no
        // manufacturer matches, pkg stays "" and the flow goes straight to the overlay check.
        String pkg = "";
        String cls = "";

        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {

            pkg = "com.miui.securitycenter";
            cls = "com.miui.permcenter.autostart.AutoStartManagementActivity";


        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {

            pkg = "com.huawei.systemmanager";
            cls = "com.huawei.systemmanager.optimize.process.ProtectActivity";

        } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {

            pkg = "com.coloros.safecenter";
            cls = "com.coloros.safecenter.permission.startup.StartupAppListActivity";

        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {

            pkg = "com.vivo.permissionmanager";
            cls = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";

        } else if (Build.MANUFACTURER.equalsIgnoreCase("Letv")) {

            pkg = "com.letv.android.letvsafe";
            cls = "com.letv.android.letvsafe.AutobootManageActivity";

        }


        // The intent is stored but not started here. The UniversalDialog reports the user's answer
        // to onDialogItemClick, which starts it.
        if (!pkg.equals("") && !pkg.equals("")) {
            startAutosStartActivity = new Intent();

            startAutosStartActivity.setComponent(new ComponentName(pkg, cls));

            UniversalDialog mUniversalDialog = new UniversalDialog(this, this, "");
            mUniversalDialog.show();


        } else {
            checkDrawOverlayPermission();
        }

    }

    /**
     * Set by CheckDevices and read by onDialogItemClick. The dialog is only shown after this has
     * been assigned.
     */
    Intent startAutosStartActivity = null;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    /**
     * Makes the checkbox the source of truth. It writes a 1/0 flag keyed by the package name,
     * starts or stops LockScreenService, turns off and saves the PIN lock when the main lock is
     * off, stores lock_on_key, and refreshes the password row. It is called from initialize,
     * onResume, the permission result and checkDrawOverlayPermission.
     */
    private void ChangeCheckBoxValue(CheckBox checkBox) {

        Log.e("STATUS", "Change Check Box Value: " + checkBox.isChecked());
        if (checkBox.isChecked()) {
            spfEdit.putInt(getPackageName(), 1);
            // commit() writes synchronously, so the flag is on disk before the service starts and
            // can read it.
            spfEdit.commit();

            startService(new Intent(this, LockScreenService.class));



        } else {
            spfEdit.putInt(getPackageName(), 0);
            spfEdit.commit();

            stopService(new Intent(this, LockScreenService.class));
            // When the lock is turned off, a broadcast whose action is the package name, with no
            // extras, goes to any receiver registered for that action.
            Intent i = new Intent();
            i.setAction(getPackageName());
            sendBroadcast(i);
        }

        enablePinLockBtn.setClickable(checkBox.isChecked());
        if (checkBox.isChecked()) {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_text_color));
        } else {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_unselected));
            // Turning the main lock off also turns the PIN lock off and saves that. Turning the
            // main lock back on leaves the PIN lock off until it is tapped again.
            enablePinLockCheckBox.setChecked(false);
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("pinLock", enablePinLockCheckBox.isChecked()).apply();
        }
        spfEdit.putBoolean(getString(R.string.lock_on_key), checkBox.isChecked());
        spfEdit.commit();

        setPasswordClickable();
    }

    void checkForPass() {
        // With no stored PIN, the dialog's dismiss listener decides the checkbox. With a PIN
        // stored, the tap simply inverts the current state.
        if (CURRENT_PASSWORD.equals("")) {
            showPasswordDialog();
        } else {
            enablePinLockCheckBox.setChecked(!enablePinLockCheckBox.isChecked());

            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("pinLock", enablePinLockCheckBox.isChecked()).apply();

            setPasswordClickable();
        }
    }

    void setPasswordClickable() {
        // The password row is active only while both locks are on. For example, main on and PIN
        // off leaves it unclickable and greyed.
        if (enableLockScreenCheckBox.isChecked() && enablePinLockCheckBox.isChecked()) {
            setPasswordBtn.setClickable(true);
            setPasswordText.setTextColor(ContextCompat.getColor(this, R.color.set_password_text_color));
        } else {
            setPasswordBtn.setClickable(false);
            setPasswordText.setTextColor(ContextCompat.getColor(this, R.color.set_password_unselected));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches permission revoked in system settings while the screen was away. The uncheck is
        // then saved by the ChangeCheckBoxValue call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "NO PERMISSION ON RESUME");
                enableLockScreenCheckBox.setChecked(false);
            }
        }

        // Runs on every resume, so the saved state and the running service are re-synced each time
        // the screen returns, including after any settings screen this class opened.
        ChangeCheckBoxValue(enableLockScreenCheckBox);

        //show Native Ads
        createNativeAd(nativeAd);
        // Marked visible here and invisible in onUserLeaveHint, so AppState follows whether this
        // screen is in front.
        AppState.getInstance().SetVisible(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    public void checkDrawOverlayPermission() {

        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission, the settings page opens with request code 987456321 and
            // the checkbox is left unchanged. onActivityResult decides whether it becomes checked.
            if (!Settings.canDrawOverlays(getApplicationContext())) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 987456321);
            } else {
                // This is where a tap on the enable row actually takes effect: the current state
                // is inverted and then saved. For example, checked becomes unchecked and the
                // service is stopped.
                enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
                ChangeCheckBoxValue(enableLockScreenCheckBox);
            }
        } else {
            enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
            ChangeCheckBoxValue(enableLockScreenCheckBox);
        }

    }

    @Override
    public void onBackPressed() {
        // showInterstitial returning false means no ad will be shown, so the activity finishes at
        // once. Otherwise onInterstitialClose finishes it once the ad with the Back action id
        // closes.
        if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this)){
            finish();
        }
    }
    @Override
    public void onInterstitialClose(String actionID) {
        if (actionID.equalsIgnoreCase(this.getString(R.string.Back))) {
            finish();
        }
    }

    @Override
    public void onAppStartLoaded(int nAppearance, ProviderManager proManager) {
    }


    @Override
    public void onAppStartReady(boolean b) {

    }

    @Override
    public void onAppStartAllFailed() {
    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        Log.v("TEST_TEST", "banner ready");
        // The holder's content is replaced rather than added to, so repeated ready callbacks show
        // one banner.
        View banner = WAMS.getInstance().addBanner(this, this.getString(R.string.Banner));
        if(banner != null){
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }
    @Override
    public void onWAMSNativeReady(String actionID) {
        Log.v("TEST_TEST", "onWAMSNativeReady");
        // The ad is only stored here. It is drawn the next time onResume calls createNativeAd.
        nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
    }
    private void createNativeAd(NativeAd nativeAd) {
        Log.v("TEST_TEST", "createNativeAd");
        // If there is no ad or no holder, the holder is hidden, so the screen never shows an empty
        // ad frame.
        if(nativeAd != null && NativeHolder != null){
            LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout nativeContainer = (RelativeLayout)inflater.inflate(R.layout.main_native_ad_smaller, null);
            /*Icon*/
            ImageView nativeIcon = (ImageView)nativeContainer.findViewById(R.id.main_native_icon);
            try{
                // A failed icon load is only logged, so the rest of the ad still renders.
                imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIcon);
            }catch (Exception e){
                Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
            }
            /*Title*/
            TextView nativeText = (TextView)nativeContainer.findViewById(R.id.main_native_title);
            String titleText = nativeAd.getAdTitle();
            // Titles over 35 characters are cut to 32 plus "...". A 40-character title therefore
            // shows as 35 characters.
            if(titleText.length() > 35){
                titleText = titleText.substring(0,32) + "...";
            }
            nativeText.setText(titleText);
            /*Call To Action*/
            TextView nativeButton = (TextView)nativeContainer.findViewById(R.id.main_native_cta_text);
            String buttonText = nativeAd.getAdCallToAction();
            // The call-to-action text is capped the same way: anything over 25 characters becomes
            // 22 characters plus "...".
            if(buttonText.length() > 25){
                buttonText = buttonText.substring(0,22) + "...";
            }
            nativeButton.setText(buttonText);
            /*Button View*/
            RelativeLayout nativeAdCallToAction = (RelativeLayout)nativeContainer.findViewById(R.id.main_native_cta_holder);
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(nativeIcon);
            clickableViews.add(nativeAdCallToAction);
            /*Main View*/
            RelativeLayout nativeAdClick = (RelativeLayout)nativeContainer.findViewById(R.id.main_native_click);
            // The icon and the call-to-action holder are the views registered as clickable, with
            // nativeAdClick as the ad's root view.
            nativeAd.registerViewForInteraction(nativeAdClick, clickableViews);
            /*Choise*/
            View nativeChoiseView = new AdChoicesView(this, nativeAd, true);
            RelativeLayout chView = (RelativeLayout)nativeContainer.findViewById(R.id.choise_holder);
            if(nativeChoiseView != null){
                chView.removeAllViews();
                chView.addView(nativeChoiseView);
            }
            /*Show*/
            if(NativeHolder != null){
                // Old content is removed before the new container is added, so each resume leaves
                // exactly one native ad in the holder.
                NativeHolder.removeAllViews();
                NativeHolder.setVisibility(View.VISIBLE);
                NativeHolder.addView(nativeContainer);
            }
        }else{
            if(NativeHolder != null){
                NativeHolder.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDialogItemClick(int i) {
        switch (i) {
            // Yes opens the stored vendor autostart screen. Any failure to start it, not only a
            // missing activity, falls back to the overlay check.
            case R.id.btnDialogUniversalYes: {
                try {
                    // The result code 963258 sends the flow on to the overlay permission check
                    // once the user returns from the vendor screen. If the screen cannot start,
                    // the overlay check runs at once.
                    startActivityForResult(startAutosStartActivity,963258);
                    Toast.makeText(MainActivity.this, "Enable this for " + getString(R.string.app_name), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    checkDrawOverlayPermission();
                }
            }
            break;
            // No still continues to the overlay check, so declining the autostart screen never
            // blocks toggling the lock.
            case R.id.btnDialogUniversalNo: {
                Toast.makeText(MainActivity.this, "Without this, the app might not work properly", Toast.LENGTH_SHORT).show();
                checkDrawOverlayPermission();
            }
            break;
            // Any other id also falls through to the overlay check, so every dialog outcome leads
            // to the same next step.
            default:
                checkDrawOverlayPermission();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the overlay settings page only checks the box when permission was given.
        // The onResume that follows calls ChangeCheckBoxValue, which saves the change and starts
        // the service.
        if (requestCode == 987456321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    enableLockScreenCheckBox.setChecked(true);
                }

            }
        } else if (requestCode == 963258) {
            checkDrawOverlayPermission();
        }
    }


}
