/*
 * Registers activity lifecycle callbacks on the host Application. Their only job is to bring the
 * SDK back when one of its own activities is created before LuckyDogCore is set up, as happens
 * after the process is restarted. The listener is returned to the caller, who holds it.
 */
package com.cs.bd.luckydog.core.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.activity.base.LuckyDogActivity;
import com.cs.bd.luckydog.core.util.ActivityListenerImpl;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * Watches the activities of the app the SDK runs in.
 */
public class ActivityLifeReceiver {
    public static final String TAG = "ActivityLifeReceiver";

    /**
     * Not meant to be instantiated; everything goes through the static inject.
     */
    private ActivityLifeReceiver() {
    }

    /**
     * Registers a new listener on the app and returns it. Each call registers one more listener,
     * so callers keep the result and inject only once.
     *
     * @param autoSetup whether the listener sets the core up on its own: when true, an SDK
     *                  activity (LuckyDogActivity) created while the core is not set up (e.g. the
     *                  system restores it in a fresh process) runs
     *                  {@code LuckyDogCore.tryAutoSetup(app, app)} from the saved init params.
     *                  LuckyDogSdk passes true (main process), LuckyDogCore passes false, since it
     *                  injects from its own setup.
     */
    public static ActivityListenerImpl inject(final Application app, final boolean autoSetup) {
        ActivityListenerImpl listener = new ActivityListenerImpl() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The cheap flag is tested first, and the core's setup state last, so setup is
                // attempted only for SDK activities and only while it is still missing.
                if (autoSetup && activity instanceof LuckyDogActivity
                        && !LuckyDogCore.getInstance().isSetup()) {
                    // The application serves as both arguments. The result only feeds the log: a
                    // failed attempt is tried again only when the next SDK activity is created
                    // while the core is still not set up.
                    boolean setup = LuckyDogCore.getInstance().tryAutoSetup(app, app);
                    LogUtils.d(TAG, "onActivityCreated: SDK activity before setup, auto setup = ", setup);
                }
            }
        };
        // The callbacks fire for every activity of the app, which is why onActivityCreated filters
        // with instanceof.
        app.registerActivityLifecycleCallbacks(listener);
        return listener;
    }
}
