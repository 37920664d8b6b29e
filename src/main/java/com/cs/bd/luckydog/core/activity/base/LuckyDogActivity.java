/*
 * Base activity that, on API 26 only, keeps translucent or floating windows from taking a fixed
 * orientation. It applies OrientationHelper's fix before super.onCreate and silently drops later
 * orientation requests. It also records in mRecreated whether the activity was restored from saved
 * state.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import flow.frame.activity.SimpleProxyActivity;

public class LuckyDogActivity extends SimpleProxyActivity {
    public static final String TAG = "LuckyDogActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of anything the superclass does there.
        if (Build.VERSION.SDK_INT == 26 && OrientationHelper.isTranslucentOrFloating(this)) {
            OrientationHelper.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        this.mRecreated = savedInstanceState != null;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 translucent/floating activities must not set an orientation
        if (Build.VERSION.SDK_INT == 26 && OrientationHelper.isTranslucentOrFloating(this)) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }
}
