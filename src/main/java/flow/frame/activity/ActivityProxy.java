/*
 * Holds the screen logic for a proxy activity. The host attaches its activity and a resource
 * context, then forwards lifecycle calls and activity results. Cleanups registered through
 * register run once, in onDestroy, and results are offered to the added ResultResolvers in order.
 * newIntent and startActivity hand off to ActivityLauncher to start a screen for a proxy class.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import flow.frame.lib.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen hosted by a proxy activity, which forwards its lifecycle and results here. Needs a
 * public no-arg constructor.
 */
public class ActivityProxy implements ILifeCycle {
    private Activity mActivity;
    private Context mResContext;
    /**
     * Emptied in onDestroy, after each entry has run.
     */
    private final List<ClearLifeCycle> mClears = new ArrayList<>();
    private final List<ResultResolver> mResolvers = new ArrayList<>();
    /**
     * Set by onDestroy and never reset, so any later registration is cleared at once.
     */
    private boolean mDestroyed;

    public static Intent newIntent(Context context, Class<? extends ActivityProxy> proxy) {
        return ActivityLauncher.getInstance().newIntent(context, proxy);
    }

    public static void startActivity(Context context, Intent intent) {
        ActivityLauncher.getInstance().startActivity(context, intent);
    }

    /**
     * Package-private, and called by ProxyActivityHelper before any lifecycle call; until then
     * getActivity returns null.
     */
    void attach(Activity activity, Context resContext) {
        mActivity = activity;
        mResContext = resContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getResContext() {
        return mResContext;
    }

    public void finish() {
        // Throws NullPointerException if called before attach.
        mActivity.finish();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Clears every registered ClearLifeCycle.
     */
    public void onDestroy() {
        mDestroyed = true;
        // Walks over a copy, so a cleanup that registers another one does not break the loop; that
        // late one runs at once, because mDestroyed is already true.
        for (ClearLifeCycle lc : new ArrayList<>(mClears)) {
            lc.onClear();
        }
        mClears.clear();
    }

    /**
     * Offered to the resolvers in order until one handles it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Walks over a copy as well, so a resolver may add other resolvers while it handles a
        // result.
        for (ResultResolver resolver : new ArrayList<>(mResolvers)) {
            if (resolver.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    public void addResultResolver(ResultResolver resolver) {
        // Duplicates are allowed: a resolver added twice is offered the same result twice unless
        // it returns true the first time.
        mResolvers.add(resolver);
    }

    /**
     * Registered after destroy, the lifecycle is cleared at once.
     */
    @Override
    public void register(ClearLifeCycle lc) {
        if (mDestroyed) {
            lc.onClear();
        } else {
            mClears.add(lc);
        }
    }
}
