package com.ixmetia.zipperlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixmetia.zipperlock.customComponents.PasswordDialog;
import com.ixmetia.zipperlock.customComponents.UniversalDialog;
import com.ixmetia.zipperlock.services.LockScreenService;
import com.ixmetia.zipperlock.services.OverlayPermissionIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences spf = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private ActivityController<MainActivity> open(boolean granted, boolean overlay, boolean lockOn) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        ShadowSettings.setCanDrawOverlays(overlay);
        spf.edit().putBoolean(app.getString(R.string.lock_on_key), lockOn).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) {
            // only what the test does counts
        }
        return controller;
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private void assertLock(MainActivity main, boolean on) {
        assertEquals(on, checked(main, R.id.enable_lockscreen_checkbox));
        assertEquals(on, spf.getBoolean(app.getString(R.string.lock_on_key), !on));
        Intent service = on ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
    }

    private static PasswordDialog enterPin(MainActivity main, String pin, int button) {
        main.findViewById(R.id.enable_pinlock_btn).performClick();
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText(pin);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void enablingAndDisablingTheLockStartsAndStopsTheService() {
        MainActivity main = open(true, true, false).get();
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        assertLock(main, true);
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        assertLock(main, false);

        main.findViewById(R.id.customize_btn).performClick();
        assertEquals(CustomizeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedPermissionsLeadToTheAppSettingsAndGrantedOnesTurnTheLockOn() {
        MainActivity main = open(false, true, false).get();
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permission_have_to), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, denied});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertLock(main, false);

        shadowOf(app).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0, 0});
        assertLock(main, true);
    }

    @Test
    public void vendorAutoStartDialogLeadsOnToTheLockAndCanBeSilenced() {
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity main = open(true, true, false).get();
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UniversalDialog);
        dialog.findViewById(R.id.cbxDontShowAgain).performClick();
        assertTrue(app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", false));
        dialog.findViewById(R.id.btnDialogUniversalYes).performClick();
        ShadowActivity.IntentForResult vendor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.miui.securitycenter", vendor.intent.getComponent().getPackageName());
        assertFalse(checked(main, R.id.enable_lockscreen_checkbox));

        shadowOf(main).receiveResult(vendor.intent, Activity.RESULT_OK, null);
        assertLock(main, true);
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        assertLock(main, false);
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertLock(main, true);
    }

    @Test
    public void aVendorScreenThatCannotStartLeadsOnToTheLock() {
        ShadowBuild.setManufacturer("Huawei");
        MainActivity main = open(true, true, false).get();
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes).performClick();
        assertLock(main, true);
    }

    @Test
    public void withoutOverlayPermissionTheLockWaitsForIt() {
        ActivityController<MainActivity> controller = open(true, false, false);
        MainActivity main = controller.get();
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertFalse(checked(main, R.id.enable_lockscreen_checkbox));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertLock(main, true);
    }

    @Test
    public void pinIsSetOnlyWithFourDigitsAndTurnsThePinLockOn() {
        MainActivity main = open(true, true, true).get();
        PasswordDialog dialog = enterPin(main, "1234", R.id.password_cancel);
        assertFalse(dialog.isShowing() || dialog.OK_CLICKED);
        assertEquals("", MainActivity.CURRENT_PASSWORD);
        assertFalse(checked(main, R.id.enable_pinlock_checkbox));

        dialog = enterPin(main, "12", R.id.password_ok);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.pin_too_short), ShadowToast.getTextOfLatestToast());

        dialog = enterPin(main, "1234", R.id.password_ok);
        assertFalse(dialog.isShowing());
        assertEquals("1234", spf.getString(main.getString(R.string.PIN_PREF_KEY), ""));
        assertEquals("1234", MainActivity.CURRENT_PASSWORD);
        assertTrue(checked(main, R.id.enable_pinlock_checkbox));
        assertTrue(app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", false));

        main.findViewById(R.id.enable_pinlock_btn).performClick();
        assertFalse(app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", true));
    }

    @Test
    public void pinWithoutOverlayPermissionBringsTheAppBackOnceGranted() {
        MainActivity main = open(true, false, true).get();
        enterPin(main, "4321", R.id.password_ok);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(checked(main, R.id.enable_pinlock_checkbox));
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(OverlayPermissionIntentService.class.getName(), watcher.getComponent().getClassName());

        Robolectric.buildIntentService(OverlayPermissionIntentService.class, watcher).create().handleIntent();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildIntentService(OverlayPermissionIntentService.class, watcher).create().handleIntent();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.RESUME_FROM_SERVICE);
    }
}
