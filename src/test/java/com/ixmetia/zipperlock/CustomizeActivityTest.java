package com.ixmetia.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    private final CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();

    /** Taps a button of CustomizeActivity and opens the screen that it starts. */
    private Activity open(int button) throws Exception {
        customize.findViewById(button).performClick();
        Intent started = shadowOf(customize).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void choose(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.bzp_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void chosenBackgroundZipperAndPendantAreSavedMarkedAndShownByThePreview() throws Exception {
        Activity background = open(R.id.set_bg_btn);
        assertEquals("Background", ((TextView) background.findViewById(R.id.bzp_title)).getText().toString());
        choose(background, 2);
        GridView grid = background.findViewById(R.id.bzp_grid);
        assertEquals(0xFF76FF03, ((ColorDrawable) grid.getAdapter().getView(2, null, grid).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
        choose(open(R.id.set_zipper_color_btn), 1);
        choose(open(R.id.set_pendant_btn), 2);
        assertEquals(2, pref.getInt("background", 0));
        assertEquals(1, pref.getInt("zipper", 0));
        assertEquals(2, pref.getInt("pendant", 0));

        View lock = ((LockPreview) open(R.id.preview_btn)).lockScreen.pinView;
        int w = lock.getWidth(), h = lock.getHeight();
        assertEquals(0x880E4F, LockViews.pixel(lock, 4, h - 4));
        assertEquals(0xB0BEC5, LockViews.pixel(lock, w / 2, h * 3 / 4));
        assertEquals(0xE040FB, LockViews.pixel(lock, w / 2, 20));
    }

    @Test
    public void chosenFormatsAreSavedAndShownByThePreview() throws Exception {
        Activity formats = open(R.id.set_date_and_time_btn);
        RadioGroup times = formats.findViewById(R.id.time_format_group);
        RadioGroup dates = formats.findViewById(R.id.date_format_group);
        assertTrue(((RadioButton) times.getChildAt(0)).isChecked());
        Date now = new Date();
        assertEquals(new SimpleDateFormat("hh:mm a").format(now), ((RadioButton) times.getChildAt(1)).getText().toString());
        times.getChildAt(1).performClick();
        dates.getChildAt(1).performClick();
        assertEquals(1, pref.getInt("timeFormat", 0));
        assertEquals(1, pref.getInt("dateFormat", 0));
        assertTrue(((RadioButton) ((RadioGroup) open(R.id.set_date_and_time_btn).findViewById(R.id.date_format_group)).getChildAt(1)).isChecked());

        View lock = ((LockPreview) open(R.id.preview_btn)).lockScreen.pinView;
        assertTrue(LockViews.find(lock, new SimpleDateFormat("hh:mm a").format(now)).isShown());
        assertTrue(LockViews.find(lock, new SimpleDateFormat("dd.MM.yyyy").format(now)).isShown());
    }

    @Test
    public void positionSwitchReachesThePreviewWhichOpensWithTheZipper() throws Exception {
        View position = customize.findViewById(R.id.set_zipper_position_btn);
        position.performClick();
        assertEquals(2, pref.getInt("zipperPos", 1));
        assertEquals(R.drawable.switch_right, shadowOf(position.getBackground()).getCreatedFromResId());
        position.performClick();
        assertEquals(R.drawable.switch_left, shadowOf(position.getBackground()).getCreatedFromResId());
        position.performClick();

        LockPreview preview = (LockPreview) open(R.id.preview_btn);
        View lock = preview.lockScreen.pinView;
        int w = lock.getWidth(), h = lock.getHeight();
        assertEquals(0xFFC107, LockViews.pixel(lock, w * 3 / 4, h / 2));
        LockViews.drag(lock, 32, h / 2, w, h / 2);
        assertTrue(preview.isFinishing());
    }
}
