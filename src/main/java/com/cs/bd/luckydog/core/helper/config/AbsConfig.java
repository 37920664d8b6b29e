/*
 * Gives every config subclass the shared context and a Pref for its prefix. It has to be built
 * after Configs.getInstance has stored that context.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;

/**
 * Base of the configs: each one keeps its values in its own preference file named by its prefix.
 * The context is the one Configs was built with.
 */
public abstract class AbsConfig {

    protected final Context mContext;
    protected final Pref mPref;

    protected AbsConfig(String prefix) {
        mContext = Configs.getContext();
        mPref = new Pref(mContext, prefix);
    }
}
