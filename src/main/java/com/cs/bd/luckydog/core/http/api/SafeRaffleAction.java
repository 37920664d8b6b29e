/*
 * Runs a RaffleAction that always asks the server not to settle. After a successful answer it
 * optionally records one local settlement in EarnConfig, which LuckyDogAction's forced settlement
 * later sends as part of its count.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

/**
 * A raffle settled on this device: the server is never asked to settle, and a successful play
 * adds one EarnConfig local settlement record (worth {@link UserInfoV2#FAKE_COUNT_POINT} tokens),
 * which a later forced settlement sends to the server.
 */
public class SafeRaffleAction extends RaffleAction {
    public static final String TAG = "SafeRaffleAction";

    /**
     * This field is separate from RaffleAction's own settle flag, which is always false here. It
     * only controls the local record.
     */
    private final boolean mSettle;

    /**
     * @param settle   true to add the local settlement record on success
     * @param eventIds the events to play
     */
    public SafeRaffleAction(boolean settle, int[] eventIds) {
        // Passing false makes every request carry settle=false, whatever the caller chose.
        super(false, eventIds);
        mSettle = settle;
    }

    @Override
    public RaffleResp proceed() throws Exception {
        RaffleResp resp = super.proceed();
        // The record is added only when the raffle returned without an exception and with a
        // non-null answer, one record per successful call. An ApiException or network failure adds
        // nothing.
        if (mSettle && resp != null) {
            Configs.getInstance(LuckyDogCore.getInstance().getHostContext())
                    .getEarnConfig().addLocalSettlementRecord(1);
        }
        return resp;
    }
}
