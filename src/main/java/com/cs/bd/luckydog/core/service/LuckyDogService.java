/*
 * Runs the gift-card business side as an Android Service that other components reach in two ways.
 * Binding returns a stub whose synchronous calls forward to the LuckyDogCore singleton and return
 * each result in its toString form. Starting it with an intent built by newIntent or send first
 * runs processSetup, which may initialise the core from the intent's serialized Params or from
 * saved init params. Only after that is the intent's Cmd value dispatched to the matching core
 * action. Params and SlotPossibility travel as strings in the extras and are parsed back with
 * their from methods.
 */
package com.cs.bd.luckydog.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.ConsumeResponse;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemRecord;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.FixHelper;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 礼品卡业务进程拉起的服务
 */
public class LuckyDogService extends Service {

    public static final String TAG = "LuckyDogService";
    /**
     * Extra keys are built from canonical class names so they do not clash with other extras;
     * newIntent writes, and onStartCommand, processSetup and processSlotPossible read, under these
     * same constants.
     */
    private static final String KEY_PARAMS = Params.class.getCanonicalName();
    private static final String KEY_CMD = LuckyDogService.class.getCanonicalName() + ".CMD";
    private static final String KEY_SLOT_POSSIBILITY = SlotPossibility.class.getCanonicalName();
    private static final String KEY_IS_FROM_INFO_FLOW = LuckyDogService.class.getCanonicalName() + ".IS_FROM_INFO_FLOW";

    /**
     * Each binder method forwards to the core singleton and returns a string, so results cross the
     * process boundary without extra Parcelable types; the caller has to parse each string back.
     */
    private final InterBinder.Stub mStub = new InterBinder.Stub() {

        @Override
        public boolean isSetup() throws RemoteException {
            return LuckyDogCore.getInstance().isSetup();
        }

        @Override
        public boolean isReady() throws RemoteException {
            return LuckyDogCore.getInstance().isReady();
        }

        @Override
        public String getCreditsSync() throws RemoteException {
            // Guarded pattern used by most methods here: any Throwable from the core is logged and
            // swallowed, so the caller gets null both when the core returns null and when it
            // fails.
            UserInfoV2 creditSyncResult = null;
            try {
                creditSyncResult = LuckyDogCore.getInstance().getCreditsSync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCreditsSync: ", e);
            }
            LogUtils.d(TAG, "getCreditsSync(), result = " + creditSyncResult);
            return creditSyncResult != null ? creditSyncResult.toString() : null;
        }

        @Override
        public String getSlotPossibilitySync(int scene) throws RemoteException {
            // Unlike the guarded methods, this one and the three event methods below catch
            // nothing, so a throw from the core is not turned into a null result.
            return LuckyDogCore.getInstance().getSlotPossibilitySync(scene).toString();
        }

        @Override
        public String queryEventSync(int sequence) throws RemoteException {
            return LuckyDogCore.getInstance().queryEventSync(sequence).toString();
        }

        @Override
        public String launchEventSync(int sequence) throws RemoteException {
            return LuckyDogCore.getInstance().launchEventSync(sequence).toString();
        }

        @Override
        public String launchWithLocalSettlementSync(int sequence) throws RemoteException {
            return LuckyDogCore.getInstance().launchWithLocalSettlementSync(sequence).toString();
        }

        @Override
        public String getCurrencySync() throws RemoteException {
            Currency currencySyncResult = null;
            try {
                currencySyncResult = LuckyDogCore.getInstance().getCurrencySync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCurrencySync: ", e);
            }
            LogUtils.d(TAG, "getCurrencySync(), currency = " + currencySyncResult);
            return currencySyncResult != null ? currencySyncResult.toString() : null;
        }

        @Override
        public String getGoodsSync(int type) throws RemoteException {
            List<Goods> goodsSyncResult = null;
            try {
                goodsSyncResult = LuckyDogCore.getInstance().getGoodsSync(type);
            } catch (Throwable e) {
                LogUtils.d(TAG, "getGoodsSync: ", e);
            }
            LogUtils.d(TAG, "getGoodsSync(), goods = " + goodsSyncResult);
            return goodsSyncResult != null ? goodsSyncResult.toString() : null;
        }

        @Override
        public String onRedeemSync(RedeemParamsParcel params) throws RemoteException {
            RedeemRespV2 redeemRespSyncResult = null;
            try {
                redeemRespSyncResult = LuckyDogCore.getInstance().onRedeemSync(params);
            } catch (Throwable e) {
                LogUtils.d(TAG, "onRedeemSync: ", e);
            }
            LogUtils.d(TAG, "onRedeemSync(), redeemRespV2 = " + redeemRespSyncResult);
            return redeemRespSyncResult != null ? redeemRespSyncResult.toString() : null;
        }

        @Override
        public String getRedeemRecordSync() throws RemoteException {
            List<RedeemRecord> redeemRecordSyncResult = null;
            try {
                redeemRecordSyncResult = LuckyDogCore.getInstance().getRedeemRecordSync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getRedeemRecordSync: ", e);
            }
            LogUtils.d(TAG, "getRedeemRecordSync, redeemRecords = " + redeemRecordSyncResult);
            return redeemRecordSyncResult != null ? redeemRecordSyncResult.toString() : null;
        }

        @Override
        public String getGoodsRecoverySync() throws RemoteException {
            GoodsRecovery goodsRecoverySyncResult = null;
            try {
                goodsRecoverySyncResult = LuckyDogCore.getInstance().getGoodsRecoverySync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getGoodsRecoverySync: ", e);
            }
            LogUtils.d(TAG, "getGoodsRecoverySync(), result = " + goodsRecoverySyncResult);
            return goodsRecoverySyncResult != null ? goodsRecoverySyncResult.toString() : null;
        }

        @Override
        public String consumeSync(ConsumeParamsParcel params) throws RemoteException {
            ConsumeResponse response = null;
            try {
                response = LuckyDogCore.getInstance().consumeSync(params);
            } catch (Throwable e) {
                LogUtils.d(TAG, "consumeSync: ", e);
            }

            LogUtils.d(TAG, "consumeSync(), consumeResponse = " + response);
            return response != null ? response.toString() : null;
        }

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same stub instance.
        return mStub;
    }

    /**
     * Only non-null params and possibility are added; when an extra is absent, processSetup and
     * processSlotPossible see null. This overload sets no info-flow flag, so onStartCommand reads
     * false.
     */
    public static Intent newIntent(Context context, @Cmd int cmd, @Nullable Params params, @Nullable SlotPossibility possibility) {
        Intent intent = new Intent(context, LuckyDogService.class);
        intent.putExtra(KEY_CMD, cmd);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, params.toString());
        }
        if (possibility != null) {
            intent.putExtra(KEY_SLOT_POSSIBILITY, possibility.toString());
        }
        return intent;
    }

    public static Intent newIntent(Context context, @Cmd int cmd, @Nullable Params params, @Nullable SlotPossibility possibility, boolean isFromInfoFlow) {
        Intent intent = new Intent(context, LuckyDogService.class);
        intent.putExtra(KEY_CMD, cmd);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, params.toString());
        }
        if (possibility != null) {
            intent.putExtra(KEY_SLOT_POSSIBILITY, possibility.toString());
        }
        // The flag is written here even when false, but onStartCommand uses it only for
        // SET_FROM_INFO_FLOW.
        intent.putExtra(KEY_IS_FROM_INFO_FLOW, isFromInfoFlow);
        return intent;
    }

    /**
     * Returns false instead of throwing when startService fails, for example when the platform
     * refuses to start a service from the background; the error is only logged.
     */
    public static boolean send(Context context, @Cmd int cmd, @Nullable Params params, @Nullable SlotPossibility possibility) {
        Intent intent = newIntent(context, cmd, params, possibility);
        try {
            context.startService(intent);
            return true;
        } catch (Throwable e) {
            LogUtils.d(TAG, "send: 启动服务的时候抛出异常", e);
        }
        return false;
    }

    public static boolean send(Context context, @Cmd int cmd, @Nullable Params params, @Nullable SlotPossibility possibility, boolean isFromInfoFlow) {
        Intent intent = newIntent(context, cmd, params, possibility, isFromInfoFlow);
        try {
            context.startService(intent);
            return true;
        } catch (Throwable e) {
            LogUtils.d(TAG, "send: 启动服务的时候抛出异常", e);
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate: 礼品卡服务进程启动");
        // Runs once per service instance, before any bound call or started command reaches it.
        FixHelper.fixMultiProcessWebView(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup comes before the dispatch so that a command such as SHOW_SLOT finds the core
        // initialised whenever the intent or the saved config provides params.
        processSetup(intent);
        // A null intent, which the system passes when it restarts a sticky service, gives UNKNOWN
        // and runs no command, though processSetup above may still initialise from saved params.
        @Cmd final int cmd = intent != null ? intent.getIntExtra(KEY_CMD, Cmd.UNKNOWN) : Cmd.UNKNOWN;
        final boolean isFromInfoFlow = intent != null ? intent.getBooleanExtra(KEY_IS_FROM_INFO_FLOW, false) : false;
        LogUtils.d(TAG, "onStartCommand: 接收到命令：", cmd, "， 当前初始化状态为：", LuckyDogCore.getInstance().isSetup());
        switch (cmd) {
            case Cmd.SHOW_SLOT:
                // A missing or unparsable possibility extra is only logged, and no slot is shown.
                final SlotPossibility possibility = processSlotPossible(intent);
                if (possibility != null) {
                    LuckyDogCore.getInstance().showSlot(possibility);
                } else {
                    LogUtils.d(TAG, "onStartCommand: 传入的 slotPossibility 为null");
                }
                break;
            case Cmd.OPEN_DETAIL:
                LuckyDogCore.getInstance().openDetail();
                break;
            case Cmd.PREPARE:
                LuckyDogCore.getInstance().prepare();
                break;
            case Cmd.OPEN_CASH_OUT:
                LuckyDogCore.getInstance().openCashOut();
                break;
            case Cmd.OPEN_GIFT_CARD:
                LuckyDogCore.getInstance().openGiftCard();
                break;
            case Cmd.SET_FROM_INFO_FLOW:
                LuckyDogCore.getInstance().setFromInfoFlow(isFromInfoFlow);
                break;
            default:
                break;
        }
        // Returns the default Service result, which asks the system to recreate the service after
        // it is killed; that restart takes the null-intent path above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Params from the intent win. If there are none and the core is not ready, the saved init
     * params are used. Init runs only until the core's setup has run in this process (LuckyDogSdk
     * in the same process marks it set up before), so later intents carrying params do not
     * reinitialise it.
     */
    private void processSetup(Intent intent) {
        final String paramsStr = intent != null ? intent.getStringExtra(KEY_PARAMS) : null;
        // An absent or empty extra skips parsing and leaves params null.
        Params params = TextUtils.isEmpty(paramsStr) ? null : Params.from(paramsStr);
        if (params != null) {
            LogUtils.d(TAG, "processSetup: 成功解析Params参数");
        } else if (!LuckyDogCore.getInstance().isReady()) {
            LogUtils.d(TAG, "processSetup: 解析Params参数失败，读取已保存的配置");
            // This fallback applies only when the intent gave no params; if the core is already
            // ready, nothing is loaded and params stays null.
            params = Configs.getInstance(this).getCtrlConfig().getSavedInitParams();
        }
        // The isReady check above only decides whether saved params are loaded; whether init runs
        // at all is decided here by hasSetupRun, so a core whose setup has run is not initialised
        // again, whatever its readiness.
        if (params != null && !LuckyDogCore.getInstance().hasSetupRun()) {
            LogUtils.d(TAG, "processSetup: 执行 SDK 初始化");
            LuckyDogCore.getInstance().init(getApplication(), getApplicationContext(), params);
        }
    }

    @Nullable
    private SlotPossibility processSlotPossible(Intent intent) {
        // json may be null here; onStartCommand treats a null result from SlotPossibility.from as
        // nothing to show.
        String json = intent != null ? intent.getStringExtra(KEY_SLOT_POSSIBILITY) : null;
        return SlotPossibility.from(json);
    }

    /**
     * Source retention means the IntDef is checked only by lint at build time; at runtime the
     * commands are plain ints stored in the intent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Cmd.UNKNOWN
            , Cmd.PREPARE
            , Cmd.SHOW_SLOT
            , Cmd.OPEN_DETAIL
            , Cmd.OPEN_CASH_OUT
            , Cmd.OPEN_GIFT_CARD
            , Cmd.SET_FROM_INFO_FLOW

    })
    public @interface Cmd {

        // Default when the intent or its command extra is missing; onStartCommand ignores it, like
        // any value not listed.
        int UNKNOWN = -1;
        int PREPARE = 0;
        int SHOW_SLOT = 1;
        int OPEN_DETAIL = 2;
        int OPEN_CASH_OUT = 3;
        int OPEN_GIFT_CARD = 4;
        int SET_FROM_INFO_FLOW = 5;

    }

}
