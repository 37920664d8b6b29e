/*
 * Health-check result parsed from JSON. setCode returns this, so a result can also be built in
 * code in one chain.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSONBean;

/**
 * The health answer: code 0 means the server is fine.
 */
public class HealthBean extends JSONBean {

    /**
     * Defaults to 0 when the key is missing, which reads as healthy.
     */
    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }

    public HealthBean setCode(int code) {
        this.code = code;
        return this;
    }
}
