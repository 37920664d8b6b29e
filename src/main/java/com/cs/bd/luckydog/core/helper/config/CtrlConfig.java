/*
 * Reads and writes the SDK's control values in the "ctrl" preference file, one key per value, with
 * lottery times stored under one key per event id. The two methods that read and then write a
 * value are synchronized on the config, so two threads in the process never both compute from the
 * same old value.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.pm.PackageInfo;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * Control values of the SDK under the "ctrl" prefix: the last init params, the host version at
 * first setup, the server's device id, the auto-open flag, lottery times and the slot count.
 */
public class CtrlConfig extends AbsConfig {
    public static final String PREFIX = "ctrl";
    public static final String TAG = "CtrlConfig";

    private static final String KEY_INIT_PARAMS = "init_params";
    private static final String KEY_FIRST_SETUP_CLIENT_VERSION = "first_setup_client_version";
    private static final String KEY_SERVER_DID = "server_did";
    private static final String KEY_ONCE_AUTO_OPEN_LOTTERY = "once_auto_open_lottery";
    private static final String KEY_LAST_LOTTERY_TIME_PREFIX = "last_lottery_time_";
    private static final String KEY_SLOT_ALL_COUNT = "slot_all_count";

    public CtrlConfig() {
        super(PREFIX);
    }

    /**
     * Stores the params as their JSON (Params.toString()).
     */
    public void saveInitParams(Params params) {
        // A null string is treated by SharedPreferences as removing the key, so saving null params
        // clears the saved ones.
        mPref.putString(KEY_INIT_PARAMS, params != null ? params.toString() : null);
    }

    /**
     * The last saved params, or null when none were saved or they cannot be parsed.
     */
    @Nullable
    public Params getSavedInitParams() {
        return Params.from(mPref.getString(KEY_INIT_PARAMS, null));
    }

    /**
     * The host's versionCode at the first call, saved then and returned unchanged afterwards.
     */
    public synchronized int getFirstSetupClientVersion() {
        // -1 marks a value never saved. Every saved value is at least 0, because a failed lookup
        // stores 0.
        int version = mPref.getInt(KEY_FIRST_SETUP_CLIENT_VERSION, -1);
        if (version < 0) {
            // If the package lookup fails, 0 is stored, so the lookup is never retried.
            version = 0;
            try {
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                version = info.versionCode;
            } catch (Exception e) {
                LogUtils.d(TAG, "getFirstSetupClientVersion: ", e);
            }
            // Traced: a first call under versionCode 120 stores and returns 120, and calls after
            // an update to 130 still return 120.
            mPref.putInt(KEY_FIRST_SETUP_CLIENT_VERSION, version);
            LogUtils.d(TAG, "getFirstSetupClientVersion: saved ", version);
        }
        return version;
    }

    /**
     * Whether the first lottery was already opened automatically.
     */
    public boolean isOnceAutoOpenLottery() {
        return mPref.getBoolean(KEY_ONCE_AUTO_OPEN_LOTTERY, false);
    }

    /**
     * A one-way flag; nothing here clears it again.
     */
    public void setOnceAutoOpenLottery() {
        mPref.putBoolean(KEY_ONCE_AUTO_OPEN_LOTTERY, true);
    }

    /**
     * Stores the last lottery time of the event (-1 resets it).
     */
    public void saveLastLotteryTime(int eventId, long time) {
        // One key per event: event 42 is stored under "last_lottery_time_42".
        mPref.putLong(KEY_LAST_LOTTERY_TIME_PREFIX + eventId, time);
    }

    /**
     * The device id the server last reported in its envelope, or null.
     */
    @Nullable
    public String getServerDid() {
        return mPref.getString(KEY_SERVER_DID, null);
    }

    public void setServerDid(String did) {
        mPref.putString(KEY_SERVER_DID, did);
    }

    /**
     * Counts one more claimed slot reward, over the whole life of the install.
     */
    public synchronized void addSlotAllCount() {
        // The count is read, incremented and written back. apply updates the in-memory values at
        // once, so two calls in a row add 2.
        mPref.putInt(KEY_SLOT_ALL_COUNT, getSlotAllCount() + 1);
    }

    public int getSlotAllCount() {
        return mPref.getInt(KEY_SLOT_ALL_COUNT, 0);
    }
}
