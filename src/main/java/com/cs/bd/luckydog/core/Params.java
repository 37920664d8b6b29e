/*
 * Holds the SDK's configuration as a JSON-serializable bean and answers the Env interface methods
 * marked @Override from those values. Values are set through chained setters that each return
 * this, or restored in one step by from(), which parses a JSON string into a new Params. Only the
 * api key and api secret setters reject empty input; every other setter stores its argument as
 * given. Two Env answers are not read from their own field: isPluginIntegration follows
 * mPluginPackage, and isUpgradeUser is fixed at false.
 */
package com.cs.bd.luckydog.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import flow.frame.lib.Env;
import flow.frame.util.JSON;
import flow.frame.util.JSONBean;

/**
 * Each SerializedName key below equals its field name, so a renamed field still reads previously
 * stored JSON as long as its annotation string is left unchanged.
 */
public class Params extends JSONBean implements Env {
	/**
	 * Static and backed by a constant, so callers can read the prefix before any Params instance
	 * exists.
	 */
	@NonNull
	public static String getIntegrationPrefix() {
		return DEF_SDK_INTEGRATION_PREFIX;
	}

	static final String DEF_SDK_INTEGRATION_PREFIX = "client_sdk";
	public static final String TAG = "Params";
	/**
	 * 业务平台.apikey
	 */
	@SerializedName("mApiKey")
	private String mApiKey;
	/**
	 * 业务平台.apiSecret
	 */
	@SerializedName("mApiSecret")
	private String mApiSecret;
	/**
	 * 上传key
	 */
	@SerializedName("mApiKeyForUpload")
	private String mApiKeyForUpload;
	/**
	 * 上传secret
	 */
	@SerializedName("mApiSecretForUpload")
	private String mApiSecretForUpload;

	/**
	 * CID 即产品 id
	 */
	@SerializedName("mCid")
	private String mCid;

	/**
	 * 渠道
	 */
	@SerializedName("mChannel")
	private String mChannel;

	/**
	 * 外部渠道标识
	 */
	@SerializedName("mDataChannel")
	private String mDataChannel;

	/**
	 * 105统计的产品id
	 */
	@SerializedName("m105StatisticsProductId")
	private int m105StatisticsProductId;

	/**
	 * 买量渠道
	 */
	@SerializedName("mBuyChannel")
	private String mBuyChannel;

	/**
	 * 安装unix时间戳
	 */
	@SerializedName("mInstallTimestamp")
	private long mInstallTimestamp;

	/**
	 * 用户来源
	 */
	@SerializedName("mUserFrom")
	private Integer mUserFrom;

	/**
	 * 使用测试服
	 */
	@SerializedName("mTestServer")
	private boolean mTestServer;

	/**
	 * 打开log
	 */
	@SerializedName("mLogEnable")
	private boolean mLogEnable;

	/**
	 * 壳集成，壳包名
	 */
	@SerializedName("mPluginPackage")
	private String mPluginPackage;
	/**
	 * 壳集成，壳版本号
	 */
	@SerializedName("mPluginVersion")
	private int mPluginVersion;

	/**
	 * 气泡提示场景——龙珠
	 */
	@SerializedName("mIsBubbleDragon")
	private boolean mIsBubbleDragon;

	/**
	 * 默认不对用户屏蔽广告
	 */
	@SerializedName("mBlockAd")
	private boolean mBlockAd;

	/**
	 * 是否隐藏积分
	 */
	@SerializedName("mHideToken")
	private boolean mHideToken;

	/**
	 * 是否隐藏现金
	 */
	@SerializedName("mHideCash")
	private boolean mHideCash;

	/**
	 * 是否隐藏反馈
	 */
	@SerializedName("mHideFeedback")
	private boolean mHideFeedback;

	/**
	 * 是否手动初始化
	 */
	@SerializedName("mHelpInit")
	private boolean mHelpInit;

	/**
	 * 客户兑换界面
	 */
	@SerializedName("mClientRedeemAct")
	private String mClientRedeemAct;

	/**
	 * Returns null for null or empty input, and for malformed JSON after logging the
	 * JsonSyntaxException. Exceptions of any other type are not caught and reach the caller.
	 */
	public static @Nullable Params from (@Nullable String str) {

		Params params = null;
		if (!TextUtils.isEmpty(str)) {
			try {

				params = JSON.from(str, Params.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				LogUtils.d(TAG, "from: ", e);
			}
		}
		return params;
	}

	public String getApiKey () {
		return mApiKey;
	}

	/**
	 * Null or "" throws IllegalStateException and stops a builder chain at this call. A
	 * whitespace-only key passes, because TextUtils.isEmpty only checks for null or zero length.
	 */
	public Params setApiKey (String apiKey) {
		if (TextUtils.isEmpty(apiKey)) {
			throw new IllegalStateException("ApiKey 不能为空");
		}

		mApiKey = apiKey;
		return this;
	}

	public String getApiSecret () {
		return mApiSecret;
	}

	/**
	 * Same rule as setApiKey: null or "" throws IllegalStateException before anything is stored.
	 */
	public Params setApiSecret (String apiSecret) {
		if (TextUtils.isEmpty(apiSecret)) {
			throw new IllegalStateException("ApiSecret 不能为空");
		}

		mApiSecret = apiSecret;
		return this;
	}

	@Override
	public String getCID () {
		return mCid;
	}

	public Params setCid (String cid) {
		mCid = cid;
		return this;
	}

	@Override
	public String getChannel () {
		return mChannel;
	}

	/**
	 * Stores the number as decimal text, e.g. 42 becomes "42", so getChannel returns a String
	 * whichever overload was used.
	 */
	public Params setChannel (int channel) {
		mChannel = String.valueOf(channel);
		return this;
	}

	public Params setChannel (String channel) {
		mChannel = channel;
		return this;
	}

	@Override
	public String getDataChannel () {
		return mDataChannel;
	}

	public Params setDataChannel (String dataChannel) {
		mDataChannel = dataChannel;
		return this;
	}

	@Override
	public int get105StatisticsProductId () {
		return m105StatisticsProductId;
	}

	public Params set105StatisticsProductId (int m105StatisticsProductId) {
		this.m105StatisticsProductId = m105StatisticsProductId;
		return this;
	}

	@Override
	public String getClientBuychannel () {
		return mBuyChannel;
	}

	public Params setBuyChannel (String buyChannel) {
		mBuyChannel = buyChannel;
		return this;
	}

	@Override
	public long getInstallTimestamp () {
		return mInstallTimestamp;
	}

	public Params setInstallTimestamp (long installTimestamp) {
		mInstallTimestamp = installTimestamp;
		return this;
	}

	@Override
	public boolean isUpgradeUser () {
		return false;
	}

	@Override
	public Integer getUserFrom () {
		return mUserFrom;
	}

	/**
	 * Integer rather than int, so null is accepted and getUserFrom can return null, while the
	 * primitive fields fall back to 0 or false.
	 */
	public Params setUserFrom (Integer userFrom) {
		mUserFrom = userFrom;
		return this;
	}

	@Override
	public boolean isTestServer () {
		return mTestServer;
	}

	public Params setTestServer (boolean testServer) {
		mTestServer = testServer;
		return this;
	}

	public boolean isLogEnable () {
		return mLogEnable;
	}

	public Params setLogEnable (boolean logEnable) {
		mLogEnable = logEnable;
		return this;
	}

	@Override
	public String getPluginPackage () {
		return mPluginPackage;
	}

	public Params setPluginPackage (String pluginPackage) {
		mPluginPackage = pluginPackage;
		return this;
	}

	@Override
	public int getPluginVersionCode () {
		return mPluginVersion;
	}

	/**
	 * The value is kept in mPluginVersion and serialized under the key "mPluginVersion", not under
	 * the getter's name.
	 */
	public Params setPluginVersionCode (int pluginVersion) {
		mPluginVersion = pluginVersion;
		return this;
	}

	public boolean isBubbleDragon () {
		return mIsBubbleDragon;
	}

	public Params setIsBubbleDragon (boolean isBubbleDragon) {
		mIsBubbleDragon = isBubbleDragon;
		return this;
	}

	public String getApiKeyForUpload () {
		return mApiKeyForUpload;
	}

	/**
	 * Unlike setApiKey these upload credentials are not validated here; CashOutDataFun.onRedeem
	 * checks them for emptiness and stops before uploading if either is empty.
	 */
	public Params setApiKeyForUpload (String apiKeyForUpload) {
		mApiKeyForUpload = apiKeyForUpload;
		return this;
	}

	public String getApiSecretForUpload () {
		return mApiSecretForUpload;
	}

	public Params setApiSecretForUpload (String apiSecretForUpload) {
		mApiSecretForUpload = apiSecretForUpload;
		return this;
	}

	public boolean isBlockAd () {
		return mBlockAd;
	}

	public Params setBlockAd (boolean blockAd) {
		mBlockAd = blockAd;
		return this;
	}

	public boolean isHideToken () {
		return mHideToken;
	}

	public Params setHideToken (boolean hideToken) {
		mHideToken = hideToken;
		return this;
	}

	public boolean isHideCash () {
		return mHideCash;
	}

	public Params setHideCash (boolean hideCash) {
		mHideCash = hideCash;
		return this;
	}

	public boolean isHideFeedback () {
		return mHideFeedback;
	}

	public Params setHideFeedback (boolean hideFeedback) {
		mHideFeedback = hideFeedback;
		return this;
	}

	public String getClientRedeemAct () {
		return mClientRedeemAct;
	}

	/**
	 * Returns null when no name is stored or when Class.forName cannot find the class. The
	 * ClassNotFoundException is only printed and never rethrown.
	 */
	public @Nullable Class parseClientRedeemAct () {
		if (!TextUtils.isEmpty(mClientRedeemAct)) {
			try {
				return Class.forName(mClientRedeemAct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Stores clz.getName(), so a nested class is saved as "Outer$Inner", a form Class.forName in
	 * parseClientRedeemAct accepts; null clears the stored name.
	 */
	public Params setClientRedeemAct (@Nullable Class clz) {

		return setClientRedeemAct(clz != null ? clz.getName() : null);
	}

	public Params setClientRedeemAct (String clientRedeemAct) {
		mClientRedeemAct = clientRedeemAct;
		return this;
	}

	public boolean isHelpInit () {
		return mHelpInit;
	}

	public Params setHelpInit (boolean helpInit) {
		mHelpInit = helpInit;
		return this;
	}

	@Override
	public boolean isPluginIntegration () {
		// True exactly when a non-empty plugin package has been set, so clearing the package also
		// turns plugin integration off.
		return !TextUtils.isEmpty(mPluginPackage);
	}
}
