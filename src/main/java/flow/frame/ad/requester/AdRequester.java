/*
 * Manages one ad slot's request lifecycle around a state controller. The constructor keeps only
 * the ad options the global hook accepts and attaches, then starts in the idle state, or in the
 * destroyed state if none remain. Public calls such as prepare, reset and destroy, and SDK
 * callbacks such as onAdInfoFinish and onAdFail, go to the current AdState object. States report
 * back through performAdLoaded, performAdFailed and performDestroyed, which fan out to the
 * registered listeners. Loading starts through a replaceable launcher, and staleness checks
 * compare the loaded ad's timestamp with a duration, then destroy or reset the requester.
 */
package flow.frame.ad.requester;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.async.Threads;
import flow.frame.lib.AdHook;
import flow.frame.lib.Env;
import flow.frame.lib.IAdHelper;
import flow.frame.lib.IAdHook;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;
import flow.frame.util.callback.Callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告请求器
 *
 */
public class AdRequester extends AdListenerImpl {
    /**
     * Built in the constructor as tag + "_adId" + adId + "_" + hashCode(), so requesters that
     * share a tag and adId still log under different tags.
     */
    public final String mTag;

    /**
     * 一小时后的广告视为过时广告
     */
    private static final long AD_AVAILABLE_DURATION = 3600000L;

    /**
     * Starts loading with a single loader.load(requester) call and no retry. setRetry or
     * setLauncher replaces it per instance.
     */
    private static final IAdLauncher LAUNCHER = new IAdLauncher() {
        @Override
        public void launch(IAdHelper.IAdLoader loader, AdRequester requester) {
            loader.load(requester);
        }
    };

    /**
     * Static, so it is shared by all requesters. Once getAdHook stores a value, including the
     * empty fallback, the lookup is not repeated.
     */
    private static IAdHook sAdHook;

    /**
     * 获取广告钩子，不存在实现类时使用空实现
     *
     * @return
     */
    @NonNull
    public static IAdHook getAdHook() {
        if (sAdHook == null) {
            try {
                // Any Throwable is caught here, not just exceptions, so a linkage error when the
                // implementation class is absent at runtime also falls back.
                sAdHook = AdHook.getInstance();
            } catch (Throwable e) {
                FlowLog.e("AdRequester", "getAdHook: 当前运行环境不存在 AdHook 实现类，使用空实现替代");
            }
            // Covers both a thrown lookup and a null return, so callers of getAdHook never receive
            // null.
            if (sAdHook == null) {
                sAdHook = IAdHook.EMPTY;
            }
        }
        return sAdHook;
    }

    /**
     * 常量定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        /**
         * 空闲
         */
        String IDLE = "IDLE";
        /**
         * 加载中
         */
        String LOADING = "LOADING";
        /**
         * 已加载
         */
        String LOADED = "LOADED";
        /**
         * 已销毁
         */
        String DESTROYED = "DESTROYED";
    }

    protected final Context mContext;

    final int mAdId;

    /**
     * 外部获取配置接口的超时时间
     */
    private Long loaderTimeout = null;
    /**
     * Handed to each new loader in onLoaderCreated only when it is non-null.
     */
    private IAdHelper.ICacheAdOutLoaderListener mCacheAdOutLoaderListener;

    protected final Env mEnv;
    /**
     * 可用的广告点位
     */
    protected final List<AbsAdOpt> mAdOpts;
    /**
     * Holds the current AdState, and every state-dependent call goes through getCurrent(). Its
     * callback passes this requester to each state through setup.
     */
    private final StateCtrl<AdState> mCtrl;
    private IAdLauncher mLauncher = LAUNCHER;

    public Context getContext() {
        return mContext;
    }

    public int getAdId() {
        return mAdId;
    }

    /**
     * 广告加载启动器
     */
    public interface IAdLauncher {
        void launch(IAdHelper.IAdLoader loader, AdRequester requester);
    }

    /**
     * Fans requester events out to every Listener registered through add or addPersist.
     */
    private final MultiAdRequesterListener mListeners = new MultiAdRequesterListener();

    /**
     * 生命周期绑定
     */
    private ClearLifeCycle mLifeCycle;

    /**
     * 物料标识
     */
    public Object mLabel;
    /**
     * 标签表
     */
    private Map<String, Object> mLabels;

    /**
     * 最后广告加载失败的code
     */
    private Integer mLastAdFailedCode;

    @Override
    public String toString() {
        // Builds a JSON-like summary of adId, the tag and the current state's tag, for logging.
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"mAdId\":")
                .append(mAdId);
        sb.append(",\"mTag\":\"")
                .append(mTag).append('\"');
        sb.append(",\"mState\":")
                .append(mCtrl.getCurrent().mTag);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 广告请求位对象
     *
     * @param tag          指定标签
     * @param context      广告展示的启动Activity
     * @param adId         必须持有的广告位id
     * @param availableAdOpts 声明处理不同平台广告的方式
     */
    public AdRequester(String tag, Context context, Env env, int adId, AbsAdOpt... availableAdOpts) {
        super();
        this.mTag = tag + "_adId" + adId + "_" + hashCode();
        mContext = context;
        mAdId = adId;
        mEnv = env;

        // Zero options is rejected before anything is attached.
        int len = DataUtil.getSize(availableAdOpts);
        if (len == 0) {
            throw new IllegalArgumentException();
        }
        mAdOpts = new ArrayList<>(len);
        for (int i = 0; i < len; ++i) {
            AbsAdOpt opt = availableAdOpts[i];
            // Options the hook rejects are dropped silently. An accepted option is attached before
            // being kept, and one whose onAttach throws is left out, so mAdOpts may be smaller
            // than the input or empty.
            if (getAdHook().acceptAd(opt)) {
                try {
                    opt.onAttach(this);
                    mAdOpts.add(opt);
                } catch (Throwable e) {
                    FlowLog.d(mTag, "onStart: 尝试添加adOpt:", opt.getTag(), "时发生异常，移除本广告类型加载:" + e);
                }
            }
        }

        FlowLog.d(mTag, "AdRequester: 创建对象，使用 adId = " + adId);

        mCtrl = new StateCtrl<>(new Callback<AdState>() {
            @Override
            public void onCall(AdState adState) {
                adState.setup(AdRequester.this);
            }
        });

        int optCount = DataUtil.getSize(mAdOpts);
        // When every option was filtered out, the requester does not throw but starts destroyed,
        // so isDestroyed() is true from the start.
        if (optCount > 0) {
            FlowLog.d(mTag, "AdRequester: 创建完毕，可请求的 opt 个数为: ", optCount);
            mCtrl.start(IdleState.class);
        } else {
            FlowLog.d(mTag, "AdRequester: 创建完毕，但不存在可请求的 opt，判定为状态异常，直接销毁");
            mCtrl.start(DestroyedState.class);
        }
    }

    /**
     * 找到可以处理广告对象实例的实现类
     *
     * @param adObj
     * @return
     */
    AbsAdOpt findOpt(Object adObj) {
        // Returns the first option, in constructor order, whose canHandle accepts the object. An
        // option whose check throws is logged and skipped, and the result is null when none match.
        AbsAdOpt handledOpt = null;
        for (AbsAdOpt opt : mAdOpts) {
            try {
                if (!opt.canHandle(adObj)) {
                    continue;
                }

                handledOpt = opt;
                break;
            } catch (Throwable e) {
                FlowLog.d(mTag, "findOpt: 检查可用的 opt 时发生异常，检查项为：" + opt, e);
            }
        }
        return handledOpt;
    }

    public LoadedAd getLoadedAd() {
        // Comes from the current state. LoadedState returns its ad, and it is cleared to null when
        // that state stops.
        return mCtrl.getCurrent().getLoadedAd();
    }

    /**
     * 设置外部获取配置接口超时时间，如果为null则使用默认值
     *
     * @param loaderTimeout
     * @return
     */
    public AdRequester setLoaderTimeout(Long loaderTimeout) {
        this.loaderTimeout = loaderTimeout;
        return this;
    }

    public AdRequester setCacheAdOutLoaderListener(IAdHelper.ICacheAdOutLoaderListener cacheAdOutLoaderListener) {
        mCacheAdOutLoaderListener = cacheAdOutLoaderListener;
        return this;
    }

    public void onLoaderCreated(IAdHelper.IAdLoader loader) {
        // 设置外部获取配置接口超时时间
        if (loaderTimeout != null) {
            loader.setOutLoaderTimeout(this.loaderTimeout);
        }
        // 设置是否创建加载缓存的AdLoader监听
        if (mCacheAdOutLoaderListener != null) {
            loader.setCacheAdOutLoaderListener(mCacheAdOutLoaderListener);
        }
    }

    public String getState() {
        return mCtrl.getCurrent().getState();
    }

    public String getStateTag() {
        return mCtrl.getCurrent().mTag;
    }

    /**
     * 是否空闲
     *
     * @return
     */
    public boolean isIdle() {
        return mCtrl.getCurrent() instanceof IdleState;
    }

    /**
     * 是否加载中
     *
     * @return
     */
    public boolean isLoading() {
        return mCtrl.getCurrent() instanceof LoadingState;
    }

    /**
     * 是否已加载完成剩下的就只有展示和销毁
     *
     * @return
     */
    public boolean isLoaded() {
        return mCtrl.getCurrent() instanceof LoadedState;
    }

    /**
     * 是否已销毁
     *
     * @return
     */
    public boolean isDestroyed() {
        return mCtrl.getCurrent() instanceof DestroyedState;
    }

    @Override
    public final void onAdInfoFinish(boolean isCache, IAdHelper.IAdItem adItem) {
        super.onAdInfoFinish(isCache, adItem);
        mCtrl.getCurrent().onAdInfoFinish(adItem);
    }

    /**
     * 获取最后广告加载失败的code
     *
     * @return
     */
    public Integer getLastAdFailedCode() {
        return mLastAdFailedCode;
    }

    @Override
    public final void onAdFail(int errCode) {
        super.onAdFail(errCode);
        // The code is stored before the state sees it, so getLastAdFailedCode reflects the failure
        // even if the state ignores it. It is only replaced by a later failure.
        mLastAdFailedCode = errCode;
        mCtrl.getCurrent().onAdFail(errCode);
    }

    /**
     * 异常状态下广告加载完毕，销毁此广告
     *
     * @param cur
     * @param adItem
     */
    void onAdLoadedInErrState(AdState cur, IAdHelper.IAdItem adItem) {
        FlowLog.d(cur.mTag, "onAdLoadedInErrState: 异常状态主动销毁广告");
        Object adObj = adItem.getAdObject();
        AbsAdOpt opt = findOpt(adObj);
        if (opt != null) {
            opt.destroy(this, adObj);
            FlowLog.d(cur.mTag, "onAdLoadedInErrState: 主动销毁结束");
        } else {
            FlowLog.e(cur.mTag, "onAdLoadedInErrState: 无找到能够处理", adObj, "的opt，销毁失败");
        }
    }

    /**
     * Hook for a failure that arrives in the wrong state; it does nothing here.
     */
    void onAdFailedInErrState(AdState cur, int code) {
        // nothing by default
    }

    /**
     * 准备加载广告对象
     *
     * @return
     */
    public boolean prepare() {
        // What prepare, destroy and reset do depends on the current state. For example,
        // LoadedState.reset moves to IdleState and returns true.
        return mCtrl.getCurrent().prepare();
    }

    /**
     * 销毁广告请求器
     */
    public void destroy() {
        mCtrl.getCurrent().destroy();
    }

    /**
     * 重置状态，回到初始空闲态
     *
     * @return
     */
    public boolean reset() {
        return mCtrl.getCurrent().reset();
    }

    /**
     * 设置重试
     *
     * @param retryTimes 重试次数
     */
    public AdRequester setRetry(@IntRange(from = 1) int retryTimes) {
        // Passes retryTimes + 1 to the retry launcher, so setRetry(2) gives RetryAdLauncher a
        // count of 3.
        return setLauncher(RetryAdLauncher.newLauncher(mTag, retryTimes + 1));
    }

    public AdRequester setLauncher(IAdLauncher launcher) {
        mLauncher = launcher;
        return this;
    }

    protected void launchLoader(IAdHelper.IAdLoader loader) {
        // The launcher receives this requester along with the loader, and the default launcher
        // passes it straight to loader.load.
        mLauncher.launch(loader, this);
    }

    /**
     * 检查广告是否已经过时
     *
     * @return
     */
    public boolean checkWasted() {
        return checkWasted(AD_AVAILABLE_DURATION, true);
    }

    /**
     * 检查广告是否已经过时
     *
     * @param needDestroy 过时是否需要进行广告销毁操作
     * @return
     */
    public boolean checkWasted(boolean needDestroy) {
        return checkWasted(AD_AVAILABLE_DURATION, needDestroy);
    }

    /**
     * 检查广告是否已经过时
     *
     * @param availableDuration 多少毫秒以内加载的广告有效（毫秒）
     * @param needDestroy       过时是否需要进行广告销毁操作
     */
    public boolean checkWasted(long availableDuration, boolean needDestroy) {
        boolean result = true;
        LoadedAd loadedAd = getLoadedAd();
        // With no loaded ad, ts is -1, and the ts > 0 test below means an unloaded requester is
        // never wasted.
        long ts = loadedAd != null ? loadedAd.loadedTimestamp : -1;

        // availableDuration <= 0 表示永久有效
        if (availableDuration > 0
                && ts > 0
                && System.currentTimeMillis() - ts > availableDuration) {

            if (needDestroy) {
                FlowLog.d(mTag, "checkWasted: 已加载的广告超时，立即销毁");
                destroy();
            } else {
                FlowLog.d(mTag, "checkWasted: 已加载的广告超时，暂时不销毁");
                // Even without destroying, reset takes the requester out of the loaded state.
                // LoadedState's onStop then destroys the ad object, but the requester stays
                // usable.
                reset();
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 清空回调
     */
    public void clear() {
        FlowLog.d(mTag, "clear 清空回调");
        mListeners.clear();
    }

    /**
     * 添加回调
     *
     * @param listener
     * @return
     */
    public AdRequester add(Listener listener) {
        mListeners.add(listener);
        return this;
    }

    /**
     * 添加常驻回调
     *
     * @param listener
     * @return
     */
    public AdRequester addPersist(Listener listener) {
        mListeners.addPersist(listener);
        return this;
    }

    public boolean contains(Listener listener) {
        return mListeners.contains(listener);
    }

    /**
     * 删除回调
     *
     * @param listener
     * @return
     */
    public boolean remove(Listener listener) {
        return mListeners.remove(listener);
    }

    public void performAdLoaded(LoadedAd loadedAd) {
        mListeners.onAdLoaded(this, loadedAd);
    }

    public void performAdFailed(int code) {
        mListeners.onAdFailed(this, code);
    }

    public void performDestroyed() {
        mListeners.onAdDestroyed(this);
    }

    @Override
    public void onAdShowed(Object adObj) {
        super.onAdShowed(adObj);
        FlowLog.d(mTag, "onAdShowed: ");
        mListeners.onAdShown(this);
    }

    @Override
    public void onAdClosed(Object adObj) {
        super.onAdClosed(adObj);
        FlowLog.d(mTag, "onAdClosed: ");
        mListeners.onAdClosed(this);
    }

    @Override
    public void onAdClicked(Object adObj) {
        super.onAdClicked(adObj);
        FlowLog.d(mTag, "onAdClicked: ");
        uploadAdClicked();
        mListeners.onAdClicked(this);
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
        super.onVideoPlayFinish(adObj);
        FlowLog.d(mTag, "onVideoPlayFinish: ");
        mListeners.onAdVideoFinished(this);
    }

    public void notifyVideoFinished() {
        mListeners.notifyVideoFinished();
    }

    /**
     * 获取广告请求器的生命周期模型
     *
     * @return
     */
    private ClearLifeCycle getLifeCycle() {
        // Created once and reused, so every binding shares one ClearLifeCycle whose onClear
        // destroys this requester.
        ClearLifeCycle lc;
        if (this.mLifeCycle != null) {
            lc = this.mLifeCycle;
        } else {
            lc = new ClearLifeCycle() {
                @Override
                public void onClear() {
                    AdRequester.this.destroy();
                }
            };
            this.mLifeCycle = lc;
        }

        return lc;
    }

    /**
     * 绑定生命周期，并添加自动回调
     *
     * @param owner 生命周期回调
     */
    public AutoAdRequesterListener auto(ILifeCycle owner, boolean autoDestroy) {
        // With autoDestroy false, only the auto listener is added; nothing is registered on the
        // owner.
        if (autoDestroy) owner.register(getLifeCycle());
        AutoAdRequesterListener result = new AutoAdRequesterListener(owner, this);
        add(result);
        return result;
    }

    public AutoAdRequesterListener automatic(LifecycleOwner owner, boolean autoDestroy) {
        // Same as auto but for an arch LifecycleOwner, registering the lifecycle through
        // asObserver.
        if (autoDestroy) owner.getLifecycle().addObserver(getLifeCycle().asObserver());
        AutoAdRequesterListener result = new AutoAdRequesterListener(owner, this);
        add(result);
        return result;
    }

    /**
     * 广告展示次数调用
     */
    public boolean uploadAdShow() {
        LoadedAd loadedAd = getLoadedAd();
        // Returns whether a loaded ad existed; without one, only a warning is logged.
        if (loadedAd != null) {
            FlowLog.w(mTag, "uploadAdShow: 调用上传广告展示统计");
            loadedAd.uploadAdShow();
        } else {
            FlowLog.w(mTag, "uploadAdShow: 调用上传广告展示统计，但是广告还未加载好");
        }
        return loadedAd != null;
    }

    /**
     * 广告点击调用
     */
    public boolean uploadAdClicked() {
        LoadedAd loadedAd = getLoadedAd();
        if (loadedAd != null) {
            FlowLog.w(mTag, "uploadAdClicked: 调用上传广告点击统计");
            loadedAd.uploadAdClicked();
        } else {
            FlowLog.w(mTag, "uploadAdClicked: 调用上传广告点击统计，但是广告还未加载好");
        }
        return loadedAd != null;
    }

    /**
     * 设置标识，用于不同的广告标识
     *
     * @param label 标识
     */
    public AdRequester setLabel(Object label) {
        this.mLabel = label;
        return this;
    }

    /**
     * 获取当前标识
     *
     * @return
     */
    public Object getLabel() {
        return this.mLabel;
    }

    /**
     * 为广告添加标签
     *
     * @param key
     * @param value
     * @return 当前的AdRequester，由于自带链式调用写法
     */
    public AdRequester setLabel(String key, Object value) {
        // The map is created lazily on first use, and setting an existing key replaces its value.
        if (mLabels == null) {
            mLabels = new HashMap<>();
        }
        mLabels.put(key, value);
        return this;
    }

    /**
     * 获取自定义标签
     *
     * @param key 标签名称
     * @return 标签内容
     */
    @Nullable
    public Object getLabel(String key) {
        return DataUtil.get(mLabels, key);
    }

    /**
     * 直接在UI线程立即执行
     */
    public void reload() {
        reload(0);
    }

    /**
     * 重新加载
     *
     * @param milliseconds 0或正数：多久之后执行 负数：立即执行
     */
    public void reload(long milliseconds) {
        // A negative delay runs inline on the calling thread. Zero or more is posted to the UI
        // thread, so reload() with 0 is queued, not run inline.
        if (milliseconds < 0) {
            // Listeners are cleared first, then reset returns a loading or loaded requester to its
            // idle state so that prepare can start a fresh load.
            clear();
            reset();
            prepare();
        } else {
            Threads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                    reset();
                    prepare();
                }
            }, milliseconds);
        }
    }

    /**
     * Every callback has an empty default, so subclasses override only the events they need.
     */
    public static abstract class Listener {
        public void onAdLoaded(AdRequester requester, LoadedAd loadedAd){

        }

        public void onAdFailed(AdRequester requester, int code){

        }

        public void onAdShown(AdRequester requester){

        }

        public void onAdClicked(AdRequester requester){

        }

        public void onAdClosed(AdRequester requester){

        }

        public void onAdVideoFinished(AdRequester requester){

        }

        /**
         * 广告请求器销毁时触发
         *
         * @param requester
         */
        public void onAdDestroyed(AdRequester requester){

        }
    }
}
