/*
 * Hosts the detail page: startActivity builds an intent for this class and launches it, and
 * onCreateFun adds the view Fun, then the data Fun, to the proxy's list.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.List;

public class DetailActivity extends FunProxy {

    public static final String TAG = "DetailActivity";

    public static void startActivity(Context context) {
        Intent intent = newIntent(context, DetailActivity.class);
        startActivity(context, intent);
    }

    @Override
    protected void onCreateFun(@NonNull Activity host, @NonNull Context resContext, List<Fun> funs) {
        super.onCreateFun(host, resContext, funs);
        funs.add(new DetailView());
        funs.add(new DetailDataFun());
    }
}
