/*
 * Gson-filled upload answer; getUrl returns null when the answer has no url key.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSONBean;

/**
 * The upload server's answer: where the file now lives.
 */
public class UploadResp extends JSONBean {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
