/*
 * A piece of screen logic that FunProxy attaches and then drives through the lifecycle. Its
 * accessors all go through the host, so they throw NullPointerException if used before attach;
 * FunProxy attaches every fun before calling onCreate.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * One part of a FunProxy screen; gets the host's lifecycle and reaches other funs through
 * getEvent.
 */
public class Fun {
    private FunProxy mHost;

    void attach(FunProxy host) {
        mHost = host;
    }

    public FunProxy getHost() {
        return mHost;
    }

    public Activity getActivity() {
        return mHost.getActivity();
    }

    public Context getResContext() {
        return mHost.getResContext();
    }

    public <T> T getEvent(Class<T> clz) {
        return mHost.getEvent(clz);
    }

    public void setContentView(int layoutId) {
        // Works on the activity that all funs share, so a later call by another fun replaces this
        // content.
        getActivity().setContentView(layoutId);
    }

    public View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
