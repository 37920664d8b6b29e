/*
 * Builds the three configs once per process from the first context passed in. Later calls ignore
 * their argument and return the same instance.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;

/**
 * Process-wide singleton holding the preference-backed configs. The application context is kept
 * in a static before the configs are built, so that every AbsConfig reaches it from its
 * prefix-only constructor.
 */
public class Configs {
    public static final String TAG = "Configs";

    private static volatile Configs instance = null;
    private static volatile Context sContext;

    public static Configs getInstance(Context context) {
        if (instance == null) {
            synchronized (Configs.class) {
                if (instance == null) {
                    // sContext has to be assigned before new Configs() runs, because each
                    // AbsConfig constructor reads it.
                    Context app = context.getApplicationContext();
                    sContext = app != null ? app : context;
                    instance = new Configs();
                }
            }
        }
        return instance;
    }

    /**
     * The context the configs were built with; set before any AbsConfig is constructed.
     */
    static Context getContext() {
        return sContext;
    }

    private final CtrlConfig mCtrlConfig;
    private final AbConfig mAbConfig;
    private final EarnConfig mEarnConfig;

    /**
     * All three configs are built at once, and each opens its own preference file.
     */
    private Configs() {
        mCtrlConfig = new CtrlConfig();
        mAbConfig = new AbConfig();
        mEarnConfig = new EarnConfig();
    }

    public CtrlConfig getCtrlConfig() {
        return mCtrlConfig;
    }

    public AbConfig getAbConfig() {
        return mAbConfig;
    }

    public EarnConfig getEarnConfig() {
        return mEarnConfig;
    }
}
