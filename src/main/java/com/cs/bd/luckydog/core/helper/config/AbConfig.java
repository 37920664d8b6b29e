/*
 * Fetches the server's AB answer on a background task and caches it as a JSON string in the "ab"
 * preference file. getProperties parses that string on every call, so readers see the last stored
 * answer. An AtomicBoolean prevents overlapping fetches, and only a valid answer replaces the
 * cache.
 */
package com.cs.bd.luckydog.core.helper.config;

import com.cs.bd.luckydog.core.http.api.LuckyDogAction;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.async.Task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AB values under the "ab" prefix: the server's /api/v1/ab answer, kept as JSON until the next
 * fetch replaces it.
 */
public class AbConfig extends AbsConfig {
    public static final String PREFIX = "ab";
    public static final String TAG = "AbConfig";
    public static final String PATH = "/api/v1/ab";

    private static final String KEY_PROPERTIES = "properties";

    private final AtomicBoolean mFetching = new AtomicBoolean();

    public AbConfig() {
        super(PREFIX);
    }

    /**
     * Fetches the AB answer in the background and stores it. The first setup of the process always
     * fetches; a repeated setup (notFirstInit) fetches only while nothing is stored. At most one
     * fetch runs at a time; a failed fetch keeps what is stored.
     */
    public void prepare(boolean notFirstInit) {
        // On a repeated setup with an answer already cached, the network is skipped. The first
        // setup refreshes the cache even when it holds an answer.
        if (notFirstInit && mPref.getString(KEY_PROPERTIES, null) != null) {
            LogUtils.d(TAG, "prepare: AB already stored, no fetch on a repeated setup");
            return;
        }
        // compareAndSet flips false to true in one atomic step, so when two callers race, exactly
        // one of them fetches.
        if (!mFetching.compareAndSet(false, true)) {
            LogUtils.d(TAG, "prepare: a fetch is already running");
            return;
        }
        new Task<Void, AbProperties>() {
            @Override
            public AbProperties exec(Void input) throws Exception {
                try {
                    AbProperties properties = new LuckyDogAction<AbProperties>(TAG, AbProperties.class, PATH) {
                    }.proceed();
                    // An answer without slot_style is returned but not stored, so the previous
                    // cache is kept.
                    if (properties != null && properties.isValid()) {
                        mPref.putString(KEY_PROPERTIES, properties.toString());
                        LogUtils.d(TAG, "prepare: AB stored ", properties);
                    }
                    return properties;
                } catch (Exception e) {
                    LogUtils.d(TAG, "prepare: AB fetch failed ", e);
                    // The exception is rethrown so the task ends as failed; the stored answer is
                    // left as it was.
                    throw e;
                } finally {
                    // The flag is cleared after both success and failure. Without this, one failed
                    // fetch would block every later prepare for the life of the process.
                    mFetching.set(false);
                }
            }
        }.async().exec();
    }

    /**
     * The stored AB values; empty (every scene style 0) before the first successful fetch.
     */
    public AbProperties getProperties() {
        // from gives null for a missing or unparsable string. A new AbProperties has a null map,
        // so getSlotStyle returns 0 for every scene.
        AbProperties properties = AbProperties.from(mPref.getString(KEY_PROPERTIES, null));
        return properties != null ? properties : new AbProperties();
    }
}
