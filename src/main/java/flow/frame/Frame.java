/*
 * A process-wide singleton that holds the Application passed to setup; getContext returns null
 * until setup has run.
 */
package flow.frame;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for framework classes that have no context of their own.
 */
public class Frame {
    private static final Frame INSTANCE = new Frame();
    /**
     * volatile, so a context set on one thread is seen by the others.
     */
    private volatile Context mContext;

    public static Frame getInstance() {
        return INSTANCE;
    }

    public void setup(Application app) {
        mContext = app;
    }

    public Context getContext() {
        return mContext;
    }
}
