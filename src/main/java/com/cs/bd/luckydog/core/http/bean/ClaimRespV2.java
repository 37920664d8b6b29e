/*
 * Gson-filled claim answer. When the JSON omits the fields they read 0 and false, and the server
 * timestamp handling comes from BaseBean.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a claim: the tokens credited, and whether the server wants them shown instead of
 * the play's awards.
 */
public class ClaimRespV2 extends BaseBean {

    @SerializedName("point")
    private int point;

    @SerializedName("force_use_point")
    private boolean forceUsePoint;

    public int getPoint() {
        return point;
    }

    public boolean isForceUsePoint() {
        return forceUsePoint;
    }
}
