/*
 * Calls /api/v1/health and parses the reply into a HealthBean. The base URL is picked once in the
 * static initializer from the host's custom domain setting, and each request then chooses the test
 * or production URL. All instances share one lazily built OkHttp client with a CryptoInterceptor.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.http.bean.HealthBean;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DomainHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HealthAction extends SimpleAction<HealthBean> {
	public static final String TAG = "HealthAction";

	static final String TEST_BASE_URL;
  static String BASE_URL;
	static boolean IS_FULL_IP = false;

  static {
    DomainHelper domainHelper = DomainHelper
        .getInstance(LuckyDogCore.getInstance().getHostContext());
    Uri uri = domainHelper.getCustomDomain();
    // A bare IP domain becomes the base URL as is and sets IS_FULL_IP, so requests later add a
    // Host header.
    if (uri != null && domainHelper.isIP()) {
      LogUtils.d(TAG, "domain is IP: uri = " + uri.toString());
      BASE_URL = uri.toString();
			IS_FULL_IP = true;
    } else if (uri != null) {
      String host = uri.getHost();
      LogUtils.d(TAG, "static initializer: host = " + host);
      if (TextUtils.isEmpty(host)) {
        throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
      }
      BASE_URL =
          "http://task" + "." + host;
      if (!BASE_URL.endsWith("/")) {
        BASE_URL = BASE_URL + "/";
      }
			IS_FULL_IP = false;
    } else {
      // Without a custom domain, the encoded default is decoded and any newline removed.
      BASE_URL = new String(
          Base64.decode("aHR0cHM6Ly90YXNrLmJkLWx1Y2t5ZG9nLmNvbS8K", Base64.NO_WRAP)
      ).replace("\n","");
			IS_FULL_IP = false;
    }

    TEST_BASE_URL = new String(
        Base64.decode("aHR0cDovL3NnYW10YXNrd2ViczAxLnJtei5nb21vLmNvbTo4MDg4Lwo=", Base64.NO_WRAP)
    ).replace("\n","");
  }

	protected final Context mContext = LuckyDogCore.getInstance().getHostContext();

	private static volatile OkHttpClient cryptoClient;

	public HealthAction() {
		super(TAG, HealthBean.class, "/api/v1/health");
	}

	@Override
	protected String getBaseUrl() {
		// Evaluated per call, so the test flag can change between requests.
		return LuckyDogCore.getInstance().getParams().isTestServer()
				? TEST_BASE_URL
				: BASE_URL;
	}
	@Override
	protected void prepareRequest(Request.Builder builder) throws Exception {
		super.prepareRequest(builder);
		// Only IP-based URLs need the Host header; here it is the fixed name "task".
		if (IS_FULL_IP) {
			builder.addHeader("Host", "task");
		}
	}


	/**
	 * This client is held in this class's own static field and is separate from the upload client,
	 * even though both lock the same class object during creation.
	 */
	@Override protected OkHttpClient getClient() {
		if (cryptoClient == null) {
			synchronized (LuckyDogAction.class) {
				if (cryptoClient == null) {
					CryptoInterceptor interceptor = new CryptoInterceptor();
					cryptoClient = newClient(interceptor).build();
				}
			}
		}

		return cryptoClient;
	}

	@Override
	protected HealthBean parse(@NonNull final String data) throws Exception {
		HealthBean bean = super.parse(data);
		if(Boolean.TRUE.toString().equals("false") && bean != null){
			LogUtils.d(TAG, "parse: 强制服务器health接口异常");
			bean.setCode(-1);
		}
		return bean;
	}

}
