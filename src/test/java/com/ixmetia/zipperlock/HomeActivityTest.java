package com.ixmetia.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmetia.zipperlock.promotion.PromoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Class<?> click(HomeActivity home, int id) throws Exception {
        home.findViewById(id).performClick();
        return Class.forName(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingOverlayFadesAfterLoadingTimeAndInstallIsRecorded() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View loading = home.findViewById(R.id.loading_holder);
        idle(2900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.avi).getVisibility());
        idle(700);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(1, pref.getInt("ShowNewContent", 0));
        assertTrue(pref.getInt("SCREEN_HEIGHT", -1) > 0 && pref.getInt("SCREEN_WIDTH", -1) > 0);
    }

    @Test
    public void secondStartWithStoredScreenIsAnUpdate() {
        pref.edit().putInt("SCREEN_HEIGHT", 800).apply();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(-1, pref.getInt("ShowNewContent", 0));
    }

    @Test
    public void comingBackWhileLoadingDropsTheOverlayAfterOneSecond() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View loading = controller.get().findViewById(R.id.loading_holder);
        idle(500);
        controller.pause().resume();
        idle(900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(200);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void buttonsOpenSettingsPromoAndPrivacyPolicy() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(MainActivity.class, click(home, R.id.set_lockscreen_btn));
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_apps_btn).getVisibility());
        assertEquals(PromoActivity.class, click(home, R.id.more_apps_btn));
        assertEquals(PrivacyPolicyActivity.class, click(home, R.id.privacy_policy_text));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        String text = ((TextView) policy.findViewById(R.id.privacy_policy_content)).getText().toString();
        assertTrue(text.contains("call state") && text.contains("unread") && text.contains("cross-promotion server"));
        policy.findViewById(R.id.header_back_btn).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void noAdIsShownAndBackLeavesAtOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onWAMSBannerReady(home.getString(R.string.Banner));
        home.onWAMSNativeReady(home.getString(R.string.Native));
        assertEquals(View.GONE, home.findViewById(R.id.home_native_ad_holder).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.BannerHolder)).getChildCount());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
