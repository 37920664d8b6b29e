/*
 * Relays one ad object's load and show callbacks from an ad network to an
 * IAdHelper.IOutLoaderListener. attach binds the ad object and the listener, and clear unbinds
 * both. Until attach, every invoke method does nothing, because each one first checks for a null
 * listener. The shown relay sets the showing flag and the closed relay clears it, and
 * fixCloseCallback reads that flag to report a close the network never sent.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * Passes an ad network's callbacks for one ad object to the out loader's listener.
 */
public class OutAdLinker {
    protected final String mTag;
    private Object mOutAdObj;
    private IAdHelper.IOutLoaderListener mOutCallback;
    /**
     * Between shown and closed, so a missing close can be made up when the ad's activity ends.
     */
    private boolean mShowing;

    public OutAdLinker(String tag) {
        mTag = tag;
    }

    /**
     * Resets the showing flag, so a pending close from an earlier attach is not made up for this
     * one.
     */
    public void attach(@Nullable Object adObj, IAdHelper.IOutLoaderListener outCallback) {
        mOutAdObj = adObj;
        mOutCallback = outCallback;
        mShowing = false;
    }

    /**
     * Replaces only the ad object and leaves the listener and the showing flag as they are.
     */
    public void setOutAdObj(Object adObj) {
        mOutAdObj = adObj;
    }

    public void clear() {
        mOutAdObj = null;
        mOutCallback = null;
        mShowing = false;
    }

    /**
     * alreadyCached is only logged; the listener gets the current ad object, which is null if
     * attach was given none.
     */
    public void invokeOutLoadSuccess(boolean alreadyCached) {
        FlowLog.d(mTag, "invokeOutLoadSuccess: alreadyCached=", alreadyCached);
        if (mOutCallback != null) mOutCallback.onFinish(mOutAdObj);
    }

    public void invokeOutLoadFailed(int code) {
        if (mOutCallback != null) mOutCallback.onFail(code);
    }

    public void invokeOutLoaderOnAdShowed() {
        mShowing = true;
        if (mOutCallback != null) mOutCallback.onAdShowed(mOutAdObj);
    }

    public void invokeOutLoaderOnAdClicked() {
        if (mOutCallback != null) mOutCallback.onAdClicked(mOutAdObj);
    }

    public void invokeOutLoaderOnAdClosed() {
        mShowing = false;
        if (mOutCallback != null) mOutCallback.onAdClosed(mOutAdObj);
    }

    public void invokeOutLoaderOnAdVideoPlayFinish() {
        if (mOutCallback != null) mOutCallback.onVideoPlayFinish(mOutAdObj);
    }

    /**
     * Some networks do not report the close of their ad activity: when an activity of
     * activityClass is destroyed while the ad is showing, the close is reported here.
     */
    protected void fixCloseCallback(final String tag, Application app, final Class<? extends Activity> activityClass) {
        // The callbacks stay registered on the Application for its whole life, and each call adds
        // another set.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // A reported close clears the flag, so a later destroy of another matching
                // activity does not report a second close.
                if (mShowing && activityClass.isInstance(activity)) {
                    FlowLog.d(tag, "fixCloseCallback: 广告页面已销毁，补发关闭回调");
                    invokeOutLoaderOnAdClosed();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
