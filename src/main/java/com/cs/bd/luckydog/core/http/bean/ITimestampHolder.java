package com.cs.bd.luckydog.core.http.bean;

/**
 * A result that knows the server time of its answer.
 */
public interface ITimestampHolder {

    /**
     * The server time (ms) of the answer; the device's elapsed realtime is taken with it.
     */
    void setTimestamp(long timestamp);

    /**
     * The server time now: the server timestamp plus the elapsed realtime since it was set.
     */
    long mapNowTimestamp();
}
