/*
 * The narrow view of the rewarded-video requester that AdPool.getLoaded hands to screens. A screen
 * attaches its listeners through auto, shows the video, and then resets the requester so the pool
 * loads again.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.content.Context;

import flow.frame.activity.Fun;
import flow.frame.ad.requester.AutoAdRequesterListener;

/**
 * A loaded rewarded-video requester as the screens use it.
 */
public interface ILuckyAdRequester {

    /**
     * Adds a listener group that is dropped when the fun's host ends (the requester itself lives
     * on); add the video listeners to it.
     */
    AutoAdRequesterListener auto(Fun fun);

    /**
     * Drops the shown ad and goes back to idle, so the pool can load the next one.
     */
    boolean reset();

    /**
     * Shows the loaded video; false when none can be shown.
     */
    boolean show(Activity activity, Context resContext);

    int getAdId();
}
