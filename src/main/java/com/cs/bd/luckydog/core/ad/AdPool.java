/*
 * Keeps at most one LuckyAdRequester and keeps it filled. prepareAll checks the block flag,
 * prepare builds or rebuilds the requester and loads it when idle, and getLoaded hands the
 * requester out only while a fresh ad is ready, starting another load otherwise. Screens take it
 * from getLoaded, and its reset calls back into prepareAll, so a spent ad gets replaced. The
 * public methods share the pool's monitor, so the requester field is read and swapped only under
 * that lock.
 */
package com.cs.bd.luckydog.core.ad;

import android.content.Context;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.ad.opt.admob.AdmobRewardOutOpt;
import flow.frame.ad.opt.gdt.GDTRewardOutOpt;

/**
 * Process-wide singleton holding the SDK's one rewarded-video requester, built on the host's
 * application context with the current Params as Env. Call it on the main thread.
 */
public class AdPool {
    public static final String TAG = "AdPool";

    /**
     * The ad module id of the rewarded video.
     */
    public static final int MODULE_ID = 8801;

    private static volatile AdPool instance = null;

    public static AdPool getInstance() {
        if (instance == null) {
            synchronized (AdPool.class) {
                if (instance == null) {
                    instance = new AdPool();
                }
            }
        }
        return instance;
    }

    private LuckyAdRequester mRequester;

    private AdPool() {
    }

    /**
     * Starts loading the ad cache, unless the params block ads.
     */
    public synchronized void prepareAll() {
        Params params = LuckyDogCore.getInstance().getParams();
        // Missing params do not count as blocking; prepare then stops on its own setup check.
        if (params != null && params.isBlockAd()) {
            LogUtils.d(TAG, "prepareAll: ads are blocked by the params");
            return;
        }
        prepare();
    }

    /**
     * Whether the requester holds a loaded, still fresh ad.
     */
    public synchronized boolean hasAnyLoaded() {
        // A wasted ad counts as absent even if the requester still reports it loaded.
        return mRequester != null && !mRequester.checkWasted() && mRequester.isLoaded();
    }

    /**
     * The requester when it holds a loaded ad; otherwise null, and a load is started.
     */
    @Nullable
    public synchronized ILuckyAdRequester getLoaded() {
        if (hasAnyLoaded()) {
            return mRequester;
        }
        // A nested call into another synchronized method of the same object. The monitor is
        // reentrant, so this does not deadlock.
        prepareAll();
        return null;
    }

    /**
     * Builds the requester if needed (before setup there are no params, so nothing happens) and
     * starts a load when it is idle. A destroyed requester is replaced.
     */
    private void prepare() {
        // A destroyed requester is rebuilt here instead of being loaded again.
        if (mRequester == null || mRequester.isDestroyed()) {
            Params params = LuckyDogCore.getInstance().getParams();
            Context host = LuckyDogCore.getInstance().getHostContext();
            if (params == null || host == null) {
                LogUtils.d(TAG, "prepare: not set up yet");
                return;
            }
            // The application context is preferred so the long-lived requester does not keep an
            // activity alive. The host context is used only when it has no application context.
            Context app = host.getApplicationContext() != null ? host.getApplicationContext() : host;
            mRequester = new LuckyAdRequester(TAG, app, params, MODULE_ID,
                    new AdmobRewardOutOpt(), new GDTRewardOutOpt());
        }
        // A requester that is already loading or loaded is left alone, so repeated calls never
        // start parallel loads.
        if (mRequester.isIdle()) {
            mRequester.prepare();
        }
    }
}
