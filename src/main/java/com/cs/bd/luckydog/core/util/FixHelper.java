/*
 * Static helper for process start. fixMultiProcessWebView asks Utils for the process name, and on
 * API 28+ in a secondary process it sets a WebView data directory suffix. The suffix has to be set
 * before the process creates any WebView.
 */
package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Work-arounds for running in a process other than the host's main one.
 */
public class FixHelper {
    public static final String TAG = "FixHelper";

    private FixHelper() {
    }

    /**
     * From API 28 on, WebViews in two processes may not share a data directory. Outside the main
     * process (whose name is the package name) this gives the WebView data directory the process
     * name as suffix. Any failure (e.g. a WebView already created) is only logged.
     */
    public static void fixMultiProcessWebView(Context context) {
        // setDataDirectorySuffix exists only from API 28, so older devices return before reaching
        // it.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            String processName = Utils.getCurrentProcessName(context);
            // A null or empty name, or the main process, leaves the directory unchanged. Process
            // "a:b" of package "a" gets the suffix "a:b".
            if (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
                LogUtils.d(TAG, "fixMultiProcessWebView: WebView data directory suffix ", processName);
            }
        } catch (Throwable e) {
            // Logged only at debug level, so a failed call gives no output unless LogUtils is
            // enabled.
            LogUtils.d(TAG, "fixMultiProcessWebView: ", e);
        }
    }
}
