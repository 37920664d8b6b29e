/*
 * Opens HTTP POST connections for uploading statistics batches and leaves each ready connection in
 * mUrlConn for a subclass's onPost to write the data and set the PostBean state. postData drives
 * the flow. prepareConnect picks a target URL from the debug mode, the old/new URL resource flag,
 * an optional random IP switch and the bean's ids, then configures the proxy and headers. After
 * the post, the result raises or lowers the chosen IpBean's weight, and a failure on the topdata
 * host leads to one retry against the update host.
 */
package com.cs.statistic.connect;

import android.content.Context;
import android.content.res.Resources;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.PostBean;
import com.cs.statistic.encrypt.Base64;
import com.cs.statistic.utiltool.UtilTool;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * 上传数据基础类
 */
public abstract class BaseConnectHandle {
	protected Context mContext;

	/**
	 * Assigned only at the end of a fully configured prepareConnect, so a failed prepare leaves
	 * the previous connection in place.
	 */
	protected HttpURLConnection mUrlConn;

	public static final int RET_ERRO_NONE = 0;

	public static final int RET_ERRO_EXCEPTION = 1;

	public static final int RET_ERRO_MALFORMEDURLEXCEPTION = 2;

	/**
	 * 上传业务数据的url配置类型
	 */
	public static final String KEY_USE_NEW_URL = "cfg_commerce_is_new_url";

	/**
	 * http请求超时限制
	 */
	private static final int HTTP_REQUEST_TIMEOUT = 30000;

	/**
	 * 日志上传的URL，测试Debug用
	 */
	private static final String POST_DATA_DEBUG_URL = "http://192.168.1.108:8082/GOClientData/DR?ptl=10&is_zip=1";

	private static final String URL_PREFIX = "http://";

	private static final String URL_SUFFIX = "/DR?ptl=10&is_zip=1";

	public static final String BASIC_CONTROL = "&is_response_json=1";

	public static final String CTRLINFO_URL_OLD = "aHR0cDovL2dvdXBkYXRlLjNnLmNuL0dPQ2xpZW50RGF0YS9EQw==";

	public static String CTRLINFO_DEBUG_URL = "http://192.168.1.108:8082/GOClientData/DC";

	public static final String UPLOAD_UPDATE_URL_OLD = "aHR0cDovL2dvdXBkYXRlLjNnLmNuL0dPQ2xpZW50RGF0YS9EUj9wdGw9MTAmaXNfemlwPTE=";

	public static final String UPLOAD_TOPDATA_URL_OLD = "aHR0cDovL2dvc3RhdC4zZy5jbi9HT0NsaWVudERhdGEvRFI/cHRsPTEwJmlzX3ppcD0x";

	/**
	 * The host URLs are static, so they are shared by every instance, and resetHosts replaces
	 * them.
	 */
	private static String sUploadUpdateURL = URL_PREFIX + "update.statserver.example" + URL_SUFFIX;

	private static String sUploadTopdataURL = URL_PREFIX + "topdata.statserver.example" + URL_SUFFIX;

	public static String sCtrlInfoURL = URL_PREFIX + "update.statserver.example" + "/DC";

	/**
	 * Holds the URL that prepareConnect chose most recently; it is compared with sUploadTopdataURL
	 * to decide whether to fall back to the update host.
	 */
	private String mHost;
	/**
	 * Stays null unless a needSwitch attempt in non-debug, new-URL mode picked an IP.
	 */
	private IpSwitchController.IpBean mCurIpBean;
	private boolean mIsUseNewUrl = true;

	public static final String STATISTICS_DATA_CODE = "UTF-8";

	public BaseConnectHandle(Context context) {
		mContext = context;
		// 如果接入的是通用SDK   需要判断使用的是新的url还是老的url
		if (UtilTool.isCommonStatisticSDK(mContext)) {
			Resources statisticsResouce = mContext.getResources();
			int statisticsId = statisticsResouce.getIdentifier(KEY_USE_NEW_URL,
					"bool", mContext.getPackageName());
			try {
				mIsUseNewUrl = statisticsResouce.getBoolean(statisticsId);
			} catch (Resources.NotFoundException e) {
				mIsUseNewUrl = true;
			}
		} else {
			mIsUseNewUrl = true;
		}
	}

	/**
	 * All three URLs get the same host, so afterwards the topdata and update URLs are equal and
	 * the host-switch fallback in prepareConnect never fires.
	 */
	public static void resetHosts(String host) {
		sUploadUpdateURL = URL_PREFIX + host + URL_SUFFIX;
		sUploadTopdataURL = URL_PREFIX + host + URL_SUFFIX;
		sCtrlInfoURL = URL_PREFIX + host + "/DC";
	}

	public void postData(PostBean postBean, boolean needSwitch) {
		// Cleared so that weight changes below apply only to an IP picked during this call.
		mCurIpBean = null;
		if (RET_ERRO_MALFORMEDURLEXCEPTION == prepareConnect(postBean, null, needSwitch)) {
			postBean.mState = 2;
			if (mCurIpBean != null) {
				UtilTool.logStatic("ip post failed: " + mCurIpBean.getIp());
				mCurIpBean.reduceWeight();
			}
		} else {
			try {
				onPost(postBean);
			} catch (Throwable e) {
				// Any Throwable from onPost counts as failure state 2.
				postBean.mState = 2;
			}
			// 成功
			if (postBean.mState == 3) {
				if (mCurIpBean != null) {
					UtilTool.logStatic("ip post successfuly: " + mCurIpBean.getIp());
					mCurIpBean.addWeight();
				}
			} else if (postBean.mState == 2){ // 失败
				if (mCurIpBean != null) {
					UtilTool.logStatic("ip post failed: " + mCurIpBean.getIp());
					mCurIpBean.reduceWeight();
				}
				// 如果topdata域名失败  则用更新域名再发一次
				if (sUploadTopdataURL.equals(mHost)) {
					UtilTool.logStatic("postData failed, switch host");
					String uploadUpdateUrl = sUploadUpdateURL;
					if (!mIsUseNewUrl) {
						try {
							uploadUpdateUrl = Base64.decodeToString(UPLOAD_UPDATE_URL_OLD, "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// needSwitch is false so the retry does not pick another IP, and the result of
					// this second attempt never adjusts any weight.
					if (RET_ERRO_MALFORMEDURLEXCEPTION == prepareConnect(postBean, uploadUpdateUrl, false)) {
						postBean.mState = 2;
					} else {
						try {
							onPost(postBean);
						} catch (Throwable e) {
							postBean.mState = 2;
						}
					}
				}
			}
		}
	}

	public abstract void onPost(PostBean postBean) throws Throwable;

	/**
	 * Joins the mData of the bean and its mNext chain with CRLF, stopping at the first null link
	 * or null mData; for example, a chain A, B, C gives "A\r\nB\r\nC".
	 */
	protected StringBuilder buildData(PostBean postBean) {
		StringBuilder builder = new StringBuilder(postBean.mData);
		PostBean temp = postBean.mNext;
		while (temp != null && temp.mData != null) {
			builder.append("\r\n").append(temp.mData);
			temp = temp.mNext;
		}
		return builder;
	}

	/**
	 * Returns RET_ERRO_NONE, RET_ERRO_EXCEPTION or RET_ERRO_MALFORMEDURLEXCEPTION, and a non-null
	 * preferUrl always overrides the computed host.
	 */
	public int prepareConnect(PostBean postBean, String preferUrl, boolean needSwitch) {

		int ret = RET_ERRO_NONE;
		try {
			URL url;

			String uploadTopdataUrl = sUploadTopdataURL;
			String uploadUpdateUrl = sUploadUpdateURL;
			// In debug mode the old/new flag and IP switching are ignored, and only preferUrl or
			// the debug URL is used.
			if (!StatisticsManager.getInstance(mContext).getDebugMode()) {
				if (!mIsUseNewUrl) {
					try {
						uploadTopdataUrl = Base64.decodeToString(UPLOAD_TOPDATA_URL_OLD,"utf-8");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						uploadUpdateUrl = Base64.decodeToString(UPLOAD_UPDATE_URL_OLD,"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (needSwitch) { // 随机切换到一个ip
					// The random IP replaces both hosts, so the bean's ids no longer change the
					// destination.
					mCurIpBean = IpSwitchController.getRandomIpBean();
					if (mCurIpBean != null) {
						uploadTopdataUrl = URL_PREFIX + mCurIpBean.getIp() + URL_SUFFIX;
						uploadUpdateUrl = uploadTopdataUrl;
						UtilTool.logStatic("switch to ip: " + mCurIpBean.getIp());
					}
				}
				// Function id 19 always targets the topdata host and has BASIC_CONTROL appended
				// after the host.
				if (postBean.mFunId == 19) {
					mHost = preferUrl != null ? preferUrl: uploadTopdataUrl;
					/**
					 * 分支,提交数据
					 */
					url = new URL(mHost + BASIC_CONTROL);

				} else {
					// Log id 45 goes to the topdata host and all other logs go to the update host.
					if (postBean.mLogId == 45) {
						mHost = preferUrl != null ? preferUrl: uploadTopdataUrl;
					} else {
						mHost = preferUrl != null ? preferUrl: uploadUpdateUrl;
					}
					url = new URL(mHost);
				}
			} else {
				if (preferUrl != null) {
					mHost = preferUrl;
				} else {
					mHost = POST_DATA_DEBUG_URL;
				}
				url = new URL(mHost);
			}
			// Function id 1030 overrides every earlier choice, debug mode included, by using the
			// bean's mData itself as the URL.
			if (postBean.mFunId == 1030) {
				if (preferUrl != null) {
					mHost = preferUrl;
				} else {
					mHost = postBean.mData;
				}
				url = new URL(mHost);
			}

			// --------设置代理------ 如果是CMWAP或者UNIWAP，将用到代理。
			Proxy proxy = null;
			// A proxy is used only for a CWWAP connection on a network type other than 1; any
			// failure while building the proxy leaves it null, so the request then goes out
			// directly.
			if (UtilTool.isCWWAPConnect(mContext)
					&& UtilTool.getNetWorkType(mContext) != 1) {
				try {
					if (UtilTool.getNetWorkType(mContext) == 2) {
						// 通过android.net.Proxy中的方法获得接入点设置
						String host = android.net.Proxy.getDefaultHost();
						int port = android.net.Proxy.getDefaultPort();
						proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
					} else {
						// 其他网络类型使用UtilTool获取的代理
						String host = UtilTool.getProxyHost(mContext);
						int port = UtilTool.getProxyPort(mContext);
						proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
					}

				} catch (Exception e) {
				}
			}
			// ------------------------

			HttpURLConnection urlConn;
			if (proxy == null) {
				// 联网
				urlConn = (HttpURLConnection) url.openConnection();
			} else {
				// 如果是CMWAP或者UNIWAP，将用到代理。
				urlConn = (HttpURLConnection) url.openConnection(proxy);
			}
			// 允许输入输出
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			// 设置是否使用POST
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setInstanceFollowRedirects(true);
			// 设置连接超时
			urlConn.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			// 设置读取超时
			urlConn.setReadTimeout(HTTP_REQUEST_TIMEOUT);

			// 设置发送文本的 content-type
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 同时上传sdk版本号
			urlConn.setRequestProperty("sdk_version", "1.63");
			urlConn.setRequestProperty("package", mContext.getPackageName());
			mUrlConn = urlConn;
		} catch (MalformedURLException e) {
			// Kept apart from other errors because postData skips onPost only for this code.
			ret = RET_ERRO_MALFORMEDURLEXCEPTION;
		} catch (Exception e) {
			ret = RET_ERRO_EXCEPTION;
			e.printStackTrace();
		}
		// 如果topdata域名访问失败  则再用更新服务器URL发一次
		if (ret != RET_ERRO_NONE && sUploadTopdataURL.equals(mHost)
				&& !sUploadTopdataURL.equals(sUploadUpdateURL)) {
			UtilTool.logStatic("prepareConnection failed, switch host");
			ret = prepareConnect(postBean, sUploadUpdateURL, false);
		}
		return ret;
	}
}
