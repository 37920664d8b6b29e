/*
 * Carries one scene's slot verdict as a JSON bean, serialized under the scene_id, strategy, reason
 * and bean keys that from() reads back. The raffle result is attached afterwards with setBean.
 * isAvailable turns true only once an open strategy and that result are both present.
 */
package com.cs.bd.luckydog.core;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;
import flow.frame.util.JSONBean;

/**
 * Whether the slot of a scene may be shown: the strategy, a reason for the host, and the
 * pre-fetched raffle result the slot will show. toString() is JSON that from() reads back, since
 * it crosses processes as a string.
 */
public class SlotPossibility extends JSONBean {
    public static final String TAG = "SlotPossibility";

    /**
     * These SerializedName keys are the wire format; renaming one would break reading strings the
     * other side writes.
     */
    @SerializedName("scene_id")
    private int mSceneId;
    @SerializedName("strategy")
    private SlotViewStrategies mStrategy;
    @SerializedName("reason")
    private String mReason;
    @SerializedName("bean")
    private RaffleResp mBean;

    public SlotPossibility(int sceneId, SlotViewStrategies strategy, String reason) {
        mSceneId = sceneId;
        mStrategy = strategy;
        mReason = reason;
    }

    /**
     * Null for null, empty or malformed JSON.
     */
    @Nullable
    public static SlotPossibility from(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Parse failures are logged and swallowed, so callers must check for null rather than
            // catch an exception.
            return JSON.from(json, SlotPossibility.class);
        } catch (Exception e) {
            LogUtils.d(TAG, "from: ", e);
            return null;
        }
    }

    /**
     * Returns this, so a newly built possibility can get its raffle result in the same expression.
     */
    public SlotPossibility setBean(RaffleResp bean) {
        mBean = bean;
        return this;
    }

    public RaffleResp getBean() {
        return mBean;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public SlotViewStrategies getStrategy() {
        return mStrategy;
    }

    public String getReason() {
        return mReason;
    }

    /**
     * True when the strategy opens the entrance and the raffle result is there.
     */
    public boolean isAvailable() {
        // A null strategy counts as closed, which also keeps a possibility parsed without a
        // strategy from throwing.
        return mStrategy != null && mStrategy.isAvailable() && mBean != null;
    }
}
