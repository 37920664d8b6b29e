/*
 * Parsed from a JSON string through the flow.frame JSON helper; missing fields stay null or 0.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;

/**
 * The currency the server pays in: its code, its symbol and how many tokens make one unit.
 */
public class Currency extends BaseBean {

    @SerializedName("currency")
    private String currency;

    @SerializedName("symbol")
    private String symbol;

    /**
     * A missing rate parses as 0.0, so no conversion can be assumed from a default bean.
     */
    @SerializedName("rate")
    private double rate;

    /**
     * Null for null JSON.
     */
    @Nullable
    public static Currency from(@Nullable String json) {
        return JSON.from(json, Currency.class);
    }

    public String getCurrency() {
        return currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getRate() {
        return rate;
    }
}
