/*
 * A lazily created singleton that posts short toasts of string resources onto the UI thread, using
 * the context held by LuckyDogCore, so code on worker threads can report errors such as a network
 * failure.
 */
package com.cs.bd.luckydog.core.activity.slot.toast;

import android.content.Context;
import android.widget.Toast;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.R;

import flow.frame.async.Threads;

/**
 * Short toasts on the host context, shown on the main thread from any thread.
 */
public class CustomToast {

    public static final String TAG = "CustomToast";

    private static volatile CustomToast instance = null;

    public static CustomToast getInstance() {
        // Double-checked locking. The volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (CustomToast.class) {
                if (instance == null) {
                    instance = new CustomToast();
                }
            }
        }
        return instance;
    }

    private CustomToast() {
    }

    public void showToast(final int resId) {
        final Context context = LuckyDogCore.getInstance().getHostContext();
        // Before the core has a host context, the toast is dropped without any error.
        if (context == null) {
            return;
        }
        // Toasts have to be created on a looper thread, so the call is posted there. The context
        // and resId are captured as finals for the runnable.
        Threads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showNetErrToast() {
        showToast(R.string.luckydog_net_error);
    }
}
