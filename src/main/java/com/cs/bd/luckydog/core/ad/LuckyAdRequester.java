/*
 * Adapts the framework's RewardAdRequester to ILuckyAdRequester. Listener lifetime is tied to a
 * screen, and every successful reset leads back into AdPool so that a new ad starts loading.
 */
package com.cs.bd.luckydog.core.ad;

import android.content.Context;

import flow.frame.activity.Fun;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.ad.requester.AutoAdRequesterListener;
import flow.frame.ad.requester.RewardAdRequester;
import flow.frame.lib.Env;

/**
 * The SDK's rewarded-video requester; show and getAdId come from RewardAdRequester.
 */
public class LuckyAdRequester extends RewardAdRequester implements ILuckyAdRequester {

    public LuckyAdRequester(String tag, Context context, Env env, int adId, AbsAdOpt... availableAdOpts) {
        super(tag, context, env, adId, availableAdOpts);
    }

    /**
     * Binds the listeners to the fun's host without destroying the requester with it.
     */
    @Override
    public AutoAdRequesterListener auto(Fun fun) {
        // If the requester were destroyed with the screen, AdPool.prepare would find it destroyed
        // and have to build a new one on its next call.
        return auto(fun.getHost(), false);
    }

    /**
     * Goes back to idle and has the pool load the next ad, so a used ad is replaced.
     */
    @Override
    public boolean reset() {
        boolean reset = super.reset();
        // Only a reset that succeeded asks the pool to reload; after a failed reset nothing more
        // happens.
        if (reset) {
            AdPool.getInstance().prepareAll();
        }
        return reset;
    }
}
