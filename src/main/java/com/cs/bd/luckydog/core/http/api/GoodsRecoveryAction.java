/*
 * Fetches /api/v1/goods/recovery with GET and parses the envelope's data as a GoodsRecovery, with
 * the timestamp applied if that bean holds one.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;

/**
 * How long until sold-out goods are back in stock.
 */
public class GoodsRecoveryAction extends LuckyDogAction<GoodsRecovery> {
    public static final String TAG = "GoodsRecoveryAction";

    public GoodsRecoveryAction() {
        super(TAG, GoodsRecovery.class, "/api/v1/goods/recovery");
    }
}
