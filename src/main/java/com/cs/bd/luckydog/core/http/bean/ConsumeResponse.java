/*
 * Gson-mapped reply to a consume request, carrying the order id from the "order_id" key plus what
 * AbsCurrencyBean holds; from parses a JSON string into one and is marked nullable.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;

public class ConsumeResponse extends AbsCurrencyBean {
	@SerializedName("order_id")
	private long order_id;

	public long getOrderId() {
		return order_id;
	}

	public ConsumeResponse setOrderId(long orderId) {
		order_id = orderId;
		return this;
	}

	@Nullable
	public static ConsumeResponse from(final String jsonStr) {
		return JSON.from(jsonStr, ConsumeResponse.class);
	}
}
