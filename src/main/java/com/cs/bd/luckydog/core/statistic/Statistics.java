/*
 * Static entry points for the SDK's 105 statistics events. Each event method starts from
 * builder(), which fills fun id, SDK entrance, aId and remark. It then adds its own fields, builds
 * a StatisticParams and passes it with an operation code to upload. upload formats the line with
 * toLine and sends it through StatisticsManager under the params' context. Any throwable from
 * formatting or sending is caught and logged.
 */
package com.cs.bd.luckydog.core.statistic;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.statistic.StatisticsManager;

/**
 * The SDK's 105 statistics. Each method builds one line (see StatisticParams) and hands it to
 * StatisticsManager with log id 105 and the SDK's fun id. A failing upload is only logged.
 */
public class Statistics {
    public static final String TAG = "Statistics";

    /**
     * Sent as the log id of every upload.
     */
    public static final int LOG_ID = 105;
    /**
     * The fun id of every line of this SDK.
     */
    public static final int FUN_ID = 1617;
    /**
     * The entrance of the SDK's own lines (see StatisticParams for the info flow rule).
     */
    public static final String ENTRANCE_SDK = "2";

    // Operation codes
    public static final String OP_APP_CUSTOM = "app_custom";
    /**
     * Operation codes are sent as given, as the third field of the line.
     */
    public static final String OP_CASH_OUT_SHOW = "cash_show";
    public static final String OP_CASH_OUT_CLICK = "cash_click";
    public static final String OP_AD_SHOW = "ad_show";
    public static final String OP_INNER_AD_SHOW = "inner_ad_show";
    public static final String OP_AD_FAIL = "ad_fail";
    public static final String OP_RAFFLE_REFRESH = "raffle_refresh";
    public static final String OP_SLOT_COMPLETED = "slot_done";

    /**
     * No instances; every member is static.
     */
    private Statistics() {
    }

    /**
     * Same value as FUN_ID, for callers outside this class.
     */
    public static int getFunId() {
        return FUN_ID;
    }

    /**
     * An app's custom line (LuckyDogStatisticsParams), with operation code "app_custom".
     */
    public static void uploadAppCustomEvent(StatisticParams params) {
        // The params are sent as given, without builder(), so the fun id, entrance, aId and remark
        // are whatever the caller set. upload files the line under params.mFunId.
        upload(params, OP_APP_CUSTOM);
    }

    public static void uploadCashOutShow(Activity activity) {
        // Carries only builder()'s defaults; the activity serves as the context.
        upload(builder(activity).build(), OP_CASH_OUT_SHOW);
    }

    public static void uploadCashOutClick(Activity activity) {
        upload(builder(activity).build(), OP_CASH_OUT_CLICK);
    }

    /**
     * A rewarded ad was shown at the position; the ad id is the associated object.
     */
    public static void uploadDetailAdShowSuccess(Context context, String position, int adId) {
        upload(builder(context).position(position).associatedObj(String.valueOf(adId)).build(), OP_AD_SHOW);
    }

    /**
     * A rewarded ad was shown; the remark is the server device id given.
     */
    public static void uploadInnerAdShowSuceess(Context context, String serverDid) {
        // Replaces the remark that builder() set with the caller's value.
        upload(builder(context).remark(serverDid).build(), OP_INNER_AD_SHOW);
    }

    /**
     * A big card refresh was clicked; the option result is the number of that refresh today.
     */
    public static void uploadClickRaffleRefresh(Context context, String tabCategory, int refreshCount) {
        upload(builder(context).tabCategory(tabCategory).optionResults(refreshCount).build(), OP_RAFFLE_REFRESH);
    }

    /**
     * No rewarded ad was loaded at the position.
     */
    public static void uploadDetailAdShowFail(Context context, String position) {
        upload(builder(context).position(position).build(), OP_AD_FAIL);
    }

    /**
     * A slot reward was claimed: the associated object is the count in a row on the page, the
     * remark the all-time count.
     */
    public static void uploadSlotCompleted(Context context, String sender, String countInRow, String position, String allCount) {
        // The remark set here replaces builder()'s server did with allCount, so the slot line
        // carries no server did.
        upload(builder(context).sender(sender).associatedObj(countInRow).position(position).remark(allCount).build(),
                OP_SLOT_COMPLETED);
    }

    /**
     * The SDK's builder: entrance "2", aId the statistic version code, remark the server did.
     */
    private static StatisticParams.Builder builder(Context context) {
        // Configs and LuckyDogCore are read on each call, so every line carries the current
        // version code and server did. This runs before upload's try block, so a throw from these
        // reads is not caught there.
        return new StatisticParams.Builder(context, FUN_ID, ENTRANCE_SDK)
                .aId(LuckyDogCore.getInstance().getStatisticVersionCode())
                .remark(Configs.getInstance(context).getCtrlConfig().getServerDid());
    }

    private static void upload(StatisticParams params, String operationCode) {
        try {
            String line = params.toLine(operationCode);
            LogUtils.d(TAG, "upload: ", line);
            // The fun id comes from the params, so app custom lines are filed under the fun id
            // they were built with.
            StatisticsManager.getInstance(params.mContext).uploadStaticData(LOG_ID, params.mFunId, line);
        } catch (Throwable e) {
            // Catching Throwable keeps any statistics failure, even an Error, from reaching the
            // caller.
            LogUtils.e(TAG, "upload: ", e);
        }
    }
}
