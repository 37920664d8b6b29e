/*
 * Claims a play through /api/v1/claim with GET, sending its play id as a query parameter, and
 * parses the data as ClaimRespV2.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import okhttp3.HttpUrl;

/**
 * Claims an unsettled play (a slot result): the server credits its awards once.
 */
public class SafeClaimAction extends LuckyDogAction<ClaimRespV2> {
    public static final String TAG = "SafeClaimAction";

    private final long mPlayId;

    public SafeClaimAction(RaffleResp raffleResp) {
        super(TAG, ClaimRespV2.class, "/api/v1/claim");
        // Only the id is kept, read once here, so raffleResp must be non-null and later changes to
        // it are not seen.
        mPlayId = raffleResp.getPlayId();
    }

    @Override
    protected void prepareUrl(HttpUrl.Builder builder) {
        super.prepareUrl(builder);
        builder.addQueryParameter("play_id", String.valueOf(mPlayId));
    }
}
