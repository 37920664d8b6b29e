/*
 * Runs the SDK as one lazily created singleton for the whole process. init or tryAutoSetup stores
 * the host Application and Context, and then setup checks and stores Params, may bootstrap the
 * statistics and ad SDKs, saves the params and warms the slot, custom-event, AB and ad caches.
 * Every public entry first checks isSetup, which only tests that mParams is non-null: UI entries
 * then start an activity or fall back to prepare, and the *Sync data methods throw
 * IllegalStateException or run one HTTP action on the caller's thread. Each async variant wraps
 * its Sync method in a Task with async() and the caller's listener. getSlotPossibilitySync
 * combines AB config, the cached raffle response, daily play counts and ad availability into an
 * enabled or DISABLE SlotPossibility with a reason string.
 */
package com.cs.bd.luckydog.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;
import com.cs.bd.luckydog.core.activity.detail.DetailActivity;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardActivity;
import com.cs.bd.luckydog.core.activity.slot.SlotActivity;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.event.CustomEventHelper;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.api.ConsumeAction;
import com.cs.bd.luckydog.core.http.api.CurrencyAction;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.GoodsRecoveryAction;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.api.RedeemRecordAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.bean.ConsumeParams;
import com.cs.bd.luckydog.core.http.bean.ConsumeResponse;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRecord;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.service.ConsumeParamsParcel;
import com.cs.bd.luckydog.core.service.RedeemParamsParcel;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.ActivityListenerImpl;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.Utils;

import flow.frame.Frame;
import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.lib.AdHelper;
import flow.frame.lib.StatisticHelper;
import flow.frame.util.DataUtil;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fields read by the async Task variants and by setup are volatile, so values written on one
 * thread are seen on worker threads.
 */
public class LuckyDogCore implements ILuckyDogSdk {
    public static final String TAG = "LuckyDogCore";
    /**
     * Non-null once setup or setParams has run, and its presence is the only test isSetup makes.
     */
    private volatile Params mParams;
    /**
     * Assigned only by the last step of setup and never cleared here, so a non-null value both
     * blocks a second ActivityLifeReceiver injection and marks that setup itself ran.
     */
    private volatile ActivityListenerImpl mActivityListener;
    private Context mHostContext; // 宿主的Context引用
    private volatile boolean mIsFromInfoFlow; // 是否为信息流渠道跳入
    /**
     * Set by the first helper init. After that, ensureStatisticSdk repeats the init only while the
     * statistics helper reports it available.
     */
    private volatile boolean mOnceHelpInit; // 一旦辅助初始化过统计SDK和广告SDK
    private Application mApp; // 宿主应用对象引用

    private LuckyDogCore() {
    }

    /**
     * Double-checked locking: the volatile instance field keeps the unlocked first read from
     * seeing a half-built object, and the inner check stops two racing threads from each creating
     * one.
     */
    public static LuckyDogCore getInstance() {
        if (instance == null) {
            synchronized (LuckyDogCore.class) {
                if (instance == null) {
                    instance = new LuckyDogCore();
                }
            }
        }
        return instance;
    }

    // 全局单例对象
    private static volatile LuckyDogCore instance = null;

    public Application getApp() {
        return mApp;
    }

    public Context getHostContext() {
        return mHostContext;
    }

    /**
     * mApp and mHostContext must be stored before setup, because setup's config, statistics and ad
     * steps all read mHostContext, and the density reset and Frame setup run first so later
     * framework code sees them.
     */
    public void init(final Application app, final Context hostContext, @NonNull Params params) {
        mApp = app;
        mHostContext = hostContext;

        DrawUtils.resetDensity(mHostContext); // 重置一下密度
        Frame.getInstance().setup(app); // 初始化Frame框架
        setup(params);
    }

    public Params getParams() {
        return mParams;
    }

    /**
     * synchronized so setup calls from init, tryAutoSetup or the host cannot interleave their
     * config writes and cache preparation.
     */
    @Override
    public synchronized void setup(@NonNull Params params) {
        verifyParams(params);
        // Taken before mParams is assigned, so it is true only on the first call; the AB prepare
        // step receives its negation to tell a repeated setup from the first one.
        boolean isFirstInit = !isSetup();
        mParams = params;
        LogUtils.setEnable(params.isLogEnable());
        // Runs before the params are saved and caches prepared, so the statistics and ad SDKs
        // exist when later steps use them.
        ensureStatisticSdk(params); // 尝试辅助初始化SDK
        LogUtils.d(TAG, "setup: 初始化参数：", params);
        // The saved params are what tryAutoSetup restores in a later process where the host never
        // called init.
        Configs.getInstance(mHostContext).getCtrlConfig().saveInitParams(params); // 保存最近一次的初始化参数
        Configs.getInstance(mHostContext).getCtrlConfig().getFirstSetupClientVersion(); // 保存进入拉新客户端版本号
        // Must follow the mParams assignment, because prepare does nothing while isSetup is false.
        prepare(); // 预处理准备
        Configs.getInstance(mHostContext).getAbConfig().prepare(!isFirstInit); // AB拉取准备

        // Reads back the params just stored in mParams, so the ad helper's test-server flag
        // follows the latest setup call.
        boolean isTestServer = LuckyDogCore.getInstance().getParams().isTestServer();
        AdHelper.getInstance().setTestServer(isTestServer); // 切换测试服状态
        LogUtils.d(TAG, "setup: 切换广告SDK测试服状态为：", isTestServer);

        AdPool.getInstance().prepareAll(); // 广告缓存准备
        // Only the first setup registers the lifecycle listener, so repeated setup calls don't
        // inject a second receiver.
        if (mActivityListener == null) {
            LogUtils.d(TAG, "setup: LuckySdkCore注册Activity监听");
            mActivityListener = ActivityLifeReceiver.inject(mApp, false);
        }
    }

    /**
     * 验证初始化参数合法性
     *
     * @param params
     */
    private void verifyParams(Params params) {
        // Only logs when the upload key or secret is empty; setup carries on with the params
        // either way.
        String apiKeyForUpload = params.getApiKeyForUpload();
        String apiSecretForUpload = params.getApiSecretForUpload();
        if (TextUtils.isEmpty(apiKeyForUpload) || TextUtils.isEmpty(apiSecretForUpload)) {
            for (int i = 0; i < 200; i++) {
                Log.e(TAG, "verifyParams: 【ApiKeyForUpload 和 ApiSecretForUpload 都不能为空！！！！！】============================================");
            }
        }
    }

    /**
     * Re-runs helper init with the stored params, and does nothing before any setup.
     */
    public void ensureStatisticSdk() {
        if (mParams != null) {
            ensureStatisticSdk(mParams);
        }
    }

    /**
     * 在参数允许辅助初始化时，进行内部辅助初始化统计SDK以及广告SDK
     *
     * @param params
     */
    private void ensureStatisticSdk(@NonNull Params params) {
        // Queried before the isHelpInit check. Example: on the first call with isHelpInit true,
        // init runs whatever this returns; on later calls it runs only when this is true.
        boolean needHelpInit = StatisticHelper.getInstance(mHostContext).isAvailable(mHostContext);
        if (!params.isHelpInit()) {
            return;
        }
        if (needHelpInit || !mOnceHelpInit) {
            mOnceHelpInit = true;
            LogUtils.d(TAG, "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK" +
                    "=======================================");
            LogUtils.d(TAG, "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK" +
                    "=======================================");
            LogUtils.d(TAG, "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK" +
                    "=======================================");

            // The statistics SDK is initialised before the ad SDK, and both receive the same
            // params.
            StatisticHelper.getInstance(mHostContext).autoInit(params);

            ensureAdSdk(params); // 广告SDK辅助初始化
        }
    }

    /**
     * (辅助)加载广告SDK
     *
     * @param params
     */
    private void ensureAdSdk(final Params params) {
        // Makes up to three attempts: one now, an immediate retry, then one more posted to the
        // main thread after 1000 ms. Every failure is only logged, so setup never fails because of
        // the ad SDK.
        try {
            AdHelper.getInstance().autoInit(mHostContext, params);
        } catch (Throwable e) {
            LogUtils.e(TAG, "ensureAdSdk: 尝试自动初始化广告SDK发生异常，进行二次初始化", e);
            try {
                AdHelper.getInstance().autoInit(mHostContext, params);
            } catch (Throwable e1) {
                LogUtils.e(TAG, "ensureAdSdk: 二次初始化广告SDK发生异常，进行延迟初始化", e1);
                // params is final so the delayed Runnable can capture it; the retry reads
                // mHostContext at run time.
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdHelper.getInstance().autoInit(mHostContext, params);
                        } catch (Throwable e) {
                            LogUtils.e(TAG, "ensureAdSdk: 延迟初始化广告SDK依然异常，终止广告sdk初始化尝试", e);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Used when code runs before the host called init. It restores the saved params and returns
     * whether the SDK is now set up. If it is already set up, nothing is overwritten and it
     * returns true.
     */
    public boolean tryAutoSetup(Application app, Context hostContext) {
        if (!isSetup()) {
            mApp = app;
            mHostContext = hostContext;
            LogUtils.d(TAG, "tryAutoSetup: 尝试自动初始化礼品卡SDK");
            Params latestParams = Configs.getInstance(mHostContext).getCtrlConfig().getSavedInitParams();
            if (latestParams != null) {
                setup(latestParams);
                LogUtils.d(TAG, "tryAutoSetup: 存在已保存初始化参数，自动初始化成功：", latestParams);
            } else {
                LogUtils.d(TAG, "tryAutoSetup: 不存在已保存的初始化参数，判定为自动初始化失败");
            }
        }
        return isSetup();
    }

    @Override
    public boolean isSetup() {
        // The only readiness signal in this class; isReady returns the same value.
        return mParams != null;
    }

    /**
     * Whether setup() itself ran in this process (it registers the activity listener last).
     * setParams, from LuckyDogSdk, marks the SDK as set up without it, so a service sharing the
     * host's process checks this before its init.
     */
    public boolean hasSetupRun() {
        // The existing comment explains why this differs from isSetup; it stays false after a
        // setParams-only start.
        return mActivityListener != null;
    }

    @Override
    public boolean isReady() {
        return isSetup();
    }

    @Override
    public void prepare() {
        // Loads the slot raffle data and the custom-event requester that getSlotPossibilitySync
        // and the event methods read from later; before setup it only logs.
        if (isSetup()) {
            SlotHelper.getInstance(mHostContext).get().load();
            CustomEventHelper.getInstance(mHostContext).getRequester().load();
        } else {
            LogUtils.d(TAG, "prepare: 尝试获取服务器时间但是此时 SDK 还未初始化");
        }
    }

    @Override
    public void showSlot(@NonNull SlotPossibility slotPossibility) {
        if (isReady()) {
            LogUtils.d(TAG, "showSlot: 调用了 showSlot 接口");
            // Callers must pass a possibility whose isAvailable is true, such as an enabled result
            // from getSlotPossibility, or this throws.
            if (!slotPossibility.isAvailable()) {
                throw new IllegalStateException(slotPossibility + " is not available");
            }
            SlotActivity.startActivity(mHostContext, slotPossibility);
        } else {
            LogUtils.d(TAG, "showSlot: 尝试展示老虎机对话框，但是此时未获取到服务器时间");
            // Fallback path: no activity starts, but the caches are asked to load so a later call
            // can succeed.
            prepare(); // 补偿执行预处理
        }
    }

    @Override
    public void openDetail() {
        if (isReady()) {
            LogUtils.d(TAG, "openDetail: 调用了 openDetail 接口");
            DetailActivity.startActivity(mHostContext);
        } else {
            LogUtils.d(TAG, "openDetail: 尝试展示详情页，但是此时未获取到服务器时间");
            prepare(); // 补偿执行预处理
        }
    }

    @Override
    public void openCashOut() {
        if (isReady()) {
            LogUtils.d(TAG, "openCashOut: 调用了 openCashOut 接口");
            CashOutActivity.startActivity(mHostContext);
        } else {
            LogUtils.d(TAG, "openCashOut: 尝试展示提现页，但是此时未获取到服务器时间");
            prepare(); // 补偿执行预处理
        }
    }

    @Override
    public void openGiftCard() {
        if (isReady()) {
            LogUtils.d(TAG, "openGiftCard: 调用了 openGiftCard 接口");
            GiftCardActivity.startActivity(mHostContext);
        } else {
            LogUtils.d(TAG, "openGiftCard: 尝试展示购物卡页，但是此时未获取到服务器时间");
            prepare(); // 补偿执行预处理
        }
    }

    @Override
    @NonNull
    public UserInfoV2 getCreditsSync() throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        // setForceSettlement is applied before the request, and makeUpPoint post-processes the
        // info only when one came back.
        UserInfoV2 info = new UserInfoActionV2().setForceSettlement().proceed();
        if (info != null) {
            info.makeUpPoint();
        }
        return info;
    }

    /**
     * @return 当前环境是否有已缓存的广告
     * @throws Throwable 主线程同步执行时发生的异常
     */
    private boolean hasCachedAd() throws Throwable {
        boolean hasCachedAd;
        // With the default integration prefix, the ad pool is queried on the main thread and the
        // caller blocks for the result. Any other prefix queries it on the current thread.
        String integrationPrefix = Params.getIntegrationPrefix();
        if (Params.DEF_SDK_INTEGRATION_PREFIX.equals(integrationPrefix)) { // 客户端SDK接入，切换至主线程执行后同步结果
            // A one-element array lets the anonymous Callable hand its result out, since it cannot
            // assign a local of this method.
            final boolean[] holder = new boolean[1];
            // Exceptions thrown while running on the main thread come out of this method as
            // Throwable, and getSlotPossibilitySync turns them into DISABLE.
            Utils.runInMainThreadSync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    LogUtils.d(TAG, "call: 在主线程中执行hasAnyLoaded");
                    holder[0] = AdPool.getInstance().hasAnyLoaded();
                    LogUtils.d(TAG, "call: 主线程中执行结果=" + holder[0]);
                    return holder[0];
                }
            });
            LogUtils.d(TAG, "getSlotPossibilitySync: 获取当前是否缓存广告结束，hasCachedAd=", holder[0]);
            hasCachedAd = holder[0];
        } else { // 非客户端SDK接入，直接同步处理
            LogUtils.d(TAG, "hasCachedAd: 当前并非客户端SDK接入，直接同步处理");
            hasCachedAd = AdPool.getInstance().hasAnyLoaded();
        }
        return hasCachedAd;
    }

    @Override
    public SlotPossibility getSlotPossibilitySync(int scene) {
        SlotPossibility possibility;
        if (!isSetup()) {
            possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "LuckyDogSdk has not been setup");
        } else if (!isReady()) {
            possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Server time has not been proceed");
        } else {
            // A non-negative local value overrides the per-scene AB style; a negative one falls
            // through to the AB config.
            int slotStyleByLocal = DataUtil.parseInt("", -1); // 本地配置优先级高于AB
            int slotStyle;
            if (slotStyleByLocal >= 0) { // 确保配置为非负数
                slotStyle = slotStyleByLocal;
                LogUtils.d(TAG, "getSlotPossibilitySync: 本地配置生效，强制设置 Slot strategy 为 ", slotStyle);
            } else {
                slotStyle = Configs.getInstance(mHostContext).getAbConfig().getProperties().getSlotStyle(scene);
            }
            SlotViewStrategies strategies = SlotViewStrategies.getSlotStrategy(slotStyle);
            if (!strategies.isAvailable()) {
                LogUtils.d(TAG, "startActivity: 场景：", scene, "已经被 Ab 禁用，无法展示");
                possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Ab not received or has forbidden this entrance");
            } else {
                // Reads only the cached raffle response; no network request is made here.
                RaffleResp bean = SlotHelper.getInstance(mHostContext).get().get();
                Event firstEvent = bean != null ? bean.getFirstEvent() : null;
                if (bean == null || firstEvent == null) {
                    LogUtils.d(TAG, "getSlotPossibilitySync: 还未成功请求到服务器的老虎机id");
                    // Starts a load so a later call may find data, but this call still reports
                    // DISABLE.
                    SlotHelper.getInstance(mHostContext).get().load();
                    possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Slot net request is not successfully for now");
                } else if (!bean.isSupport() || !bean.getFirstAward().isSupportSlot()) {
                    LogUtils.d(TAG, "getSlotPossibilitySync: 成功请求到老虎机抽奖数据，但是本地SDK不支持该数据:" + bean);
                    possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Received unsupported slot raffle result");
                } else {
                    WinAward award = bean.getFirstAward();
                    Integer eventId = award != null ? award.getLottery_id() : null;
                    if (eventId == null) {
                        possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Received unsupported slot raffle result");
                    } else {
                        // The play record is keyed by the server-mapped current time and the
                        // lottery id, and a missing record counts as 0 plays.
                        long timestamp = bean.mapNowTimestamp();
                        Pair<Long, Integer> record = Configs.getInstance(mHostContext).getEarnConfig().getEventRecord(timestamp, eventId);
                        int playCount = record != null ? record.second : 0;
                        int countLimitation = firstEvent.getCountLimitation();
                        // Example: with countLimitation 3, 2 plays recorded gives an enabled
                        // result and 3 plays gives DISABLE.
                        if (playCount >= countLimitation) {
                            possibility = new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Reached the limitation of slot today");
                        } else {
                            // Only strategies that reward after an ad check the ad cache, and they
                            // disable the scene only when an ad is needed for this play count and
                            // none is loaded.
                            if (strategies.isRewardAfterAd()) {
                                try {
                                    boolean needShowAd = strategies.needShowAd(mHostContext, playCount);
                                    // 获取当前是否有可用的广告
                                    boolean hasCachedAd = hasCachedAd();
                                    if (needShowAd && !hasCachedAd) {
                                        LogUtils.d(TAG, "getSlotPossibilitySync: AB需要广告，但是此时并没有广告缓存，禁用场景");
                                        // Returns early, skipping the success assignment below.
                                        return new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Slot style require ad but there is no one cached");
                                    }
                                } catch (Throwable e) {
                                    LogUtils.d(TAG, "getSlotPossibilitySync: 发生异常", e);
                                    return new SlotPossibility(scene, SlotViewStrategies.DISABLE, "Something goes wrong");
                                }
                            }
                            // Only the success path attaches the raffle bean, which the slot
                            // screen needs.
                            possibility = new SlotPossibility(scene, strategies, "This entrance is good to go").setBean(bean);
                        }
                    }
                }
            }
        }
        return possibility;
    }

    @Override
    public void getSlotPossibility(final int scene, CoreTask.TaskListener<SlotPossibility> listener) {
        Task<Void, SlotPossibility> task = new Task<Void, SlotPossibility>() {

            @Override
            public SlotPossibility exec(Void aVoid) throws Exception {
                return getSlotPossibilitySync(scene);
            }
        };
        // The listener receives the same SlotPossibility the sync call would return, including
        // DISABLE results.
        task.async().add(listener).exec();
    }

    @Override
    public CustomEventResult launchEventSync(int sequence) {
        CustomEventResult result;
        // Returns a failed result rather than throwing, unlike the data methods further down.
        if (!isSetup() || !isReady()) {
            result = new CustomEventResult(sequence, "LuckyDogSdk has not been setup", null, null);
        } else {
            result = CustomEventHelper.getInstance(mHostContext).launchSync(sequence);
            if (result.isSuccessful()) {
                LogUtils.d(TAG, "launchEventSync: 成功结算自定义时间，重置老虎机缓存数据");
                // A successful settlement reloads the slot cache, so the next
                // getSlotPossibilitySync reads fresh raffle data instead of the stale copy.
                SlotHelper.getInstance(mHostContext).get().reload();
            }
        }
        return result;
    }

    @Override
    public void launchEvent(final int sequence, CoreTask.TaskListener<CustomEventResult> callback) {
        Task<Void, CustomEventResult> task = new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void aVoid) {
                return launchEventSync(sequence);
            }
        };
        task.async().add(callback).exec();
    }

    @Override
    public CustomEventResult queryEventSync(int sequence) {
        CustomEventResult result;
        if (!isSetup() || !isReady()) {
            result = new CustomEventResult(sequence, "LuckyDogSdk has not been setup", null, null);
        } else {
            // A query does not settle anything, so unlike launchEventSync it leaves the slot cache
            // alone.
            result = CustomEventHelper.getInstance(mHostContext).querySync(sequence);
            if (result.isSuccessful()) {
                LogUtils.d(TAG, "queryEventSync: 成功查询到自定义事件");
            }
        }
        return result;
    }

    @Override
    public void queryEvent(final int sequence, CoreTask.TaskListener<CustomEventResult> callback) {
        Task<Void, CustomEventResult> task = new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void aVoid) {
                return queryEventSync(sequence);
            }
        };
        task.async().add(callback).exec();
    }

    // 提供本地结算接口
    @Override
    public CustomEventResult launchWithLocalSettlementSync(int sequence) {
        CustomEventResult result;
        if (!isSetup() || !isReady()) {
            result = new CustomEventResult(sequence, "LuckyDogSdk has not been setup", null, null);
        } else {
            // Same flow as launchEventSync, but settlement goes through the helper's
            // local-settlement path; success likewise reloads the slot cache.
            result = CustomEventHelper.getInstance(mHostContext).launchWithLocalSettlementSync(sequence);
            if (result.isSuccessful()) {
                LogUtils.d(TAG, "launchEventSync: 成功结算自定义时间，重置老虎机缓存数据");
                SlotHelper.getInstance(mHostContext).get().reload();
            }
        }
        return result;
    }

    @Override
    public void launchWithLocalSettlement(final int sequence, CoreTask.TaskListener<CustomEventResult> callback) {
        Task<Void, CustomEventResult> task = new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void aVoid) {
                return launchWithLocalSettlementSync(sequence);
            }
        };
        task.async().add(callback).exec();
    }

    @Override
    public void setFromInfoFlow(boolean isFromInfoFlow) {
        // Stored in a volatile field, so getFromInfoFlow on another thread sees the latest value.
        mIsFromInfoFlow = isFromInfoFlow;
    }

    public boolean getFromInfoFlow() {
        return mIsFromInfoFlow;
    }

    public String getStatisticVersionCode() {
        return "2.9.3";
    }

    @Override
    @NonNull
    public Currency getCurrencySync() throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        // Each data method runs one HTTP action on the calling thread, so it must not be called on
        // the main thread when the action does network I/O.
        return new CurrencyAction().proceed();
    }

    @Override
    @NonNull
    public List<Goods> getGoodsSync(int goodsType) throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        return new GoodsAction(goodsType).proceed();
    }

    @Override
    @NonNull
    public RedeemRespV2 onRedeemSync(RedeemParamsParcel params) throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        // Each parcel field is copied one by one, so a field added to the parcel reaches the
        // request only if it is also copied here.
        RedeemParams actionParams = new RedeemParams()
                .setGoodsId(params.getGoodsId())
                .setRemark(params.getRemark())
                .setCostType(params.getCostType())
                .setNickName(params.getNickname())
                .setEmail(params.getEmail())
                .setGender(params.getGender())
                .setCountry(params.getCountry())
                .setPayAccount(params.getPayAccount())
                .setPayAccountType(params.getPayAccountType());
        return new RedeemActionV2(actionParams).proceed();
    }

    @Override
    @NonNull
    public List<RedeemRecord> getRedeemRecordSync() throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        return new RedeemRecordAction().proceed();
    }

    @NonNull
    @Override
    public GoodsRecovery getGoodsRecoverySync() throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        return new GoodsRecoveryAction().proceed();
    }

    @NonNull
    @Override
    public ConsumeResponse consumeSync(ConsumeParamsParcel params) throws Exception {
        if (!isSetup()) {
            throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
        }
        // As in onRedeemSync, only the fields copied here reach the consume request.
        ConsumeParams consumeParams = new ConsumeParams()
                .setOrderId(params.getOrderId())
                .setPrice(params.getPrice())
                .setPriceType(params.getPriceType())
                .setGoodsId(params.getGoodsId())
                .setGoodsType(params.getGoodsType())
                .setGoodsName(params.getGoodsName())
                .setDescription(params.getDescription())
                .setExtra(params.getExtra());
        return new ConsumeAction(consumeParams).proceed();
    }

    /**
     * Package-private shortcut: it sets the Application as the host Context and makes isSetup
     * true, without verifying or saving the params, helper init, cache preparation or listener
     * registration.
     */
    void setParams(Application app, @NonNull Params params) {
        mApp = app;
        mHostContext = app;
        this.mParams = params;
    }

    @Override
    public void uploadLuckyDogStatistics(LuckyDogStatisticsParams.Builder builder) {
        if (builder == null) {
            // A null builder throws at once with a clear message, instead of failing inside the
            // statistics upload.
            throw new NullPointerException("Builder is NULL.");
        }
        Statistics.uploadAppCustomEvent(builder.build());
    }

}
