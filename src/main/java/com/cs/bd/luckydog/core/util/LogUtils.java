/*
 * Static logging gate. d, i and e map to android.util.Log priorities and forward to
 * FlowLog.println only while the volatile flag is on, so a call to setEnable from any thread takes
 * effect for all later calls.
 */
package com.cs.bd.luckydog.core.util;

import android.util.Log;

import flow.frame.util.FlowLog;

/**
 * SDK logger, silent until enabled; the parts of a message are joined as FlowLog does.
 */
public class LogUtils {
    private static volatile boolean sEnable;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, msgs);
    }

    private static void log(int priority, String tag, Object... msgs) {
        if (sEnable) {
            // The message parts are joined only inside FlowLog, so no joining happens while
            // logging is off.
            FlowLog.println(priority, tag, msgs);
        }
    }
}
