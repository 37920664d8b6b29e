/*
 * Builds a title-less dialog on the host's activity. The OK button only dismisses it, and the
 * single dismiss listener set in the constructor is where the exit callback runs. So OK, back and
 * a dismiss called from code all reach that callback.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.cs.bd.luckydog.core.R;

import flow.frame.activity.FunProxy;
import flow.frame.util.callback.Callback;

/**
 * Tells the user a redeem was submitted. Closing it, by its button or by back, calls the exit
 * callback.
 */
public class InformDialog extends Dialog {

    public static final String TAG = "InformDialog";

    /**
     * Null unless onExit was called; it is read at dismissal, so a callback set at any time before
     * then still runs.
     */
    private Callback<Void> mOnExit;

    public InformDialog(FunProxy host) {
        super(host.getActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_inform);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A later setOnDismissListener call from outside would replace this listener and drop the
        // exit callback.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnExit != null) {
                    // The callback is given null, since there is no value to pass.
                    mOnExit.onCall(null);
                }
            }
        });
    }

    public void onExit(Callback<Void> callback) {
        mOnExit = callback;
    }
}
