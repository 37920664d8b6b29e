/*
 * Caches TaskRequester objects by the ids of a detail event and a bonus event, so repeated
 * requests for the same pair share one RaffleAction task and its held result. get builds a
 * requester on first use, and consumeAll clears the results but keeps the requesters. Both methods
 * run under the helper's monitor, so the map is never changed by two threads at once.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.async.requester.TaskRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that holds one raffle requester per (big card, bonus card) pair, so the
 * raffle behind a lottery is fetched once and handed to the scratch screen.
 */
public class LotteryHelper {
    public static final String TAG = "LotteryHelper";

    private static volatile LotteryHelper instance = null;

    public static LotteryHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LotteryHelper.class) {
                if (instance == null) {
                    instance = new LotteryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by "detailId:bonusId".
     */
    private final Map<String, TaskRequester<RaffleResp>> mRequesters = new HashMap<>();

    private LotteryHelper() {
    }

    /**
     * The requester of the pair: its task raffles both events without settling them (the scratch
     * screen claims the result later). It keeps its result until consumed.
     */
    public synchronized TaskRequester<RaffleResp> get(Event detail, Event bonusEvent) {
        // The detail id always comes first. The key keeps that order, so the pairs (3,7) and (7,3)
        // are separate entries.
        final int[] ids = new int[]{detail.getId(), bonusEvent.getId()};
        String key = ids[0] + ":" + ids[1];
        TaskRequester<RaffleResp> requester = mRequesters.get(key);
        if (requester == null) {
            // With ids 3 and 7 the key is "3:7" and the requester is tagged "LotteryHelper_3:7".
            requester = new RaffleAction(false, ids).asTask().requester(TAG + "_" + key);
            mRequesters.put(key, requester);
        }
        return requester;
    }

    /**
     * Drops the result held by every requester, so each pair raffles again next time.
     */
    public synchronized void consumeAll() {
        LogUtils.d(TAG, "consumeAll: ", mRequesters.size());
        for (TaskRequester<RaffleResp> requester : mRequesters.values()) {
            // The requesters stay in the map, so a later get for the same pair reuses the same
            // object and starts a fresh raffle.
            requester.consume(null);
        }
    }
}
