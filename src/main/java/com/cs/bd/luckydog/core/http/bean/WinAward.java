/*
 * Models one won award read from JSON, with Gson filling the four serialized fields by their keys.
 * Its type and content serve as the value type and value that AbsAwardBean asks for. The image,
 * slot support and slot lookup all work from that value type or from this object. A Slot is picked
 * lazily and cached per instance. forceToken makes a token copy by cloning rather than changing
 * this award.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.db.earn.Slot;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;

public class WinAward extends AbsAwardBean implements Cloneable {

    @SerializedName("id")
    private int id;
    @SerializedName("lottery_id")
    private int lottery_id;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private int type;

    /**
     * Cached result of Slot.pick, null until pickSlot first runs; because the cache test is mSlot
     * == null, a null pick is tried again on every later call.
     */
    private Slot mSlot;

    @Nullable
    public static WinAward from(String json) {
        return JSON.from(json, WinAward.class);
    }

    public int getId() {
        return id;
    }

    public WinAward setId(int id) {
        this.id = id;
        return this;
    }

    public int getLottery_id() {
        return lottery_id;
    }

    public WinAward setLottery_id(int lottery_id) {
        this.lottery_id = lottery_id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public WinAward setContent(String content) {
        this.content = content;
        return this;
    }

    public int getType() {
        return type;
    }

    public WinAward setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int getValType() {
        return type;
    }

    @Override
    public String getVal() {
        return content;
    }

    @DrawableRes
    public int getValImg() {
        final int valType = getValType();
        // Only the token type gets the token image; every other value type, including unknown
        // ones, falls through to the coin image.
        if (valType == VAL_TYPE_TOKEN) {
            return R.drawable.scratc_card_token;
        }
        return R.drawable.scratc_card_coin;
    }

    public boolean isSupportSlot() {
        return isSupport() && pickSlot() != null;
    }

    public Slot pickSlot() {
        if (mSlot == null) {
            mSlot = Slot.pick(this);
        }
        return mSlot;
    }

    @Override
    public WinAward clone() {
        try {
            return (WinAward) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Example: forceToken(50) on a coin award returns a clone whose content is "50" and whose type
     * is VAL_TYPE_TOKEN; this award keeps its own content and type because the setters run on the
     * clone.
     */
    public WinAward forceToken(int token) {
        WinAward winAward = clone();
        winAward.setContent(String.valueOf(token));
        winAward.setType(VAL_TYPE_TOKEN);
        return winAward;
    }
}
