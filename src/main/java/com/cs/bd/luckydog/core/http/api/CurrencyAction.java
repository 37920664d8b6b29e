/*
 * Fetches /api/v1/currency with GET and parses the envelope's data as a Currency. It extends
 * LuckyDogAction directly, so no currency symbol is copied into the result.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Currency;

/**
 * The currency the server pays in, with its symbol and token rate.
 */
public class CurrencyAction extends LuckyDogAction<Currency> {
    public static final String TAG = "CurrencyAction";

    public CurrencyAction() {
        super(TAG, Currency.class, "/api/v1/currency");
    }
}
