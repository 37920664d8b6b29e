/*
 * Backs CoreTask's indicator with one non-cancelable progress dialog per FunProxy, kept in a
 * static map keyed by host. of() creates an indicator and registers a ClearLifeCycle that removes
 * it from the map and dismisses its dialog. show() and hide() move a count, and the dialog is
 * built lazily on the first show that finds a live activity.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.FunProxy;
import flow.frame.async.CoreTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A blocking progress dialog shared by every fun of one screen. Shows and hides are counted, so
 * the dialog stays up while any task of the screen runs; it is dismissed when the screen ends.
 */
public class LoadingIndicator implements CoreTask.Indicator {

    public static final String TAG = "LoadingIndicator";

    /**
     * Guarded by its own monitor; an entry leaves only through the ClearLifeCycle registered in
     * of().
     */
    private static final Map<FunProxy, LoadingIndicator> sIndicators = new HashMap<>();

    private final FunProxy mHost;
    private Dialog mDialog;
    /**
     * Number of shows not yet matched by a hide; it never goes below zero.
     */
    private int mCount;

    private LoadingIndicator(FunProxy host) {
        mHost = host;
    }

    /**
     * The indicator of the host's screen, made on first use.
     */
    public static LoadingIndicator of(final FunProxy host) {
        // The lock stops two threads from creating two indicators for the same host.
        synchronized (sIndicators) {
            LoadingIndicator indicator = sIndicators.get(host);
            if (indicator == null) {
                indicator = new LoadingIndicator(host);
                sIndicators.put(host, indicator);
                // A final copy for the anonymous class, so onClear dismisses this exact indicator
                // after its map entry is gone.
                final LoadingIndicator created = indicator;
                host.register(new ClearLifeCycle() {
                    @Override
                    public void onClear() {
                        synchronized (sIndicators) {
                            sIndicators.remove(host);
                        }
                        created.dismiss();
                    }
                });
            }
            return indicator;
        }
    }

    @Override
    public void show() {
        mCount++;
        // Only the step from zero to one shows the dialog: three overlapping tasks raise the count
        // to 1, 2 and 3 but show it once.
        if (mCount != 1) {
            return;
        }
        Activity activity = mHost.getActivity();
        // With no live activity the dialog is skipped but the count stays raised, so the matching
        // hide still balances it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(new ProgressBar(activity));
            // Not cancelable, so the Back key cannot remove it while tasks run.
            mDialog.setCancelable(false);
        }
        try {
            mDialog.show();
        } catch (RuntimeException ignored) {
            // The window is gone, nothing to block.
        }
    }

    @Override
    public void hide() {
        // Extra hides are ignored instead of going negative, so the next show still sees the count
        // reach 1.
        if (mCount > 0) {
            mCount--;
        }
        // With three overlapping tasks, only the third hide brings the count to 0 and dismisses
        // the dialog.
        if (mCount == 0) {
            dismiss();
        }
    }

    private void dismiss() {
        // The isShowing check makes a second dismiss, from hide and then onClear, do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (RuntimeException ignored) {
                // Already detached from its window.
            }
        }
    }
}
