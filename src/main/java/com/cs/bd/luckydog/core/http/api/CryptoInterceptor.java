/*
 * Rewrites every request made through the task client. It adds the api_key query parameter
 * (skipped in upload mode) and device_id, then signs the final method, encoded path, encoded query
 * and body bytes with HMAC-SHA256. The hex digest goes into the X-Signature header. The secret,
 * key and device id are read from LuckyDogCore on each request, so changes apply at once. Signing
 * happens after the URL is rewritten, so the added parameters are covered by the signature.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;

import flow.frame.lib.StatisticHelper;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Adds api_key and device_id as query parameters and signs the request: header X-Signature =
 * lower-case hex HMAC-SHA256(api secret, method + encoded path + encoded query + body bytes).
 */
public class CryptoInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ALGORITHM = "HmacSHA256";

    /**
     * True for the upload pair: api_key is then already in the URL (FileUploadAction) and the
     * upload secret signs.
     */
    private final boolean mUpload;

    public CryptoInterceptor() {
        this(false);
    }

    CryptoInterceptor(boolean upload) {
        mUpload = upload;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = LuckyDogCore.getInstance().getHostContext();
        Params params = LuckyDogCore.getInstance().getParams();
        // An empty or missing secret fails the call with an IOException before anything is sent.
        String secret = mUpload ? params.getApiSecretForUpload() : params.getApiSecret();
        if (TextUtils.isEmpty(secret)) {
            throw new IOException("No api secret to sign " + request.url().encodedPath());
        }

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        if (!mUpload) {
            // setQueryParameter replaces an existing value instead of appending, so the request
            // ends up with exactly one api_key and one device_id.
            urlBuilder.setQueryParameter("api_key", params.getApiKey());
        }
        urlBuilder.setQueryParameter("device_id", StatisticHelper.getInstance(context).getUDID());
        HttpUrl url = urlBuilder.build();

        String query = url.encodedQuery();
        // The parts are concatenated with no separator. For example, GET on /api/v1/user with
        // query api_key=K&device_id=D signs "GET/api/v1/userapi_key=K&device_id=D", followed by
        // the body bytes. A null query counts as "".
        String text = request.method() + url.encodedPath() + (query != null ? query : "");
        String signature = sign(secret, text, bodyBytes(request.body()));
        // header() replaces any earlier X-Signature, so the request carries a single signature
        // computed over the rewritten URL.
        return chain.proceed(request.newBuilder()
                .url(url)
                .header("X-Signature", signature)
                .build());
    }

    /**
     * A request without a body (GET) is signed over zero body bytes. Otherwise the body is written
     * here once for signing and again when sent, so it must produce the same bytes both times; a
     * file body is read from disk twice.
     */
    private static byte[] bodyBytes(RequestBody body) throws IOException {
        if (body == null) {
            return new byte[0];
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readByteArray();
    }

    private static String sign(String secret, String text, byte[] body) throws IOException {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(secret.getBytes(UTF8), ALGORITHM));
            mac.update(text.getBytes(UTF8));
            // doFinal(body) feeds the body after the text, so the MAC covers text then body as one
            // stream.
            byte[] digest = mac.doFinal(body);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf undoes sign extension, and each byte becomes two lowercase hex
                // digits, high nibble first. For example, byte -1 gives "ff" and byte 10 gives
                // "0a". The 32-byte SHA-256 MAC gives 64 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16))
                        .append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any crypto failure, such as a missing algorithm or a rejected key, becomes an
            // IOException, which OkHttp reports as the call's failure.
            throw new IOException("Unable to sign the request", e);
        }
    }
}
