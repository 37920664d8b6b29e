/*
 * Runs one load attempt for an AdRequester. Entering the state creates a new loader, lets each opt
 * prepare it, and gives it the combined ad types of all opts and the requester's ad id. The loader
 * is then handed to the requester's launcher. A delivered ad moves on to LoadedState only when an
 * opt claims its object and canUse accepts it; otherwise the ad goes to the error handler and a
 * failure with ERR_NO_OPT is reported.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.lib.AdHelper;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entering starts one load; its result moves the requester on to loaded or back to idle.
 */
public class LoadingState extends AdState {
    /**
     * Failure code for an ad that no opt can use.
     */
    static final int ERR_NO_OPT = -1;

    @Override
    String getState() {
        return AdRequester.State.LOADING;
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        AdRequester requester = mAdRequester;
        IAdHelper.IAdLoader loader = AdHelper.getInstance().newAdLoader(requester.getContext(), requester.mEnv);
        requester.onLoaderCreated(loader);
        List<AdType> types = new ArrayList<>();
        // Types are gathered in opt order and duplicates are kept; with no opts the loader gets an
        // empty array.
        for (AbsAdOpt opt : requester.mAdOpts) {
            opt.prepare(requester, loader);
            Collections.addAll(types, opt.getAdTypes());
        }
        loader.setAdTypes(types.toArray(new AdType[0]));
        loader.setAdId(requester.mAdId);
        FlowLog.d(mTag, "onStart: 开始加载广告");
        requester.launchLoader(loader);
    }

    @Override
    boolean reset() {
        moveTo(IdleState.class);
        return true;
    }

    @Override
    void onAdInfoFinish(IAdHelper.IAdItem adItem) {
        Object adObj = adItem.getAdObject();
        AbsAdOpt opt = mAdRequester.findOpt(adObj);
        if (opt != null && opt.canUse(mAdRequester, adObj)) {
            moveTo(LoadedState.class, new LoadedAd(mAdRequester, opt, adItem));
        } else {
            mAdRequester.onAdLoadedInErrState(this, adItem);
            mAdRequester.onAdFail(ERR_NO_OPT);
        }
    }

    @Override
    void onAdFail(int errCode) {
        FlowLog.d(mTag, "onAdFail: 加载失败：", errCode);
        moveTo(IdleState.class);
        // The state is left first, so listeners that hear of the failure find the requester
        // already idle, where prepare can start a new load.
        mAdRequester.performAdFailed(errCode);
    }
}
