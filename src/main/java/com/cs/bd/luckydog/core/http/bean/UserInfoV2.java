/*
 * User account data from the server: balances, currency and profile fields. getPoint adds
 * FAKE_COUNT_POINT for each local settlement record kept in Configs unless ignoreLocalSettlement
 * is set, and makeUpPoint folds that sum into point once and sets the flag so it is not added
 * twice. The displayable getters turn balances into formatted strings, with negative cash,
 * unparsable cash and negative points shown as zero.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.Utils;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.DataUtil;
import flow.frame.util.JSON;

import java.math.BigDecimal;

public class UserInfoV2 extends BaseBean implements ITimestampHolder {

	public static final String TAG = "UserInfoV2";

	/**
	 * Points added in getPoint for each local settlement record.
	 */
	public static final int FAKE_COUNT_POINT = 1000;
	/**
	 * 用户可用现金余额
	 */
	@SerializedName("cash")
	private String cash;
	/**
	 * 用户可用 Token余额
	 */
	@SerializedName("point")
	private int point;
	/**
	 * userInfo 对应的 currency
	 */
	@SerializedName("currency")
	private String currency;
	/**
	 * 是否忽略本地未成功提交后台的结算 Token
	 */
	@SerializedName("ignore_local_settlement")
	private boolean ignoreLocalSettlement = false;
	/**
	 * 用户昵称
	 */
	@SerializedName("nick_name")
	private String nickName;
	/**
	 * 用户邮箱
	 */
	@SerializedName("email")
	private String email;
	/**
	 * 用户性别
	 */
	@SerializedName("gender")
	private int gender;
	/**
	 * 用户国家
	 */
	@SerializedName("country")
	private String country;
	/**
	 * 用户头像
	 */
	@SerializedName("avatar")
	private String avatar;

	@Nullable
	public static UserInfoV2 from(final String jsonStr) {
		return JSON.from(jsonStr, UserInfoV2.class);
	}

	public String getCash() {
		return cash;
	}

	public UserInfoV2 setCash(String cash) {
		this.cash = cash;
		return this;
	}

	public int getPoint() {
		int localPoint = point;
		// 计算未在服务器端结算的本地数据, 对积分余额的影响
		if (!ignoreLocalSettlement) {
			// Reaches the host context through LuckyDogCore, so the core must be set up before
			// getPoint runs with the flag unset.
			final Configs configs = Configs.getInstance(LuckyDogCore.getInstance().getHostContext());
			final int localSettlementCount = DataUtil.getSize(configs.getEarnConfig().getLocalSettlementRecords());
			// E.g. point 2500 with 3 records gives 2500 + 1000 × 3 = 5500.
			localPoint += FAKE_COUNT_POINT * localSettlementCount;
			LogUtils.d(TAG, "getPoint: 真实token = " + point + "，加上未成功结算后的token = " +
									localPoint);
		}
		return localPoint;
	}

	public UserInfoV2 setPoint(int point) {
		this.point = point;
		return this;
	}

	/**
	 * 把未结算的本地 Token 计入积分, 此后不再重复计算
	 *
	 * @see #getPoint()
	 */
	public UserInfoV2 makeUpPoint() {
		// setPoint must run before the flag is set: getPoint still adds the local records, and the
		// flag then stops them being added again, so a second call adds nothing more.
		setPoint(getPoint());
		ignoreLocalSettlement = true;
		return this;
	}

	public String getNickName() {
		return nickName;
	}

	public UserInfoV2 setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public UserInfoV2 setEmail(String email) {
		this.email = email;
		return this;
	}

	public int getGender() {
		return gender;
	}

	public UserInfoV2 setGender(int gender) {
		this.gender = gender;
		return this;
	}

	public String getCountry() {
		return country;
	}

	public UserInfoV2 setCountry(String country) {
		this.country = country;
		return this;
	}

	public String getAvatar() {
		return avatar;
	}

	public UserInfoV2 setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}

	public String getCurrency() {
		return currency;
	}

	public UserInfoV2 setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public String getDisplayableCash() {
		String tmp = cash;
		// Any cash below zero, including text that parseDouble falls back to -1.0 for, is shown as
		// 0.
		if (DataUtil.parseDouble(cash, -1.0) < 0.0) {
			tmp = "0";
		}
		return Utils.formatCurrency(new BigDecimal(tmp));
	}

	public String getDisplayableToken() {
		final int localPoint = getPoint();
		// Goes through getPoint, so local settlement records are counted; e.g. -20 shows as "0".
		return localPoint < 0 ? "0" : Utils.formatToken(new BigDecimal(localPoint));
	}
}
