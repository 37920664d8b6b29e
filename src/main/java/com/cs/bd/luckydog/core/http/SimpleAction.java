/*
 * Builds and runs one blocking HTTP call per action and turns the response body into a typed
 * result. proceed() always goes through the same steps in order: it joins the base URL and the
 * path, lets prepareUrl add query parameters, lets prepareRequest set the method and body,
 * executes the call on the client from getClient(), and hands the text to parse(). Subclasses
 * change one step by overriding that hook. A non-2xx status throws before parse() runs. The
 * response is closed on every path. Every action that does not override getClient() shares one
 * lazily built client.
 */
package com.cs.bd.luckydog.core.http;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.async.Task;
import flow.frame.util.DomainHelper;
import flow.frame.util.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request: getBaseUrl() joined with the path, query parameters from prepareUrl, method
 * and body from prepareRequest, run by getClient(). A 2xx body goes to parse(); any other status
 * throws an IOException.
 */
public class SimpleAction<T> {
    public static final String TAG = "SimpleAction";

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_WRITE_TIMEOUT_SECONDS = 30;

    /**
     * Volatile so that the double-checked creation in getClient() hands other threads a fully
     * built client.
     */
    private static volatile OkHttpClient sDefaultClient;

    /**
     * mTag is used both as the log tag and as the OkHttp request tag.
     */
    protected final String mTag;
    /**
     * The type that the default parse() deserializes the body into.
     */
    protected final Type mType;
    /**
     * May be null or empty; join() then uses the base URL alone.
     */
    protected final String mPath;

    public SimpleAction(String tag, Type type, String path) {
        mTag = tag;
        mType = type;
        mPath = path;
    }

    /**
     * A client builder with the project's timeouts and, when given, the interceptor as an
     * application interceptor (it sees the request before okhttp adds its own headers).
     */
    public static OkHttpClient.Builder newClient(@Nullable Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }

    /**
     * Default: one shared client without interceptor.
     */
    @NonNull
    protected OkHttpClient getClient() {
        // The first check skips the lock once the client exists. The second check, inside the
        // lock, keeps two racing threads from building two clients.
        if (sDefaultClient == null) {
            synchronized (SimpleAction.class) {
                if (sDefaultClient == null) {
                    sDefaultClient = newClient(null).build();
                }
            }
        }
        return sDefaultClient;
    }

    /**
     * Default: the host's custom domain as given (cfg_commerce_custom_domain).
     */
    protected String getBaseUrl() {
        Uri uri = DomainHelper.getInstance(LuckyDogCore.getInstance().getHostContext())
                .getCustomDomain();
        // A missing domain fails fast with IllegalStateException, before any URL is built or any
        // request is sent.
        if (uri == null) {
            throw new IllegalStateException("No base url: cfg_commerce_custom_domain is not set");
        }
        return uri.toString();
    }

    /**
     * Adds query parameters. Default: nothing.
     */
    protected void prepareUrl(HttpUrl.Builder builder) {
    }

    /**
     * Sets method, body and headers. Default: GET.
     */
    protected void prepareRequest(Request.Builder builder) throws Exception {
        builder.get();
    }

    /**
     * Turns a successful response body into the result. Default: the body as JSON of mType.
     */
    protected T parse(@NonNull String body) throws Exception {
        return JSON.from(body, mType);
    }

    /**
     * Runs the request on the calling thread.
     */
    public T proceed() throws Exception {
        // HttpUrl.get throws IllegalArgumentException when the joined text is not a valid http or
        // https URL, for example a base without a scheme.
        HttpUrl.Builder urlBuilder = HttpUrl.get(join(getBaseUrl(), mPath)).newBuilder();
        prepareUrl(urlBuilder);
        // The URL is fixed here, before prepareRequest runs, so subclasses must add query
        // parameters in prepareUrl, not later.
        Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.build()).tag(mTag);
        prepareRequest(requestBuilder);
        Request request = requestBuilder.build();
        LogUtils.d(mTag, "proceed: ", request.method(), " ", request.url());
        // execute() blocks the calling thread until the response arrives or a timeout hits (15 s
        // to connect, 30 s to read or write).
        try (Response response = getClient().newCall(request).execute()) {
            // isSuccessful() is true only for codes 200 to 299. For example, a 404 throws "HTTP
            // 404 Not Found for <url>" as an IOException, and parse() is never reached.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message()
                        + " for " + request.url());
            }
            ResponseBody body = response.body();
            // A missing body becomes "", so parse() always gets non-null text. string() reads the
            // whole body into memory.
            String text = body != null ? body.string() : "";
            LogUtils.d(mTag, "proceed: response = ", text);
            return parse(text);
        }
    }

    /**
     * A task whose exec runs {@link #proceed()}.
     */
    public Task<Void, T> asTask() {
        // Each call builds a new Task that ignores its input. The request runs only when exec is
        // called, not when the task is created.
        return new Task<Void, T>() {
            @Override
            public T exec(Void input) throws Exception {
                return proceed();
            }
        };
    }

    /**
     * Joins base and path with exactly one '/' between them.
     */
    private static String join(String base, @Nullable String path) {
        if (path == null || path.isEmpty()) {
            return base;
        }
        String left = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return path.startsWith("/") ? left + path : left + "/" + path;
    }
}
