package com.ixmetia.zipperlock.customComponents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
    private int finished;

    private final CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            finished++;
        }
    };

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pauseKeepsTheTimeLeftAndResumeGoesOnFromIt() {
        timer.start();
        idle(2000);
        timer.pause();
        idle(5000);
        assertEquals(0, finished);
        timer.resume();
        idle(900);
        assertEquals(0, finished);
        idle(200);
        assertEquals(1, finished);
    }

    @Test
    public void resumeWithoutPauseDoesNothing() {
        timer.resume();
        idle(5000);
        assertEquals(0, finished);
        timer.start();
        idle(3100);
        timer.pause();
        timer.resume();
        idle(5000);
        assertEquals(1, finished);
        timer.start();
        timer.cancel();
        timer.resume();
        idle(5000);
        assertEquals(1, finished);
    }
}
