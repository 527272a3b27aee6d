package com.ixmetia.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.ixmetia.zipperlock.services.LockScreenService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Three unread messages in the inbox. */
    public static class Sms extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (uri.toString().equals("content://sms/inbox") && "read = ?".equals(selection) && Arrays.equals(args, new String[]{"0"})) {
                cursor.addRow(new Object[]{1});
                cursor.addRow(new Object[]{2});
                cursor.addRow(new Object[]{3});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The lock that the running service shows when the screen turns off. */
    private LockActivity screenOff() {
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    @Test
    public void screenOffShowsTheLockOnlyWhileTheServiceRuns() {
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        LockActivity lock = screenOff();
        assertTrue(lock.lockScreen.pinView.isAttachedToWindow());
        assertTrue(lock.lockScreen.pinView.getWidth() > 0);
    }

    @Test
    public void theLockWindowKeepsAllItsFlags() {
        int flags = ((WindowManager.LayoutParams) screenOff().lockScreen.pinView.getLayoutParams()).flags;
        int wanted = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        assertEquals(wanted, flags & wanted);
    }

    @Test
    public void lockShowsTheChoicesTheTimeAndTheUnreadCount() {
        app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("background", 1).putInt("zipper", 2).putInt("pendant", 0)
                .putInt("zipperPos", 2).putInt("timeFormat", 1).putInt("dateFormat", 2).apply();
        Robolectric.setupContentProvider(Sms.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        View lock = screenOff().lockScreen.pinView;
        int w = lock.getWidth(), h = lock.getHeight();
        assertEquals(0x1B5E20, LockViews.pixel(lock, 4, h - 4));
        assertEquals(0xEC407A, LockViews.pixel(lock, w * 3 / 4, h / 2));
        assertEquals(0xFF9800, LockViews.pixel(lock, 32, h / 2));
        Date now = new Date();
        assertTrue(LockViews.find(lock, new SimpleDateFormat("hh:mm a").format(now)).isShown());
        assertTrue(LockViews.find(lock, new SimpleDateFormat("MM/dd/yyyy").format(now)).isShown());
        assertTrue(LockViews.find(lock, "Unread messages: 3").isShown());

        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        assertNull(LockViews.find(screenOff().lockScreen.pinView, "Unread messages: 3"));
    }

    @Test
    public void lockStepsAsideWhileACallRingsOrIsActive() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View lock = screenOff().lockScreen.pinView;
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void pullingThePendantPastTwoThirdsOpensTheLock() {
        LockActivity lock = screenOff();
        View view = lock.lockScreen.pinView;
        int w = view.getWidth(), h = view.getHeight();
        LockViews.drag(view, w / 4, 32, w / 4, h);
        LockViews.drag(view, w / 2, 32, w / 2, h / 2);
        assertFalse(lock.isFinishing());
        assertEquals(0x1A237E, LockViews.pixel(view, w / 2 - 20, 5));
        LockViews.drag(view, w / 2, 32, w / 2, h * 3 / 4);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void withThePinLockOnTheRightPinOpensTheLock() {
        app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("pinLock", true).apply();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString(app.getString(R.string.PIN_PREF_KEY), "1234").apply();
        LockActivity lock = screenOff();
        View view = lock.lockScreen.pinView;
        LockViews.drag(view, view.getWidth() / 2, 32, view.getWidth() / 2, view.getHeight());
        for (String key : new String[]{"1", "2", "4", "Del", "3", "5"}) {
            LockViews.find(view, key).performClick();
        }
        assertEquals(app.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        for (String key : new String[]{"1", "2", "3", "4"}) {
            LockViews.find(view, key).performClick();
        }
        assertTrue(lock.isFinishing());
    }
}
