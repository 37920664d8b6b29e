/*
 * Text view that runs its own countdown through a main-looper Handler. startCountDownByLength sets
 * an end time on the chosen clock and calls tick. tick writes the remaining time and reposts
 * itself until the end, then fires the complete callback once. reset and detaching remove the
 * pending tick. Attaching again resumes from the stored end time, so time passed while detached is
 * skipped, not replayed.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import flow.frame.util.callback.Callback;

import java.util.Locale;

/**
 * A text view counting down as HH:MM:SS once a second; at the end it calls the complete callback.
 */
public class CountDownTextView extends TextView {

    private static final long SECOND = 1000L;

    /**
     * Bound to the main looper, so ticks and the callback run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * Must be chosen before starting. Switching clocks during a countdown compares an end time on
     * one clock with now() on the other.
     */
    private boolean mUsingBootElapseTime;
    /**
     * When the countdown ends, on the clock of now(); 0 when none runs.
     */
    private long mEndTime;
    /**
     * Called on the main thread with this view; null means no callback.
     */
    private Callback<CountDownTextView> mCompleteCallback;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts on the time since boot, which changing the wall clock does not move.
     */
    public void setUsingBootElapseTime() {
        mUsingBootElapseTime = true;
    }

    public void setCompleteCallback(Callback<CountDownTextView> callback) {
        mCompleteCallback = callback;
    }

    /**
     * Stops a running countdown without calling the complete callback. The text stays as it is.
     */
    public void reset() {
        mHandler.removeCallbacks(mTick);
        mEndTime = 0;
    }

    /**
     * Restarts the countdown to end after length ms; length of 0 or less completes at once.
     */
    public void startCountDownByLength(long length) {
        // Removes any pending tick, so two countdowns never run at once.
        reset();
        // Length 5500 at now 10,000 sets the end to 15,500, and the first tick shows 00:00:06.
        mEndTime = now() + Math.max(0, length);
        tick();
    }

    private long now() {
        return mUsingBootElapseTime ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    private void tick() {
        // A tick left over after reset or completion does nothing.
        if (mEndTime <= 0) {
            return;
        }
        long remaining = mEndTime - now();
        if (remaining <= 0) {
            // Cleared before the callback, so a callback that starts a new countdown is not undone
            // here.
            mEndTime = 0;
            setText(format(0));
            if (mCompleteCallback != null) {
                mCompleteCallback.onCall(this);
            }
        } else {
            setText(format(remaining));
            // The next tick lands when the shown second changes.
            long delay = remaining % SECOND;
            // Remaining 5500 gives a delay of 500, after which 5000 remains and the text turns to
            // 00:00:05. An exact 5000 waits a full second.
            mHandler.postDelayed(mTick, delay == 0 ? SECOND : delay);
        }
    }

    /**
     * Whole seconds rounded up, so the last second shows 00:00:01.
     */
    private static String format(long ms) {
        long seconds = (ms + SECOND - 1) / SECOND;
        // Hours are not capped at 24: 90,061 s shows 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The end time is kept, so onAttachedToWindow can resume the countdown.
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown stopped by detaching goes on from where the clock is now.
        if (mEndTime > 0) {
            // Clears any stray tick first, so the resumed chain is the only one.
            mHandler.removeCallbacks(mTick);
            tick();
        }
    }
}
