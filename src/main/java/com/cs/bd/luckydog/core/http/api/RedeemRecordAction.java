/*
 * Fetches /api/v1/redeem/records with GET and parses the data as a List of RedeemRecord through
 * the captured generic type. Because the result is a List, onParsed sets the envelope's timestamp
 * on each record that holds one.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.RedeemRecord;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The user's past redemptions.
 */
public class RedeemRecordAction extends LuckyDogAction<List<RedeemRecord>> {
    public static final String TAG = "RedeemRecordAction";
    private static final Type TYPE = new TypeToken<List<RedeemRecord>>() {}.getType();

    public RedeemRecordAction() {
        super(TAG, TYPE, "/api/v1/redeem/records");
    }
}
