// Stand-in for the maker's commerce util library (com.cs.bd.commerce.util.thread).
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

public class CustomThreadExecutorProxy {
    private static final CustomThreadExecutorProxy INSTANCE = new CustomThreadExecutorProxy();

    public static CustomThreadExecutorProxy getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
