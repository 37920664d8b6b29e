/*
 * Starts the gift card screen from any context and builds it from two funs. GiftCardDataFun loads
 * the goods and the balance and redeems; GiftCardView shows them. The two funs reach each other
 * through getEvent rather than holding references to each other.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.List;

/**
 * Gift card screen: the token balance and the goods redeemed with tokens, made of
 * GiftCardDataFun for loading and redeeming and GiftCardView for display.
 */
public class GiftCardActivity extends FunProxy {

    public static final String TAG = "GiftCardActivity";

    /**
     * The goods to redeem, as JSON, in the intent of the host's own redeem activity
     * (Params.setClientRedeemAct).
     */
    public static final String EXTRA_GOODS = "goods";

    public static void startActivity(Context context) {
        // newIntent builds an explicit intent aimed at this class.
        Intent intent = newIntent(context, GiftCardActivity.class);
        // NEW_TASK lets callers start this from a non-Activity context such as the host context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    @Override
    protected void onCreateFun(@NonNull Activity activity, @NonNull Context resContext, List<Fun> funs) {
        super.onCreateFun(activity, resContext, funs);
        funs.add(new GiftCardDataFun());
        funs.add(new GiftCardView());
    }
}
