/*
 * Gives host code one process-wide entry point to the lucky-dog features by delegating everything
 * to LuckyDogService in another component. Commands such as prepare, show slot or open a page go
 * through prepareService, which binds the service on first use and then sends the command. Data
 * queries go through the AIDL binder stored in mBinder, which the ServiceConnection sets and
 * clears; each binder call returns JSON that the matching bean's from method or JSON.from turns
 * into a result. Every asynchronous method wraps its Sync twin in a Task, so the blocking binder
 * call runs off the caller's thread.
 */
package com.cs.bd.luckydog.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.bean.ConsumeResponse;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemRecord;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.service.ConsumeParamsParcel;
import com.cs.bd.luckydog.core.service.InterBinder;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.core.service.RedeemParamsParcel;
import com.cs.bd.luckydog.core.util.ActivityListenerImpl;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.Utils;
import com.google.gson.reflect.TypeToken;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.async.TaskListenerImpl;
import flow.frame.util.ContextUtil;
import flow.frame.util.JSON;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Built only through getInstance, so each process holds one instance and one service binding.
 */
public class LuckyDogSdk implements ILuckyDogSdk {
    public static final String TAG = "LuckyDogSdk";

    /**
     * Application resolved from the host context; it performs bindService and receives the
     * activity lifecycle listener.
     */
    final Application mApp;
    /**
     * Application context of the caller; it builds and sends the service intents and supplies the
     * package and process names.
     */
    final Context mContext;

    /**
     * Set at most once, by setup in the main process; volatile so the null check sees writes from
     * other threads.
     */
    private volatile ActivityListenerImpl mActivityListener;
    /**
     * Null until the service connects and again after it disconnects; volatile because Task worker
     * threads read it while binder threads write it.
     */
    private volatile InterBinder mBinder;

    /**
     * Holds the only assignments to mBinder, so the binder's lifecycle follows the service
     * connection alone.
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected: ");
            // Wraps the raw IBinder in the AIDL proxy that every Sync method calls.
            mBinder = InterBinder.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "onServiceDisconnected: ");
            // Clearing the binder makes Sync queries take their not-set-up path and makes the next
            // command bind again.
            mBinder = null;
        }
    };

    @SuppressWarnings({"StaticVariableMayNotBeInitialized", "StaticVariableUsedBeforeInitialization"})
    private static volatile LuckyDogSdk instance = null;

    /**
     * Lazily creates the singleton with double-checked locking on the volatile field; throws
     * IllegalStateException when no Application can be resolved, and in that case no instance is
     * stored, so a later call tries again.
     */
    public static LuckyDogSdk getInstance(Context hostContext) {
        if (instance == null) {
            synchronized (LuckyDogSdk.class) {
                if (instance == null) {
                    // Uses the application context so the singleton holds no Activity.
                    final Context context = hostContext.getApplicationContext();
                    // The host context returned by ContextUtil may be null; the instanceof check
                    // below then fails and the exception is thrown.
                    Context baseContext = ContextUtil.getHostContext(context);
                    Application application = null;
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }

                    if (baseContext instanceof Application) {
                        application = (Application) baseContext;
                    }

                    if (application == null) {
                        throw new IllegalStateException("Unable to get Application from " + context);
                    }

                    instance = new LuckyDogSdk(application, context);
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way in; DrawUtils.resetDensity therefore runs once per
     * process.
     */
    private LuckyDogSdk(@NonNull Application application, @NonNull Context hostContext) {
        this.mApp = application;
        this.mContext = hostContext;

        DrawUtils.resetDensity(hostContext);
    }

    /**
     * Binds the service if no binder is held, then sends the command. With null params the ones
     * stored by setup in LuckyDogCore are used. bindService works asynchronously, so mBinder is
     * usually still null when send runs; the command travels through send, not through the binder.
     * A bind failure is logged and the send still happens.
     */
    private void prepareService(int flag, @Nullable Params params, @Nullable SlotPossibility slotPossibility) {
        if (params == null) {
            params = LuckyDogCore.getInstance().getParams();
        }

        // 若未事先获取并绑定服务，则先绑定服务
        if (this.mBinder == null) {
            // The bind intent carries the command and params but no slot possibility; the
            // possibility is passed only to send.
            final Intent intent = LuckyDogService.newIntent(this.mContext,
                    flag,
                    params,
                    null);

            try {
                // BIND_AUTO_CREATE starts the service if it is not running, so the binding also
                // brings the service up.
                this.mApp.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.d(TAG, "prepareService: ", e);
            }
        }
        LuckyDogService.send(this.mContext,
                flag,
                params,
                slotPossibility);
    }
    /**
     * Same bind-then-send steps as the overload above, with the info-flow flag handed to send.
     */
    private void prepareService(int flag, @Nullable Params params, @Nullable SlotPossibility slotPossibility,boolean isFromInfoFlow) {
        if (params == null) {
            params = LuckyDogCore.getInstance().getParams();
        }

        // 若未事先获取并绑定服务，则先绑定服务
        if (this.mBinder == null) {
            final Intent intent = LuckyDogService.newIntent(this.mContext,
                    flag,
                    params,
                    null);

            try {
                this.mApp.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.d(TAG, "prepareService: ", e);
            }
        }
        LuckyDogService.send(this.mContext,
                flag,
                params,
                slotPossibility,isFromInfoFlow);
    }
    /**
     * Synchronized so two setup calls cannot both see a null listener and register it twice.
     */
    @Override
    public synchronized void setup(@NonNull Params params) {
        // Runs first so the setup logs below follow the requested logging switch.
        LogUtils.setEnable(params.isLogEnable());

        LogUtils.d(TAG, "setup: 初始化参数：", params);
        // Stored before the service is prepared, so later calls to prepareService with null params
        // find these values.
        LuckyDogCore.getInstance().setParams(this.mApp, params);

        // Passes params explicitly instead of reading them back from LuckyDogCore.
        this.prepareService(LuckyDogService.Cmd.PREPARE, params, null);

        final String currentProcessName = Utils.getCurrentProcessName(this.mContext);
        final String packageName = this.mContext.getPackageName();

        // The main process is taken to be the one whose name equals the package name; other
        // processes never register the listener.
        if (this.mActivityListener == null && packageName != null && packageName.equals(currentProcessName)) {
            LogUtils.d(TAG, "setup: 主进程注册Activity监听");
            this.mActivityListener = ActivityLifeReceiver.inject(this.mApp, true);
        }
    }

    /**
     * Asks the service through the binder; with no binder, or if the binder call throws, the
     * answer is false. Any false answer also calls prepare, so a check from a fresh process starts
     * the binding and later checks can succeed.
     */
    @Override
    public boolean isSetup() {
        boolean isSetup = false;
        final InterBinder binder = this.mBinder;
        if (binder != null) {
            try {
                isSetup = binder.isSetup();
            } catch (Throwable e) {
                LogUtils.d(TAG, "isSetup: ", e);
                isSetup = false;
            }
        }

        if (!isSetup) {
            this.prepare();
        }

        return isSetup;
    }

    /**
     * Calls isSetup first, which may trigger prepare; the binder is read before that call, so a
     * connection made in the meantime is seen only next time.
     */
    @Override
    public boolean isReady() {
        boolean isReady = false;
        final InterBinder binder = this.mBinder;
        try {
            if (this.isSetup() && binder != null) {
                isReady = binder.isReady();
            }
        } catch (Throwable e) {
            LogUtils.d(TAG, "isReady: ", e);
            isReady = false;
        }

        return isReady;
    }

    @Override
    public void prepare() {
        this.prepareService(LuckyDogService.Cmd.PREPARE, null, null);
    }

    @Override
    public void showSlot(SlotPossibility slotPossibility) {
        this.prepareService(LuckyDogService.Cmd.SHOW_SLOT, null, slotPossibility);
    }

    @Override
    public void openDetail() {
        this.prepareService(LuckyDogService.Cmd.OPEN_DETAIL, null, null);
    }

    @Override
    public void openCashOut() {
        this.prepareService(LuckyDogService.Cmd.OPEN_CASH_OUT, null, null);
    }

    @Override
    public void openGiftCard() {
        this.prepareService(LuckyDogService.Cmd.OPEN_GIFT_CARD, null, null);
    }

    /**
     * Rethrows binder failures to the caller. With no binder yet, null JSON reaches
     * UserInfoV2.from, whose handling of null decides the result.
     */
    @Override
    @NonNull
    public UserInfoV2 getCreditsSync() throws Exception {
        String creditsJson = null;
        final InterBinder binder = mBinder;
        if (binder != null) {
            try {
                creditsJson = binder.getCreditsSync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCreditsSync: ", e);
                throw e;
            }
        }

        return UserInfoV2.from(creditsJson);
    }

    /**
     * Adapts the Callback style to the TaskListener overload; on failure the callback gets the
     * no-argument call, on success the result.
     */
    public void getCredits(Callback<UserInfoV2> callBack) {
        this.getCredits(new TaskListenerImpl<UserInfoV2>() {
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                SimpleCallback.call(callBack);
            }

            @Override
            public void onSuccess(UserInfoV2 simpleResult) {
                super.onSuccess(simpleResult);
                SimpleCallback.call(callBack, simpleResult);
            }
        });
    }

    /**
     * The Task runs getCreditsSync asynchronously and reports to callBack as a TaskListener.
     */
    public void getCredits(CoreTask.TaskListener<UserInfoV2> callBack) {
        new Task<Void, UserInfoV2>() {
            @Override
            public UserInfoV2 exec(Void v) throws Exception {
                return getCreditsSync();
            }
        }.async()
                .add(callBack)
                .exec();
    }

    /**
     * Never throws for binder problems: each failure becomes a SlotPossibility with the DISABLE
     * strategy and a reason text. A throwing binder gives the AIDL message, a missing binder or
     * null JSON gives the not-set-up message, and JSON that does not parse gives the third
     * message.
     */
    @Override
    @NonNull
    public SlotPossibility getSlotPossibilitySync(int sceneId) {
        String possibilityJsonInternal = null;
        SlotPossibility possibility;

        final InterBinder binder = this.mBinder;
        if (binder != null) {
            try {
                possibilityJsonInternal = binder.getSlotPossibilitySync(sceneId);
            } catch (Throwable e) {
                LogUtils.d(TAG, "getSlotPossibilitySync: ", e);
                return new SlotPossibility(sceneId, SlotViewStrategies.DISABLE, "Something goes wrong while requiring data via AIDL");
            }
        }

        // Reached both when no binder is bound and when the service returned null.
        if (possibilityJsonInternal == null) {
            possibility = new SlotPossibility(sceneId, SlotViewStrategies.DISABLE, "LuckyDogSdk has not been setup");
        } else {
            possibility = SlotPossibility.from(possibilityJsonInternal);
            if (possibility == null) {
                possibility = new SlotPossibility(sceneId, SlotViewStrategies.DISABLE, "Unable to retrieve instance from json");
            }
        }

        return possibility;
    }

    @Override
    public void getSlotPossibility(int sceneId, CoreTask.TaskListener<SlotPossibility> callBack) {
        new Task<Void, SlotPossibility>() {
            @Override
            public SlotPossibility exec(Void v) throws Exception {
                return getSlotPossibilitySync(sceneId);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    /**
     * Same fallback rules as getSlotPossibilitySync, producing a CustomEventResult that carries
     * the sequence and the reason text, with null in the last two arguments.
     */
    @Override
    public CustomEventResult launchEventSync(int sequence) {
        final InterBinder binder = this.mBinder;
        String jsonInternal = null;
        CustomEventResult result;

        if (binder != null) {
            try {
                jsonInternal = binder.launchEventSync(sequence);
            } catch (Throwable e) {
                LogUtils.d(TAG, "launchEvent: ", e);
                return new CustomEventResult(sequence, "Something goes wrong while requiring data via AIDL", null, null);
            }
        }

        if (jsonInternal == null) {
            result = new CustomEventResult(sequence, "LuckyDogSdk has not been setup", null, null);
        } else {
            result = CustomEventResult.from(jsonInternal);
            if (result == null) {
                result = new CustomEventResult(sequence, "Unable to retrieve instance from json", null, null);
            }
        }

        return result;
    }

    @Override
    public void launchEvent(int sequence, CoreTask.TaskListener<CustomEventResult> callBack) {
        new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void v) throws Exception {
                return launchEventSync(sequence);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    /**
     * Mirrors launchEventSync but asks the binder to query the event for the sequence.
     */
    @Override
    public CustomEventResult queryEventSync(int sequence) {
        final InterBinder binder = this.mBinder;
        String jsonInternal = null;
        CustomEventResult result;

        if (binder != null) {
            try {
                jsonInternal = binder.queryEventSync(sequence);
            } catch (Throwable e) {
                LogUtils.d(TAG, "queryEventSync: ", e);
                return new CustomEventResult(sequence, "Something goes wrong while requiring data via AIDL", null, null);
            }
        }

        if (jsonInternal == null) {
            result = new CustomEventResult(sequence, "LuckyDogSdk has not been setup", null, null);
        } else {
            result = CustomEventResult.from(jsonInternal);
            if (result == null) {
                result = new CustomEventResult(sequence, "Unable to retrieve instance from json", null, null);
            }
        }

        return result;
    }

    @Override
    public void queryEvent(int sequence, CoreTask.TaskListener<CustomEventResult> callBack) {
        new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void v) throws Exception {
                return queryEventSync(sequence);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    /**
     * Mirrors launchEventSync for the local-settlement binder call, with the same three fallback
     * results.
     */
    @Override
    public CustomEventResult launchWithLocalSettlementSync(int sequence) {
        final InterBinder binder = this.mBinder;
        String jsonInternal = null;
        CustomEventResult result;

        if (binder != null) {
            try {
                jsonInternal = binder.launchWithLocalSettlementSync(sequence);
            } catch (Throwable e) {
                LogUtils.d(TAG, "launchEvent: ", e);
                return new CustomEventResult(sequence, "Something goes wrong while requiring data via AIDL", null, null);
            }
        }

        if (jsonInternal == null) {
            result = new CustomEventResult(sequence, "LuckyDogSdk has not been setup", null, null);
        } else {
            result = CustomEventResult.from(jsonInternal);
            if (result == null) {
                result = new CustomEventResult(sequence, "Unable to retrieve instance from json", null, null);
            }
        }

        return result;
    }

    @Override
    public void launchWithLocalSettlement(int sequence, CoreTask.TaskListener<CustomEventResult> callBack) {
        new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void v) throws Exception {
                return launchWithLocalSettlementSync(sequence);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    /**
     * Goes through the four-argument prepareService so the flag reaches LuckyDogService.send; the
     * service is bound first if needed.
     */
    @Override
    public void setFromInfoFlow(boolean fromInfoFlow) {
        this.prepareService(LuckyDogService.Cmd.SET_FROM_INFO_FLOW,null,null,fromInfoFlow);
    }

    /**
     * Logs and forwards both outcomes to the Callback; on success the currency passed on may be
     * empty.
     */
    public void getCurrency(Callback<Currency> callBack) {
        this.getCurrency(new TaskListenerImpl<Currency>(){
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                LogUtils.d(TAG, "获取汇率失败: ",e);
                SimpleCallback.call(callBack);
            }

            @Override
            public void onSuccess(Currency simpleResult) {
                super.onSuccess(simpleResult);
                LogUtils.d(TAG, "成功获取汇率，但可能为空");
                SimpleCallback.call(callBack,simpleResult);
            }
        });
    }

    public void getCurrency(TaskListenerImpl<Currency> callBack) {
        new Task<Void, Currency>() {
            @Override
            public Currency exec(Void v) throws Exception {
                return getCurrencySync();
            }
        }.async()
                .add(callBack)
                .exec();
    }

    /**
     * Like getCreditsSync: binder errors are rethrown, and with no binder Currency.from receives
     * null.
     */
    @Override
    @NonNull
    public Currency getCurrencySync() throws Exception {
        String currencyJson = null;
        final InterBinder binder = mBinder;
        if (binder != null) {
            try {
                currencyJson = binder.getCurrencySync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCurrencySync: ", e);
                throw e;
            }
        }

        return Currency.from(currencyJson);
    }

    public void getGoods(int type, CoreTask.TaskListener<List<Goods>> callBack) {
        new Task<Void, List<Goods>>() {
            @Override
            public List<Goods> exec(Void v) throws Exception {
                return getGoodsSync(type);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    @Override
    @NonNull
    public List<Goods> getGoodsSync(int type) throws Exception {
        // The TypeToken keeps the generic element type, which a plain List.class would lose, so
        // JSON.from can build Goods items.
        final Type TYPE = new TypeToken<List<Goods>>() {
        }.getType();
        String goodsListJson = null;
        final InterBinder binder = this.mBinder;
        if (binder != null) {
            try {
                goodsListJson = binder.getGoodsSync(type);
            } catch (Throwable e) {
                LogUtils.d(TAG, "getGoodsSync: ", e);
                throw e;
            }
        }

        // goodsListJson is null when no binder is bound; JSON.from decides what that yields.
        return JSON.from(goodsListJson, TYPE);
    }

    public void onRedeem(RedeemParamsParcel redeemParamsParcel, CoreTask.TaskListener<RedeemRespV2> callBack) {
        new Task<Void, RedeemRespV2>() {
            @Override
            public RedeemRespV2 exec(Void v) throws Exception {
                return onRedeemSync(redeemParamsParcel);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    @Override
    @NonNull
    public RedeemRespV2 onRedeemSync(RedeemParamsParcel redeemParamsParcel) throws Exception {
        String redeemRespV2Json = null;
        final InterBinder binder = mBinder;
        if (binder != null) {
            try {
                redeemRespV2Json = binder.onRedeemSync(redeemParamsParcel);
            } catch (Throwable e) {
                LogUtils.d(TAG, "onRedeemSync: ", e);
                throw e;
            }
        }

        return RedeemRespV2.from(redeemRespV2Json);
    }

    public void getRedeemRecord(CoreTask.TaskListener<List<RedeemRecord>> callBack) {
        new Task<Void, List<RedeemRecord>>() {
            @Override
            public List<RedeemRecord> exec(Void v) throws Exception {
                return getRedeemRecordSync();
            }
        }.async()
                .add(callBack)
                .exec();
    }

    @Override
    @NonNull
    public List<RedeemRecord> getRedeemRecordSync() throws Exception {
        // Captures the generic type List<RedeemRecord> for JSON.from, as in getGoodsSync.
        final Type TYPE = new TypeToken<List<RedeemRecord>>() {
        }.getType();
        String redeemRecordsJson = null;
        final InterBinder binder = this.mBinder;
        if (binder != null) {
            try {
                redeemRecordsJson = binder.getRedeemRecordSync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getRedeemRecordSync: ", e);
                throw e;
            }
        }

        return JSON.from(redeemRecordsJson, TYPE);
    }

    public void getGoodsRecovery(CoreTask.TaskListener<GoodsRecovery> callBack) {
        new Task<Void, GoodsRecovery>() {
            @Override
            public GoodsRecovery exec(Void v) throws Exception {
                return getGoodsRecoverySync();
            }
        }.async()
                .add(callBack)
                .exec();
    }

    @Override
    @NonNull
    public GoodsRecovery getGoodsRecoverySync() throws Exception {
        String goodsRecoveryJson = null;
        final InterBinder binder = this.mBinder;
        if (binder != null) {
            try {
                goodsRecoveryJson = binder.getGoodsRecoverySync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getGoodsRecoverySync: ", e);
                throw e;
            }
        }

        return GoodsRecovery.from(goodsRecoveryJson);
    }

    public void consume(ConsumeParamsParcel consumeParamsParcel, CoreTask.TaskListener<ConsumeResponse> callBack) {
        new Task<Void, ConsumeResponse>() {
            @Override
            public ConsumeResponse exec(Void v) throws Exception {
                return consumeSync(consumeParamsParcel);
            }
        }.async()
                .add(callBack)
                .exec();
    }

    @Override
    @NonNull
    public ConsumeResponse consumeSync(ConsumeParamsParcel consumeParamsParcel) throws Exception {
        String consumeResponseJson = null;
        final InterBinder binder = this.mBinder;
        if (binder != null) {
            try {
                consumeResponseJson = binder.consumeSync(consumeParamsParcel);
            } catch (Throwable e) {
                LogUtils.d(TAG, "consumeSync: ", e);
                throw e;
            }
        }

        return ConsumeResponse.from(consumeResponseJson);
    }
    /**
     * Runs in the calling process through LuckyDogCore and does not touch the service.
     */
    @Override
    public void uploadLuckyDogStatistics(LuckyDogStatisticsParams.Builder statisticsParams) {
        // Without params from setup the event is logged as an error and dropped instead of
        // uploaded.
        if(LuckyDogCore.getInstance().getParams() == null){
            LogUtils.e(TAG, "uploadLuckyDogStatistics: Please call setup() method first.");
            return;
        }

        LuckyDogCore.getInstance().uploadLuckyDogStatistics(statisticsParams);
    }
}
