/*
 * Gson-filled redeemable item. The price is kept as text so it is shown as the server sent it. The
 * inherited currency symbol can be set from an envelope through injectCurrencySymbol.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An item to redeem. The price is the server's text; redeem_way says whether tokens (1) or cash
 * (2) pay for it.
 */
public class Goods extends AbsCurrencyBean {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private String price;

    /**
     * 0 when the key is missing.
     */
    @SerializedName("stock")
    private int stock;

    /**
     * Codes other than 1 or 2 are kept unchanged; nothing here checks them.
     */
    @SerializedName("redeem_way")
    private int redeemWay;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public int getRedeemWay() {
        return redeemWay;
    }
}
