/*
 * Sends upload requests to an uploader server whose base URL is chosen once, at class load, from
 * the host context's custom domain. Each request then picks the test or production URL. All
 * instances share one lazily built OkHttp client carrying a FileCryptoInterceptor. Each request
 * gets the upload API key as a query parameter and a form Content-Type header, and a Host header
 * when the domain is a bare IP.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DomainHelper;
import flow.frame.util.JSON;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class FileUploadAction<T> extends SimpleAction<T> {

  static final String TEST_BASE_URL;
  public static final String TAG = "FileUploadAction";
  static String BASE_URL;
  private static boolean IS_FULL_IP = false;

  static {
    DomainHelper domainHelper =
        DomainHelper.getInstance(LuckyDogCore.getInstance().getHostContext());
    Uri uri = domainHelper.getCustomDomain();
    // An IP domain is used verbatim as the base URL. Because that URL carries no host name,
    // IS_FULL_IP makes prepareRequest supply one in a Host header.
    if (uri != null && domainHelper.isIP()) {
      LogUtils.d(TAG, "domain is IP: uri = " + uri.toString());
      BASE_URL = uri.toString();
      IS_FULL_IP = true;
    } else if (uri != null) {
      LogUtils.d(TAG, "static initializer: host=" + uri.getHost());
      String host = uri.getHost();
      if (TextUtils.isEmpty(host)) {
        throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
      }
      BASE_URL = "http://uploader" + "." + host;
      if (!BASE_URL.endsWith("/")) {
        BASE_URL = BASE_URL + "/";
      }
      IS_FULL_IP = false;
    } else {
      // With no custom domain configured, a built-in encoded default is decoded and any newline
      // stripped.
      BASE_URL = new String(
          Base64.decode("aHR0cHM6Ly91cGxvYWRlci5iZC1sdWNreWRvZy5jb20K", Base64.NO_WRAP)
      ).replace("\n", "");
      IS_FULL_IP = false;
    }

    TEST_BASE_URL = new String(
        Base64.decode("aHR0cHM6Ly91cGxvYWRlci5nb2ZvcmFuZHJvaWQuY29tCg==", Base64.NO_WRAP)
    ).replace("\n", "");
  }

  protected final Context mContext = LuckyDogCore.getInstance().getHostContext();

  private static volatile OkHttpClient cryptoClient;

  public FileUploadAction(String tag, Type type, String path) {
    super(tag, type, path);
  }

  /**
   * Double-checked lazy creation: the volatile field lets callers skip the lock once the client
   * exists, and the second null check inside the lock keeps two racing threads from each building
   * a client.
   */
  public static OkHttpClient getCryptoClient() {
    if (cryptoClient == null) {
      synchronized (LuckyDogAction.class) {
        if (cryptoClient == null) {
          FileCryptoInterceptor interceptor = new FileCryptoInterceptor();
          cryptoClient = newClient(interceptor).build();
        }
      }
    }
    return cryptoClient;
  }

  @Override
  @NonNull
  protected OkHttpClient getClient() {
    return getCryptoClient();
  }

  @Override
  protected String getBaseUrl() {
    // Checked on every call, so switching the test-server flag takes effect without reloading the
    // class.
    return LuckyDogCore.getInstance().getParams().isTestServer()
        ? TEST_BASE_URL : BASE_URL;
  }

  @Override
  protected void prepareUrl(HttpUrl.Builder builder) {
    super.prepareUrl(builder);
    builder.addQueryParameter("api_key",
        LuckyDogCore.getInstance().getParams().getApiKeyForUpload());
  }

  @Override
  protected void prepareRequest(Request.Builder builder) throws Exception {
    super.prepareRequest(builder);
    builder.addHeader("Content-Type", MediaTypes.FORM.toString());
    if (IS_FULL_IP) {
      // Only set for IP domains, where the Host is built from the host app's package name.
      builder.addHeader("Host", "luckydog" + "." + mContext.getPackageName());
    }
  }

  /**
   * For a String target the body is returned untouched. Otherwise a body that JSON.parse turns
   * into null raises ApiException before super.parse is tried.
   */
  @Override
  protected T parse(@NonNull String s) throws Exception {
    T result;
    if (mType == String.class) {
      result = (T)s;
    } else {
      JSONObject obj = JSON.parse(s);
      if (obj == null) {
        throw new ApiException("Unable to parse json data from: " + s);
      }
      result = super.parse(s);
    }
    return result;
  }
}
