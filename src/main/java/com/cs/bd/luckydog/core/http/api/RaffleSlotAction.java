/*
 * Plays the slot event through /api/v1/slot/raffle with GET and gives out one CacheableTask per
 * action instance. The callback decides from each RaffleResp whether the cache keeps it. asTask()
 * and clear() synchronize on the action, so the task is built once and clearing never races its
 * creation.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import flow.frame.async.CacheableTask;
import flow.frame.util.callback.ResultCallback;

/**
 * Plays the slot event (not settled: a hit is claimed with SafeClaimAction). asTask() is one
 * cached task per action; it keeps a response with nothing to claim (not a hit), and clear()
 * drops it.
 */
public class RaffleSlotAction extends AbsCurrencyAction<RaffleResp> {
    public static final String TAG = "RaffleSlotAction";

    /**
     * Created lazily by asTask() and null until then, so calling clear() first does nothing.
     */
    private CacheableTask<Void, RaffleResp> mTask;

    public RaffleSlotAction() {
        super(TAG, RaffleResp.class, "/api/v1/slot/raffle");
    }

    @Override
    public synchronized CacheableTask<Void, RaffleResp> asTask() {
        if (mTask == null) {
            mTask = super.asTask().cache(new ResultCallback<RaffleResp, Boolean>() {
                @Override
                public Boolean onCall(RaffleResp resp) {
                    return !resp.isHit();
                }
            });
        }
        return mTask;
    }

    /**
     * Drops the cached response, so the next run of the task plays again.
     */
    public synchronized void clear() {
        if (mTask != null) {
            mTask.clear();
        }
    }
}
