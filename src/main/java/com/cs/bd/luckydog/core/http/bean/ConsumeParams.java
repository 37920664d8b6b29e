/*
 * Holds the fields of one consume request: an order id, a price and whether it is paid in tokens
 * or cash, the goods being bought, a description and an extra string passed through. Every setter
 * returns this, so a request can be built as one chained expression. Nothing is checked, so a
 * field left unset stays at its default of 0 or null.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConsumeParams {
	/**
	 * 订单 id
	 */
	private long mOrderId;
	/**
	 * 支付价格
	 *
	 * @see #getPriceType()
	 */
	private String mPrice;
	/**
	 * 支付/花费/消耗 类型(Token/Cash)
	 *
	 * @see PriceType
	 */
	private int mPriceType;
	/**
	 * 商品id
	 */
	private String mGoodsId;
	/**
	 * 商品类型
	 *
	 * @see GoodsType
	 */
	private int mGoodsType;
	/**
	 * 商品名
	 */
	private String mGoodsName;
	/**
	 * 对消费的描述
	 */
	private String mDescription;
	/**
	 * 透传内容
	 */
	private String mExtra;

	public long getOrderId() {
		return mOrderId;
	}

	public ConsumeParams setOrderId(long orderId) {
		mOrderId = orderId;
		return this;
	}

	public String getPrice() {
		return mPrice;
	}

	public ConsumeParams setPrice(String price) {
		mPrice = price;
		return this;
	}

	public int getPriceType() {
		return mPriceType;
	}

	/**
	 * The PriceType annotation lets lint flag literals other than TOKEN (0) or CASH (1); at run
	 * time any int is stored as is.
	 */
	public ConsumeParams setPriceType(@PriceType int priceType) {
		mPriceType = priceType;
		return this;
	}

	public String getGoodsId() {
		return mGoodsId;
	}

	public ConsumeParams setGoodsId(String goodsId) {
		mGoodsId = goodsId;
		return this;
	}

	public int getGoodsType() {
		return mGoodsType;
	}

	public ConsumeParams setGoodsType(@GoodsType int goodsType) {
		mGoodsType = goodsType;
		return this;
	}

	public String getGoodsName() {
		return mGoodsName;
	}

	public ConsumeParams setGoodsName(String goodsName) {
		mGoodsName = goodsName;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public ConsumeParams setDescription(String description) {
		mDescription = description;
		return this;
	}

	public String getExtra() {
		return mExtra;
	}

	public ConsumeParams setExtra(String extra) {
		mExtra = extra;
		return this;
	}

	/**
	 * SOURCE retention means these constants work only as a lint check and leave no annotation in
	 * the compiled class.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({PriceType.CASH, PriceType.TOKEN})
	public @interface PriceType {
		int TOKEN = 0;
		int CASH = 1;
	}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({GoodsType.WALLPAPER})
	public @interface GoodsType {
		int WALLPAPER = 0;
	}
}
