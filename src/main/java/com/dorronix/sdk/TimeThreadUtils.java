/*
 * Each run posts message 0 and then re-posts itself, so ticks stay one interval apart, counted
 * from each run.
 */
package com.dorronix.sdk;

import android.os.Handler;

/**
 * Sends its handler an empty message every given number of seconds, the first one an interval
 * after start, until setStop. The ticks are scheduled on the handler's own looper, so a stopped
 * timer sends nothing more.
 */
public class TimeThreadUtils implements Runnable {
    private final Handler handler;
    private final long intervalMillis;

    public TimeThreadUtils(int seconds, Handler handler) {
        this.handler = handler;
        // The long factor keeps large second counts from overflowing int.
        this.intervalMillis = seconds * 1000L;
    }

    /**
     * Calling start twice queues two chains of this runnable; removeCallbacks in setStop clears
     * both.
     */
    public void start() {
        handler.postDelayed(this, intervalMillis);
    }

    public void setStop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
        handler.postDelayed(this, intervalMillis);
    }
}
