package com.ixmetia.zipperlock.customComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer that can also be paused and resumed. onTick and
 * onFinish run on the main thread. resume() only goes on from a pause: a timer that finished, was
 * cancelled or never started stays as it is.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeft;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(left);
                handler.postDelayed(this, Math.min(left, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        run(millisInFuture);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    /**
     * Stops a running countdown and keeps the time left for resume().
     */
    public void pause() {
        if (running) {
            millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            handler.removeCallbacks(tick);
            running = false;
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            run(millisLeft);
        }
    }

    private void run(long millis) {
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        running = true;
        paused = false;
        handler.post(tick);
    }
}
