/*
 * Cash-out screen assembled from Fun parts: a data part that posts server actions and a view part
 * that displays them, both added after the superclass's own funs.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.List;

public class CashOutActivity extends FunProxy {
    public static final String TAG = "CashOutActivity";

    public static void startActivity(Context context) {
        Intent intent = newIntent(context, CashOutActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity Context such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    @Override
    protected void onCreateFun(@NonNull Activity activity, @NonNull Context resContext, List<Fun> funs) {
        super.onCreateFun(activity, resContext, funs);
        funs.add(new CashOutDataFun());
        funs.add(new CashOutView());
    }
}
