/*
 * Holds the LoadedAd passed in when the state starts, informs its option and the listeners,
 * returns to idle on reset, and destroys the ad object through its option on stop.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

public class LoadedState extends AdState {
    private LoadedAd mLoadedAd;

    @Override
    String getState() {
        return AdRequester.State.LOADED;
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        // A start without a LoadedAd is rejected.
        if(params == null) throw new IllegalStateException();
        mLoadedAd = (LoadedAd)params;
        mLoadedAd.opt.onLoaded(mAdRequester, mLoadedAd);
        mAdRequester.performAdLoaded(mLoadedAd);
    }

    @Override
    public LoadedAd getLoadedAd() {
        return mLoadedAd;
    }

    @Override
    boolean reset() {
        moveTo(IdleState.class);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mLoadedAd.opt.destroy(mAdRequester, mLoadedAd.adObj);
        mLoadedAd = null;
    }
}
