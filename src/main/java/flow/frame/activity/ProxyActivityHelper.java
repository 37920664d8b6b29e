/*
 * Builds the ActivityProxy for a host activity on first use and caches it. obtain first asks the
 * host's onCreateProxy. If that gives null and intent lookup is allowed, it loads the class named
 * by EXTRA_PROXY with the activity's class loader and calls its no-arg constructor. A proxy that
 * is found is attached and cached, but a failure is not cached, so each later hasProxy or getProxy
 * tries again.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Creates a host's ActivityProxy on first use: the host's own onCreateProxy, else (when allowed)
 * the class named in the host activity's intent.
 */
public class ProxyActivityHelper {
    public static final String EXTRA_PROXY = "flow.frame.activity.EXTRA_PROXY";

    private final ProxyHost mHost;
    private final boolean mFromIntent;
    private ActivityProxy mProxy;

    public interface ProxyHost {
        Activity getActivity();

        Context getResContext();

        /**
         * Null lets the helper take the proxy class from the intent.
         */
        @Nullable
        ActivityProxy onCreateProxy();
    }

    public ProxyActivityHelper(ProxyHost host, boolean fromIntent) {
        mHost = host;
        mFromIntent = fromIntent;
    }

    public static Intent newProxyIntent(Class<? extends Activity> hostActivity, Context context,
                                        Class<? extends ActivityProxy> proxy) {
        // Stores the class name rather than the class, so the helper can load it through the
        // activity's class loader.
        return new Intent(context, hostActivity).putExtra(EXTRA_PROXY, proxy.getName());
    }

    /**
     * @throws IllegalStateException when no proxy can be made
     */
    @NonNull
    public ActivityProxy getProxy() {
        ActivityProxy proxy = obtain();
        if (proxy == null) {
            throw new IllegalStateException("No ActivityProxy for " + mHost.getActivity());
        }
        return proxy;
    }

    public boolean hasProxy() {
        return obtain() != null;
    }

    @Nullable
    private synchronized ActivityProxy obtain() {
        // Synchronized so two threads cannot each build and attach a proxy.
        if (mProxy == null) {
            ActivityProxy proxy = mHost.onCreateProxy();
            Activity activity = mHost.getActivity();
            if (proxy == null && mFromIntent && activity.getIntent() != null) {
                try {
                    String name = activity.getIntent().getStringExtra(EXTRA_PROXY);
                    // A missing extra gives a null name, and Class.forName throws for it. That, a
                    // missing class, a class that cannot be constructed, or a class that is not an
                    // ActivityProxy all end in the catch and leave the proxy null.
                    proxy = (ActivityProxy) Class.forName(name, true, activity.getClassLoader()).newInstance();
                } catch (Exception e) {
                    proxy = null;
                }
            }
            if (proxy != null) {
                proxy.attach(activity, mHost.getResContext());
                mProxy = proxy;
            }
        }
        return mProxy;
    }
}
