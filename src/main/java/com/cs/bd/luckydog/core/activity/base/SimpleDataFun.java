/*
 * Gives data funs two ways to run a SimpleAction. The blocking retry path reopens an error dialog
 * after each failure until the action succeeds or the user cancels. The toast path reports a
 * failure once. Both go through the private post, which turns the action into an async CoreTask
 * bound to the host and shown behind the shared LoadingIndicator. Every failure passes
 * handleActionException before the user is told, so subclasses override that hook to add handling.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.activity.Fun;
import flow.frame.async.TaskListenerImpl;
import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

/**
 * Base of the data funs: runs actions in the background behind the screen's loading indicator,
 * bound to the screen's life, and delivers the result on the main thread.
 */
public class SimpleDataFun extends Fun {

    public static final String TAG = "SimpleDataFun";

    /**
     * On failure the user is asked to retry, which runs the same action again.
     */
    public <T> void postBlockRetryAction(SimpleAction<T> action, Callback<T> callback) {
        // Passes a null handler, so every failure gets the retry dialog.
        postBlockRetryAction(action, callback, null);
    }

    /**
     * @param onError asked first on failure; true means it handled the failure, so no retry is
     *                offered
     */
    public <T> void postBlockRetryAction(final SimpleAction<T> action, final Callback<T> callback,
                                         @Nullable final ResultCallback<Throwable, Boolean> onError) {
        post(action, callback, new Callback<Throwable>() {
            @Override
            public void onCall(Throwable e) {
                // Boolean.TRUE.equals treats a null answer as false, so only an explicit true
                // stops the logging and the dialog.
                if (onError != null && Boolean.TRUE.equals(onError.onCall(e))) {
                    return;
                }
                // Logged once per failed attempt, including attempts the user retries.
                handleActionException(e);
                showRetryDialog(new Runnable() {
                    @Override
                    public void run() {
                        // Retries with the same action, callback and handler, so the handler still
                        // sees failures of later attempts.
                        postBlockRetryAction(action, callback, onError);
                    }
                });
            }
        });
    }

    /**
     * On failure the user gets a network error toast and nothing is retried.
     */
    public <T> void postToastAction(SimpleAction<T> action, final Callback<T> callback) {
        post(action, callback, new Callback<Throwable>() {
            @Override
            public void onCall(Throwable e) {
                handleActionException(e);
                ToastUtil.show(getResContext(), R.string.luckydog_net_error);
            }
        });
    }

    /**
     * Runs the action in the background behind the screen's loading indicator, bound to the
     * screen's life; the result or the failure comes back on the main thread.
     */
    private <T> void post(SimpleAction<T> action, final Callback<T> callback, final Callback<Throwable> onFailure) {
        // asTask is called on every post, so each retry runs a fresh task built from the same
        // action.
        action.asTask()
                .async()
                .auto(getHost(), true)
                .indicator(LoadingIndicator.of(getHost()))
                .add(new TaskListenerImpl<T>() {
                    @Override
                    public void onSuccess(T result) {
                        callback.onCall(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        onFailure.onCall(e);
                    }
                })
                .exec();
    }

    /**
     * Every failed action passes here before the user is told; the base only logs it.
     */
    protected void handleActionException(Throwable e) {
        LogUtils.e(TAG, "handleActionException: ", e);
    }

    private void showRetryDialog(final Runnable retry) {
        Activity activity = getActivity();
        // With no live activity no dialog appears, the retry is dropped and the callback never
        // runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.luckydog_net_error)
                .setCancelable(false)
                .setPositiveButton(R.string.luckydog_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retry.run();
                    }
                })
                .setNegativeButton(R.string.luckydog_cancel, null)
                .show();
    }
}
