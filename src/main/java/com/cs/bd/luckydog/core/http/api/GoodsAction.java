/*
 * Fetches the goods list from /api/v1/goods and keeps only the items whose redeem way matches the
 * mode chosen at construction; REDEEM_ALL keeps every item.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.google.gson.reflect.TypeToken;

import flow.frame.util.JSON;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsAction extends AbsCurrencyAction<List<Goods>> {
	public static final String TAG = "GoodsAction";
	private static final Type TYPE = new TypeToken<List<Goods>>() {}.getType();

	public GoodsAction(@RedeemWay int currentType) {
		super(TAG, TYPE, "/api/v1/goods");
		this.mCurrentType = currentType;
		setForceSettlement();
	}

	@RedeemWay
	private int mCurrentType;

	@Retention(RetentionPolicy.SOURCE)
	public @interface RedeemWay {
		int REDEEM_ALL = 0; //表示所有方式，既是代币兑换也是真实货币兑换
		int REDEEM_TOKEN = 1; //表示代币兑换，其余类型不支持
		int REDEEM_CASH = 2; //表示现金兑换，其余类型不支持

	}

	/**
	 * Example: in REDEEM_CASH mode, items with ways 1, 2, 2 leave the two way-2 items. A null or
	 * empty parsed list throws ApiException with code -10001, and so does a filtered mode that
	 * matches nothing, so callers never receive an empty list.
	 */
	@Override protected List<Goods> parseData(final String data) throws Exception {
		List<Goods> tokenGoodsList = JSON.from(data, mType);
		if (null == tokenGoodsList || tokenGoodsList.size() <= 0) {
			throw new ApiException("Error code : -10001", -10001);
		}
		List<Goods> resultGoodsList = new ArrayList<>();
		if(mCurrentType == RedeemWay.REDEEM_ALL){
			resultGoodsList.addAll(tokenGoodsList);
		}else {
			// Items whose way is neither 1 nor 2 match no branch and are dropped under either
			// filtered mode.
			for (int i = 0; i < tokenGoodsList.size(); i++) {
				Goods goods = tokenGoodsList.get(i);
                /*RedeemWay  1：表示代币兑换，其余类型不支持
                           2: 表示现金兑换，其余类型不支持*/
				if (RedeemWay.REDEEM_TOKEN == goods.getRedeemWay() && mCurrentType == RedeemWay.REDEEM_TOKEN) {
					resultGoodsList.add(goods);
				} else if (RedeemWay.REDEEM_CASH == goods.getRedeemWay() && mCurrentType == RedeemWay.REDEEM_CASH) {
					resultGoodsList.add(goods);
				}
			}
			if (resultGoodsList.size() == 0) {
				throw new ApiException("Error code : -10001", -10001);
			}
		}
		return resultGoodsList;
	}

}
