/*
 * Abstract activity base that hands proxy lookups to a ProxyActivityHelper which has this activity
 * as its host. The activity serves as both the host Activity and the resource Context.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import flow.frame.activity.AbsProxyActivity;
import flow.frame.activity.ActivityProxy;
import flow.frame.activity.ProxyActivityHelper;

public abstract class ProxyActivity extends AbsProxyActivity implements ProxyActivityHelper.ProxyHost {
    public static final String TAG = "ProxyActivity";
    /**
     * Created during field initialization, so the helper exists before any lifecycle callback
     * calls getProxy or hasProxy.
     */
    private ProxyActivityHelper mHelper = new ProxyActivityHelper(this, true);

    @Override
    public ActivityProxy onCreateProxy() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getResContext() {
        return this;
    }

    @NonNull
    @Override
    public ActivityProxy getProxy() {
        return mHelper.getProxy();
    }

    @Override
    public boolean hasProxy() {
        return mHelper.hasProxy();
    }

}
