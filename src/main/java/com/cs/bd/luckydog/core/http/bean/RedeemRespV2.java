/*
 * Gson-mapped balances returned after a redeem: cash kept as a string from "cash" and points as an
 * int from "point"; from parses JSON into one and is marked nullable.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;

/**
 * 兑换商品后返回的余额信息
 */
public class RedeemRespV2 extends AbsCurrencyBean {
	/**
	 * 兑换后的现金余额
	 */
	@SerializedName("cash")
	private String cash;
	/**
	 * 兑换后的积分余额
	 */
	@SerializedName("point")
	private int point;

	/**
	 * Cash stays text here; getters and setters pass it on unchanged.
	 */
	public String getCash() {
		return cash;
	}

	public RedeemRespV2 setCash(String cash) {
		this.cash = cash;
		return this;
	}

	public int getPoint() {
		return point;
	}

	public RedeemRespV2 setPoint(int point) {
		this.point = point;
		return this;
	}

	@Nullable
	public static RedeemRespV2 from(String jsonStr) {
		return JSON.from(jsonStr, RedeemRespV2.class);
	}
}
