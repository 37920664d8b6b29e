/*
 * Base of every AdRequester state; setup must set its requester before any method runs, since the
 * defaults dereference it. The defaults give no loaded ad, start no load and refuse a reset.
 * destroy moves any state to DestroyedState, and a load result that reaches a state not awaiting
 * one goes to the requester's error handlers.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;

/**
 * A state of an AdRequester. By default a load result is not expected: an arriving ad is
 * destroyed and a failure is ignored.
 */
public abstract class AdState extends StateCtrl.State {
    /**
     * The log tag is the concrete state's class name, for example LoadingState.
     */
    final String mTag = getClass().getSimpleName();
    AdRequester mAdRequester;

    void setup(AdRequester requester) {
        mAdRequester = requester;
    }

    abstract String getState();

    public LoadedAd getLoadedAd() {
        return null;
    }

    /**
     * Starts a load; true when one was started.
     */
    boolean prepare() {
        return false;
    }

    /**
     * Goes back to idle; true when the state changed.
     */
    boolean reset() {
        return false;
    }

    void destroy() {
        moveTo(DestroyedState.class);
    }

    void onAdInfoFinish(IAdHelper.IAdItem adItem) {
        mAdRequester.onAdLoadedInErrState(this, adItem);
    }

    void onAdFail(int errCode) {
        FlowLog.d(mTag, "onAdFail: 非加载状态收到失败回调：", errCode);
        mAdRequester.onAdFailedInErrState(this, errCode);
    }
}
