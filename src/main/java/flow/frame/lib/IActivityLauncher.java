/*
 * Starts activities that host an ActivityProxy subclass: newIntent builds the intent for a proxy
 * class, the two start methods launch it from a context, and findProxy maps a hosting context back
 * to its proxy class.
 */
package flow.frame.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import flow.frame.activity.ActivityProxy;

public interface IActivityLauncher {
    void startActivity(Context context, Intent intent);

    Intent newIntent(Context context, Class<? extends ActivityProxy> proxy);

    /**
     * The proxy class hosted by the context, or null when it hosts none.
     */
    @Nullable
    Class<? extends ActivityProxy> findProxy(Context context);

    void startActivityForResult(Context context, Intent intent, int requestCode);
}
