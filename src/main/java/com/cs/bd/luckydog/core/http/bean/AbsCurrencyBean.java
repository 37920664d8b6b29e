/*
 * Base for beans that show money. Gson fills the symbol from currency_symbol. The two static
 * helpers let an envelope copy its own symbol and server timestamp onto every child item after
 * parsing, so each item can format and map time by itself.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A bean that shows money: it carries the server's currency symbol (the envelope's
 * currency_symbol).
 */
public abstract class AbsCurrencyBean extends BaseBean {

    /**
     * Gson reads this JSON key, so the Java field name does not matter for parsing.
     */
    @SerializedName("currency_symbol")
    private String mCurrencySymbol;

    public void setCurrencySymbol(String symbol) {
        mCurrencySymbol = symbol;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    /**
     * Sets the symbol on every non-null item; a null list is skipped.
     */
    protected static void injectCurrencySymbol(List<? extends AbsCurrencyBean> items, String symbol) {
        if (items == null) {
            return;
        }
        for (AbsCurrencyBean item : items) {
            if (item != null) {
                item.setCurrencySymbol(symbol);
            }
        }
    }

    /**
     * Sets the timestamp on every non-null item; a null list is skipped.
     */
    protected static void injectTimestamp(List<? extends AbsCurrencyBean> items, long timestamp) {
        if (items == null) {
            return;
        }
        for (AbsCurrencyBean item : items) {
            if (item != null) {
                // setTimestamp also takes the elapsed realtime at the moment of this call, so all
                // items get nearly the same anchor.
                item.setTimestamp(timestamp);
            }
        }
    }
}
