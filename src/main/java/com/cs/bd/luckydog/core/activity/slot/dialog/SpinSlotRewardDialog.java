/*
 * A dialog on the FunProxy's activity that shows the spin reward layout, fills an image and a
 * label from a raffle response, and closes from its OK button. The caller builds it and then calls
 * setRewardResult. The static describe formats an award without a dialog, so other screens can
 * print an award the same way.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.activity.FunProxy;

/**
 * Shows the award won: the first award of the raffle result, as its image and text.
 */
public class SpinSlotRewardDialog extends Dialog {

    public static final String TAG = "SpinSlotRewardDialog";

    private final ImageView mAwardImg;
    private final TextView mAwardText;

    /**
     * @param from where the dialog is shown: "1" the detail screen, "2" the slot screen
     */
    public SpinSlotRewardDialog(FunProxy host, String from) {
        super(host.getActivity());
        LogUtils.d(TAG, "SpinSlotRewardDialog: from ", from);
        // Android only accepts a window feature before content is added, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_spin_reward);
        mAwardImg = (ImageView) findViewById(R.id.iv_award);
        mAwardText = (TextView) findViewById(R.id.tv_award);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRewardResult(RaffleResp resp) {
        // A null response and a response without a first award lead to the same empty state.
        WinAward award = resp != null ? resp.getFirstAward() : null;
        if (award != null) {
            mAwardImg.setImageResource(award.getValImg());
            mAwardText.setText(describe(getContext(), award));
        } else {
            // Clearing both views means a dialog that is reused never shows the award from an
            // earlier result.
            mAwardImg.setImageDrawable(null);
            mAwardText.setText(null);
        }
    }

    /**
     * The award as text: "<count> tokens" for tokens (type 5), "<symbol><amount>" for cash.
     */
    public static String describe(Context context, AbsAwardBean award) {
        // Only token awards use the string resource; every other val type falls through to the
        // currency form below.
        if (award.getValType() == AbsAwardBean.VAL_TYPE_TOKEN) {
            return context.getString(R.string.luckydog_award_token, award.getVal());
        }
        String symbol = award.getCurrencySymbol();
        // A missing symbol becomes an empty prefix: symbol "$" with val 10 gives "$10", and a null
        // symbol gives "10".
        return (symbol != null ? symbol : "") + award.getVal();
    }
}
