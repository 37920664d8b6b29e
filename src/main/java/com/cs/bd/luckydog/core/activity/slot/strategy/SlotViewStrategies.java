/*
 * Turns the integer AB slot style of a scene into one of three fixed behaviours, each carrying
 * whether the entrance is open and whether rewards follow an ad. Callers look the strategy up once
 * with getSlotStrategy and then ask it each round whether an ad is needed.
 */
package com.cs.bd.luckydog.core.activity.slot.strategy;

import android.content.Context;

/**
 * How a slot entrance behaves, chosen by the AB slot style of its scene.
 */
public enum SlotViewStrategies {
    /**
     * Style 0 (and any unknown style): the entrance is closed.
     */
    DISABLE(0, false, false),
    /**
     * Style 1: the slot plays without an ad.
     */
    PLAIN(1, true, false),
    /**
     * Style 2: the reward comes after an ad, from the second play of the day on.
     */
    REWARD_AFTER_AD(2, true, true);

    private final int mStyle;
    private final boolean mAvailable;
    private final boolean mRewardAfterAd;

    SlotViewStrategies(int style, boolean available, boolean rewardAfterAd) {
        mStyle = style;
        mAvailable = available;
        mRewardAfterAd = rewardAfterAd;
    }

    /**
     * The strategy of the AB style; never null, an unknown style gives DISABLE.
     */
    public static SlotViewStrategies getSlotStrategy(int style) {
        // Styles are unique across the constants, so the first match is the only one: 2 gives
        // REWARD_AFTER_AD and 7 falls through to DISABLE.
        for (SlotViewStrategies strategy : values()) {
            if (strategy.mStyle == style) {
                return strategy;
            }
        }
        return DISABLE;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public boolean isRewardAfterAd() {
        return mRewardAfterAd;
    }

    /**
     * Whether this round needs an ad, given how many times the slot was played today: for
     * REWARD_AFTER_AD the first play of the day is free (playCount 0) and every later one needs an
     * ad; the other strategies never need one.
     */
    public boolean needShowAd(Context context, int playCount) {
        // Traced for REWARD_AFTER_AD: playCount 0 gives false and 1 or 3 gives true. A negative
        // count also gives false, and DISABLE and PLAIN return false because their flag is false.
        return mRewardAfterAd && playCount >= 1;
    }
}
