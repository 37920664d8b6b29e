/*
 * Gson-mapped reply after goods are recovered, holding only the "recovery_time" value; from parses
 * a JSON string into one and is marked nullable.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;

/**
 * 商品回收后返回的信息
 */
public class GoodsRecovery extends BaseBean {
	@SerializedName("recovery_time")
	private long recovery_time;

	public long getRecoveryTime() {
		return recovery_time;
	}

	public GoodsRecovery setRecoveryTime(final long recovery_time) {
		this.recovery_time = recovery_time;
		return this;
	}

	@Nullable
	public static GoodsRecovery from(final String jsonStr) {
		return JSON.from(jsonStr, GoodsRecovery.class);
	}
}
