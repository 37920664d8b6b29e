/*
 * A thin wrapper over one private SharedPreferences file per prefix: prefix "ctrl" gives
 * "luckydog_ctrl". Every setter applies its own edit, so writes reach memory at once and disk
 * later, and setters return this so calls can chain. The encrypted companion file, such as
 * "luckydog_ctrl_encrypt", is created lazily on first request.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Set;

/**
 * SharedPreferences of one prefix (file "luckydog_&lt;prefix&gt;"), plus its encrypted companion.
 */
public class Pref {
    public static final String FILE_PREFIX = "luckydog_";

    private final Context mContext;
    private final String mName;
    private final SharedPreferences mSp;
    private volatile EncryptPref mEncryptPref;

    Pref(Context context, String prefix) {
        mContext = context;
        mName = FILE_PREFIX + prefix;
        mSp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /**
     * The encrypted preference of the same prefix, in its own file.
     */
    public EncryptPref getEncryptPref() {
        // Double-checked locking on the volatile field, so each Pref creates only one EncryptPref
        // even when several threads ask at once.
        if (mEncryptPref == null) {
            synchronized (this) {
                if (mEncryptPref == null) {
                    mEncryptPref = new EncryptPref(mContext, mName + "_encrypt");
                }
            }
        }
        return mEncryptPref;
    }

    @Nullable
    public String getString(String key, @Nullable String def) {
        return mSp.getString(key, def);
    }

    public Pref putString(String key, @Nullable String value) {
        // Each put is its own edit and apply, so chained puts are not written together as one
        // unit.
        mSp.edit().putString(key, value).apply();
        return this;
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public Pref putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
        return this;
    }

    public Pref putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public Pref putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
        return this;
    }

    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> def) {
        // Android says the returned set must not be modified, so copy it before changing it.
        return mSp.getStringSet(key, def);
    }

    /**
     * SharedPreferences treats a null set as removing the key.
     */
    public Pref putStringSet(String key, @Nullable Set<String> value) {
        mSp.edit().putStringSet(key, value).apply();
        return this;
    }
}
