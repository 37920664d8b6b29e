/*
 * Plays events through /api/v1/raffle with GET. The chosen event ids and the settle flag travel as
 * query parameters, and the answer is a RaffleResp whose currency symbol and timestamp are set by
 * the parents.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import okhttp3.HttpUrl;

/**
 * Plays the given events once: one award per event. Sends event_ids (comma-joined) and settle.
 */
public class RaffleAction extends AbsCurrencyAction<RaffleResp> {
    public static final String TAG = "RaffleAction";

    private final boolean mSettle;
    /**
     * Held as given, not copied, so changes the caller makes to the array before proceed() change
     * what is sent.
     */
    private final int[] mEventIds;

    /**
     * @param settle   true to have the server credit the awards at once; false leaves the play
     *                 to be claimed (or settled locally)
     * @param eventIds the events to play
     */
    public RaffleAction(boolean settle, int[] eventIds) {
        super(TAG, RaffleResp.class, "/api/v1/raffle");
        mSettle = settle;
        mEventIds = eventIds;
    }

    @Override
    protected void prepareUrl(HttpUrl.Builder builder) {
        super.prepareUrl(builder);
        StringBuilder ids = new StringBuilder();
        // For example, {3, 7, 12} gives "3,7,12". A null or empty array still sends event_ids,
        // with an empty value.
        for (int i = 0, len = mEventIds != null ? mEventIds.length : 0; i < len; i++) {
            if (i > 0) {
                ids.append(',');
            }
            ids.append(mEventIds[i]);
        }
        builder.addQueryParameter("event_ids", ids.toString());
        // The flag is sent as "true" or "false".
        builder.addQueryParameter("settle", String.valueOf(mSettle));
    }
}
