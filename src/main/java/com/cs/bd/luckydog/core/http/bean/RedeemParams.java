/*
 * Holds the fields of one redeem request: the goods id, a remark, the cost type, the user's
 * profile and payment account, and image names and files. Setters return this for chained
 * building, and nothing is checked, so unset fields stay 0 or null. The lists are stored by
 * reference, so later changes to them show through the getters.
 */
package com.cs.bd.luckydog.core.http.bean;

import java.io.File;
import java.util.List;

public class RedeemParams {
	private int goodsId;
	private String remark;
	private int costType; // 花费类型
	private String nickName; // 用户昵称
	private String email; // 用户邮箱
	private int gender; // 用户性别
	private String country; // 用户国家
	private String payAccount; // 支付账号
	private int payAccountType; // 支付账号类型
	private List<String> redeemImage;
	private List<File> mFileList;

	public int getGoodsId() {
		return goodsId;
	}

	public RedeemParams setGoodsId(int goodsId) {
		this.goodsId = goodsId;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public RedeemParams setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public int getCostType() {
		return costType;
	}

	public RedeemParams setCostType(int costType) {
		this.costType = costType;
		return this;
	}

	/**
	 * The getter is named getNickname while the setter is setNickName; both use the nickName
	 * field.
	 */
	public String getNickname() {
		return nickName;
	}

	public RedeemParams setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public RedeemParams setEmail(String email) {
		this.email = email;
		return this;
	}

	public int getGender() {
		return gender;
	}

	public RedeemParams setGender(int gender) {
		this.gender = gender;
		return this;
	}

	public String getCountry() {
		return country;
	}

	public RedeemParams setCountry(String country) {
		this.country = country;
		return this;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public RedeemParams setPayAccount(String payAccount) {
		this.payAccount = payAccount;
		return this;
	}

	public int getPayAccountType() {
		return payAccountType;
	}

	public RedeemParams setPayAccountType(int payAccountType) {
		this.payAccountType = payAccountType;
		return this;
	}

	public List<File> getFileList() {
		return mFileList;
	}

	/**
	 * redeemImage and mFileList are separate lists; nothing here keeps them in step.
	 */
	public RedeemParams setFileList(List<File> fileList) {
		mFileList = fileList;
		return this;
	}

	public List<String> getRedeemImage() {
		return redeemImage;
	}

	public RedeemParams setRedeemImage(List<String> redeemImage) {
		this.redeemImage = redeemImage;
		return this;
	}
}
