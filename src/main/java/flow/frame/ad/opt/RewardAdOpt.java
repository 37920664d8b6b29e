/*
 * Declares the opt kind for rewarded videos: a subclass shows the loaded ad object itself and may
 * override isAvailable, which RewardAdRequester.show checks first; by default every loaded ad is
 * accepted.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.content.Context;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

/**
 * Opts for rewarded videos.
 */
public abstract class RewardAdOpt extends AbsAdOpt {
    public RewardAdOpt(String tag, AdType adType) {
        super(tag, adType);
    }

    /**
     * Whether the loaded video can still be shown.
     */
    public boolean isAvailable(LoadedAd loadedAd) {
        return true;
    }

    public abstract void show(AdRequester requester, Activity activity, Context resContext, Object adObj);
}
