/*
 * Server bean base that ties a server timestamp to the device's monotonic clock. setTimestamp
 * stores both values, and mapNowTimestamp adds the time elapsed since then.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSONBean;

/**
 * A server bean: toString() is its JSON, and it keeps the server timestamp of the answer with the
 * elapsed realtime at receipt, so the server time can be mapped to now. Both are JSON fields, so
 * they survive the trip across processes (elapsed realtime is the same for every process).
 */
public class BaseBean extends JSONBean implements ITimestampHolder {

    @SerializedName("timestamp")
    private long mTimestamp;

    @SerializedName("timestamp_elapsed_realtime")
    private long mElapsedRealtime;

    @Override
    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
        // The anchor is the moment of this call, not the moment of receipt, so any delay before
        // the call shifts the mapped time by that delay.
        mElapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * The server timestamp (ms), 0 when none was set.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * The server time now, or the device time when no server timestamp was set.
     */
    @Override
    public long mapNowTimestamp() {
        // 0 is the Gson default when the JSON has no timestamp, so an unset bean falls back to the
        // device clock.
        if (mTimestamp <= 0) {
            return System.currentTimeMillis();
        }
        // Example: timestamp 1,000,000 set at elapsed 5,000 gives 1,003,000 at elapsed 8,000.
        // Changing the wall clock does not move elapsed realtime.
        return mTimestamp + (SystemClock.elapsedRealtime() - mElapsedRealtime);
    }
}
