/*
 * Adds showing to AdRequester for rewarded videos: show finds the loaded ad and lets its opt show
 * it, and every shown callback also uploads a show for that ad.
 */
package flow.frame.ad.requester;

import android.app.Activity;
import android.content.Context;

import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.ad.opt.RewardAdOpt;
import flow.frame.lib.Env;

/**
 * Requester of rewarded videos.
 */
public class RewardAdRequester extends AdRequester {
    public RewardAdRequester(String tag, Context context, Env env, int adId, AbsAdOpt... availableAdOpts) {
        super(tag, context, env, adId, availableAdOpts);
    }

    /**
     * Shows the loaded video through its opt.
     *
     * @return false when no video is loaded or it can no longer be shown
     */
    public boolean show(Activity activity, Context resContext) {
        LoadedAd loadedAd = getLoadedAd();
        if (loadedAd == null) return false;
        // The cast requires the loaded ad's opt to be a RewardAdOpt; any other kind of opt given
        // to this requester throws ClassCastException here.
        RewardAdOpt opt = (RewardAdOpt) loadedAd.opt;
        if (!opt.isAvailable(loadedAd)) return false;
        opt.show(this, activity, resContext, loadedAd.adObj);
        return true;
    }

    @Override
    public void onAdShowed(Object adObj) {
        super.onAdShowed(adObj);
        uploadAdShow();
    }
}
