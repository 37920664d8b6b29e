/*
 * A Gson-mapped bean of the AB answer. Scenes arrive as string keys, so lookups turn the int scene
 * into its decimal string.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;
import flow.frame.util.JSONBean;

import java.util.Map;

/**
 * The AB answer of the server, e.g. {"slot_style":{"1":1,"2":2,"3":0}}: the slot style per scene.
 */
public class AbProperties extends JSONBean {

    @SerializedName("slot_style")
    private Map<String, Integer> mSlotStyle;

    /**
     * The slot style of the scene, 0 (disabled) when the scene is absent.
     */
    public int getSlotStyle(int scene) {
        // With {"1":1,"2":2,"3":0}, scene 2 looks up "2" and gives 2; scene 4 finds nothing and
        // gives 0. A null map also gives 0.
        Integer style = mSlotStyle != null ? mSlotStyle.get(String.valueOf(scene)) : null;
        return style != null ? style : 0;
    }

    /**
     * Whether the answer carries a slot style map.
     */
    boolean isValid() {
        return mSlotStyle != null;
    }

    @Nullable
    static AbProperties from(@Nullable String json) {
        // Any exception from parsing becomes null, so callers fall back to defaults instead of
        // failing.
        try {
            return JSON.from(json, AbProperties.class);
        } catch (Exception e) {
            return null;
        }
    }
}
