/*
 * The base for all task-server calls. It fixes the base URL, the signing client and the handling
 * of the response envelope, and it can flush local settlement records before a request. proceed()
 * first settles if the flag is set, then runs SimpleAction's pipeline. parse() unwraps the
 * envelope, stores the server's did, rejects non-zero codes, and passes the data to parseData and
 * then onParsed, which subclasses override. Settlement uses a nested action on the same client
 * under a static lock.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.config.EarnConfig;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import flow.frame.util.DataUtil;
import flow.frame.util.JSON;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * An action of the task server (/api/v1/...). The base URL is HealthAction's; every
 * request goes through one shared client that carries the crypto interceptor. The answer is the
 * envelope {"code","msg","timestamp","did","currency_symbol","data"}: a code other than 0 throws
 * an ApiException with that code, the did is kept in the ctrl config, and data goes to
 * parseData(). Results that hold a timestamp (or lists of them) get the envelope's timestamp.
 */
public class LuckyDogAction<T> extends SimpleAction<T> {
    public static final String TAG = "LuckyDogAction";

    private static final String SETTLE_PATH = "/api/v1/settle";
    private static final int CODE_OK = 0;
    /**
     * Used when the envelope has no code, so a missing code counts as a refusal, not as success.
     */
    private static final int CODE_UNKNOWN = -1;

    /**
     * Held while local settlement records are sent, so two actions never send the same records.
     */
    private static final Object SETTLE_LOCK = new Object();

    /**
     * Shared by all task-server actions and kept apart from SimpleAction's default client, so
     * plain SimpleActions never get the signing interceptor. It is volatile for the double-checked
     * creation.
     */
    private static volatile OkHttpClient cryptoClient;

    /**
     * Volatile so that a flag set on one thread is seen by proceed() on another. It is never
     * reset, so every proceed() call on the same action settles again.
     */
    private volatile boolean mForceSettlement;

    public LuckyDogAction(String tag, Type type, String path) {
        super(tag, type, path);
    }

    /**
     * Before this action's own request, the local settlement records (EarnConfig) are sent to
     * the settle endpoint and, once the server took them, removed. A failed settlement is only
     * logged: the records stay for the next time and this action still runs.
     */
    public LuckyDogAction<T> setForceSettlement() {
        mForceSettlement = true;
        return this;
    }

    @Override
    public T proceed() throws Exception {
        // Settlement failures are swallowed inside settleLocalRecords, so super.proceed() always
        // runs after it.
        if (mForceSettlement) {
            settleLocalRecords();
        }
        return super.proceed();
    }

    @Override
    protected String getBaseUrl() {
        // The test flag is read on every call, so a switch applies to the next request.
        return LuckyDogCore.getInstance().getParams().isTestServer()
                ? HealthAction.TEST_BASE_URL
                : HealthAction.BASE_URL;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        if (HealthAction.IS_FULL_IP) {
            // Needed only when the base URL is a raw IP.
            builder.addHeader("Host", "task");
        }
    }

    /**
     * One client for every LuckyDogAction, built once under the lock HealthAction and
     * FileUploadAction also take.
     */
    @NonNull
    @Override
    protected OkHttpClient getClient() {
        if (cryptoClient == null) {
            synchronized (LuckyDogAction.class) {
                if (cryptoClient == null) {
                    cryptoClient = newClient(new CryptoInterceptor()).build();
                }
            }
        }
        return cryptoClient;
    }

    @Override
    protected T parse(@NonNull String body) throws Exception {
        JsonObject envelope;
        try {
            // A syntax error and a null result both end up as an ApiException with code -1 and the
            // raw body in its message. Exceptions of other types pass through unchanged.
            envelope = JSON.from(body, JsonObject.class);
        } catch (JsonParseException e) {
            envelope = null;
        }
        if (envelope == null) {
            throw new ApiException("Unable to parse json data from: " + body);
        }
        // The did is stored before the code is checked, so even a refused answer updates it.
        String did = getString(envelope, "did");
        if (!TextUtils.isEmpty(did)) {
            Configs.getInstance(LuckyDogCore.getInstance().getHostContext())
                    .getCtrlConfig().setServerDid(did);
        }
        // For example, {"code":0,"data":{...}} passes, {"code":1001,"msg":"m"} throws an
        // ApiException with mErr 1001, and an envelope with no code throws with -1.
        int code = getInt(envelope, "code", CODE_UNKNOWN);
        if (code != CODE_OK) {
            throw new ApiException(getString(envelope, "msg"), code);
        }
        JsonElement data = envelope.get("data");
        // An absent or JSON-null data gives parseData null. Otherwise data is serialized back to
        // text and parsed again.
        T result = parseData(data == null || data.isJsonNull() ? null : data.toString());
        // onParsed runs only for accepted envelopes and after parseData, so overrides always see
        // the finished result.
        onParsed(result, envelope);
        return result;
    }

    /**
     * Turns the envelope's data (JSON text, null when absent) into the result. Default: JSON of
     * mType.
     */
    protected T parseData(String data) throws Exception {
        return JSON.from(data, mType);
    }

    /**
     * Called with the result of parseData and the whole envelope. Default: the envelope's
     * timestamp goes to a timestamp-holding result, or to each such element of a list result.
     */
    protected void onParsed(@Nullable T result, @NonNull JsonObject envelope) {
        JsonElement element = envelope.get("timestamp");
        if (element == null || element.isJsonNull()) {
            return;
        }
        // A null result matches neither branch, so nothing is set. List elements that do not hold
        // a timestamp are skipped.
        long timestamp = element.getAsLong();
        if (result instanceof ITimestampHolder) {
            ((ITimestampHolder) result).setTimestamp(timestamp);
        } else if (result instanceof List) {
            for (Object item : (List<?>) result) {
                if (item instanceof ITimestampHolder) {
                    ((ITimestampHolder) item).setTimestamp(timestamp);
                }
            }
        }
    }

    @Nullable
    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // For a JSON number, getAsString returns its text, so a numeric did or msg is still read.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static int getInt(JsonObject object, String key, int def) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? def : element.getAsInt();
    }

    /**
     * Sends the local settlement records, if any, and removes the ones the server took.
     */
    private static void settleLocalRecords() {
        Context context = LuckyDogCore.getInstance().getHostContext();
        EarnConfig earnConfig = Configs.getInstance(context).getEarnConfig();
        // The whole read, send and remove sequence holds SETTLE_LOCK. A second forcing action
        // waits and then sees only the records the first one left.
        synchronized (SETTLE_LOCK) {
            List<Long> records = earnConfig.getLocalSettlementRecords();
            // Only the count is sent, not the record values; records stays as the snapshot of what
            // was sent.
            int count = DataUtil.getSize(records);
            // With no records, no settle request is made at all.
            if (count <= 0) {
                return;
            }
            try {
                // SettleAction never sets the forcing flag, so it does not recurse. Its user-info
                // answer is discarded.
                new SettleAction(count).proceed();
            } catch (Exception e) {
                LogUtils.e(TAG, "settleLocalRecords: failed, the records are kept", e);
                return;
            }
            // Records added while the request ran are kept; EarnConfig's methods lock on itself.
            synchronized (earnConfig) {
                List<Long> left = earnConfig.getLocalSettlementRecords();
                if (left != null) {
                    for (Long record : records) {
                        // remove(Object) takes out one equal Long per sent record. For example,
                        // with sent [1,1] and left [1,1,1], one record stays.
                        left.remove(record);
                    }
                }
                // An emptied list is stored as null, so an empty list is never written back.
                earnConfig.setLocalSettlementRecords(DataUtil.isEmpty(left) ? null : left);
            }
            LogUtils.d(TAG, "settleLocalRecords: settled " + count + " records");
        }
    }

    /**
     * Credits count local settlement records at the server; answers the user info.
     */
    private static final class SettleAction extends LuckyDogAction<UserInfoV2> {
        private final int mCount;

        SettleAction(int count) {
            super("SettleAction", UserInfoV2.class, SETTLE_PATH);
            mCount = count;
        }

        @Override
        protected void prepareUrl(HttpUrl.Builder builder) {
            super.prepareUrl(builder);
            // For example, three records give ?count=3, to which the interceptor later adds
            // api_key and device_id before signing.
            builder.addQueryParameter("count", String.valueOf(mCount));
        }
    }
}
