/*
 * Gson-filled record with no getters. Its fields are reached only through its JSON form, the
 * JSONBean toString inherited via BaseBean.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One past redemption, as the server lists it. Only passed on as JSON.
 */
public class RedeemRecord extends BaseBean {

    @SerializedName("id")
    private long id;

    @SerializedName("goods_id")
    private int goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("price")
    private String price;

    @SerializedName("cost_type")
    private int costType;

    @SerializedName("status")
    private int status;

    @SerializedName("remark")
    private String remark;

    @SerializedName("pay_account")
    private String payAccount;

    /**
     * Null when the key is missing; each image is kept as its text entry.
     */
    @SerializedName("redeem_image")
    private List<String> redeemImage;

    /**
     * Kept as a raw long in the server's unit.
     */
    @SerializedName("create_time")
    private long createTime;
}
