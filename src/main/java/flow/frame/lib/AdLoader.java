/*
 * Collects ad request settings through setters and, on load, turns them into one
 * AdSdkParamsBuilder request handed to AdSdkApi.loadAdBean. Settings live in plain fields, so the
 * request carries whatever was set before load; setAdTypes must come first because load walks
 * mAdTypes without a null check. When the SDK asks the installed OuterAdLoader for an ad, the out
 * loader is looked up by the reported source's data source and online ad type. It then runs on the
 * UI thread, with results routed through OutLoaderListener to both the SDK listener and the
 * caller's callback.
 */
package flow.frame.lib;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.AdSdkRequestHeader;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import flow.frame.ad.AdType;
import flow.frame.ad.GDTAdCfg;
import flow.frame.ad.TTAdCfg;
import flow.frame.ad.requester.AdRequester;
import flow.frame.async.Threads;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader implements IAdHelper.IAdLoader {
    private static final String SPLIT = "_";
    public static final String TAG = AdHelper.TAG + "_" + AdLoader.class.getSimpleName();
    /**
     * Default out-loader time limit, 5 * 1000 = 5000, returned by getTimeOut until
     * setOutLoaderTimeout replaces it.
     */
    private static final long DEF_OUTER_AD_LOADER_TIME_OUT = 5 * 1000;
    private final Context mContext;
    private final Env mEnv;
    private AdType[] mAdTypes;
    private int mAdId;
    /**
     * Built lazily by addFilterType; while it stays null or empty, load sends no filter set.
     */
    private List<AdSet.AdType> mFilterAdTypes;
    private ViewBinder mViewBinder;
    /**
     * Out loaders keyed by calcKey of source and style; registering a second loader for the same
     * pair replaces the first.
     */
    private Map<String, IAdHelper.IAdOutLoader> mAdOutLoaders;
    private long mOutLoaderTimeout = DEF_OUTER_AD_LOADER_TIME_OUT;

    public Context getContext() {
        return mContext;
    }

    public Env getEnv() {
        return mEnv;
    }

    private String mApplovinPlacement;
    private String mMonetAppId;
    private TTAdCfg mTTAdCfg;
    private GDTAdCfg mGDTAdCfg;
    private IAdHelper.ICacheAdOutLoaderListener mCacheAdOutLoaderListener;

    public AdLoader(Context context, Env env) {
        mContext = context;
        mEnv = env;
    }

    @Override
    public void setAdTypes(AdType... adTypes) {
        mAdTypes = adTypes;
    }

    @Override
    public void setAdId(int adId) {
        mAdId = adId;
    }

    @Override
    public void addFilterType(AdType type) {
        if (mFilterAdTypes == null) {
            mFilterAdTypes = new ArrayList<>();
        }
        // Each call appends, so adding the same type twice keeps both entries.
        mFilterAdTypes.add(new AdSet.AdType(type.mSource, type.mStyle));
    }

    @Override
    public void setMopubViewBinder(ViewBinder binder) {
        mViewBinder = binder;
    }

    @Override
    public void setApplovinPlacement(String placement) {
        mApplovinPlacement = placement;
    }

    @Override
    public void setMonetAppId(String appId) {
        mMonetAppId = appId;
    }

    @Override
    public void setTTAdCfg(TTAdCfg touTiaoAdCfg) {
        mTTAdCfg = touTiaoAdCfg;
    }

    @Override
    public TTAdCfg getTTAdCfg() {
        return mTTAdCfg;
    }

    @Override
    public void setGDTAdCfg(GDTAdCfg gdtAdCfg) {
        mGDTAdCfg = gdtAdCfg;
    }

    /**
     * Copies the flow-level GDT settings into the SDK's GdtAdCfg: info-flow page number, channel
     * and manual flag, plus the native express switch.
     */
    private GdtAdCfg asGdtAdCfg(GDTAdCfg config) {
        GdtAdCfg gdtAdCfg = new GdtAdCfg();
        gdtAdCfg.setInfoFlowAdCfg(config.getPageNumber(), config.getChannel(), config.isManualOperation());
        gdtAdCfg.setUseNativeAdExpress(config.isUseNativeAdExpress());
        return gdtAdCfg;
    }

    /**
     * Builds the SDK's TouTiaoAdCfg around the same adSlot and copies both express switches.
     */
    private TouTiaoAdCfg asTTAdCfg(TTAdCfg config) {
        TouTiaoAdCfg ttConfig = new TouTiaoAdCfg(config.adSlot);
        ttConfig.setUseBannerAdExpress(config.isUseBannerAdExpress());
        ttConfig.setUseInterstitialAdExpress(config.isUseInterstitialAdExpress());
        return ttConfig;
    }

    @Override
    public void setOutLoaderTimeout(long timeout) {
        mOutLoaderTimeout = timeout;
    }

    @Override
    public void setCacheAdOutLoaderListener(IAdHelper.ICacheAdOutLoaderListener listener) {
        mCacheAdOutLoaderListener = listener;
    }

    /**
     * Joins the two numbers with SPLIT, so source 3 and type 2 give "3_2"; addOutAdLoader and the
     * outer-load lookup both build keys here, which is what lets them match.
     */
    private String calcKey(int adSourceType, int type) {
        return "" + adSourceType + SPLIT + type;
    }

    @Override
    public void addOutAdLoader(AdType type, IAdHelper.IAdOutLoader loader) {
        if (mAdOutLoaders == null) {
            mAdOutLoaders = new HashMap<>();
        }
        final String key = calcKey(type.mSource, type.mStyle);
        mAdOutLoaders.put(key, loader);
    }

    @Override
    public void load(final IAdHelper.IAdListener callback) {
        // Request identity comes from Env: buy channel here, user origin below, and cdays computed
        // by AdHelper from the context and env.
        String buyuserchannel = mEnv.getClientBuychannel();
        int cdays = (int) AdHelper.getInstance().calculateCDays(mContext, mEnv);
        // The id from setAdId is the requested ad id, and the caller's callback goes in wrapped by
        // AdSdkListenerImpl.
        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(mContext, mAdId, null,
            new AdSdkListenerImpl(callback));
        builder.buyuserchannel(buyuserchannel).cdays(cdays);

        builder.userFrom(mEnv.getUserFrom());
        // Each optional block below touches the builder only when its setter received a non-null
        // value; otherwise nothing is set for that part.
        if (mApplovinPlacement != null) {
            final AdSdkRequestHeader.S2SParams params = new AdSdkRequestHeader.S2SParams();
            params.mApplovinPlacement = mApplovinPlacement;
            builder.s2SParams(params);
        }
        if (mMonetAppId != null) {
            builder.appMonetApplicationId(mMonetAppId);
        }
        if (mViewBinder != null) {
            // A MoPub view binder becomes a static native renderer inside a MoPubAdConfig; without
            // a binder no MoPub config is sent.
            final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(mViewBinder);
            final MoPubAdConfig moPubAdConfig = new MoPubAdConfig();
            moPubAdConfig.moPubNativeConfig(new MoPubNativeConfig(adRenderer, null));
            builder.moPubAdConfig(moPubAdConfig);
        }

        if (mTTAdCfg != null) {
            final TouTiaoAdCfg config = asTTAdCfg(mTTAdCfg);
            builder.touTiaoAdCfg(config);
        }

        if (mGDTAdCfg != null) {
            final GdtAdCfg gdtAdCfg = asGdtAdCfg(mGDTAdCfg);
            builder.gdtAdCfg(gdtAdCfg);
        }

        AdSet.Builder adSetBuilder = new AdSet.Builder();
        // Every AdType from setAdTypes becomes an AdSet entry with the same source and style.
        for (AdType adType : mAdTypes) {
            adSetBuilder.add(new AdSet.AdType(adType.mSource, adType.mStyle));
        }
        builder.supportAdTypeArray(adSetBuilder.build());

        if (!DataUtil.isEmpty(mFilterAdTypes)) {
            AdSet.Builder filterBuilder = new AdSet.Builder();
            for (AdSet.AdType filterAdType : mFilterAdTypes) {
                filterBuilder.add(filterAdType);
            }
            builder.filterAdSourceArray(filterBuilder.build());
        }

        final AdRequester requester;
        // Only an AdRequester callback supplies a log tag and a loading state; any other callback
        // leaves requester null, and the outer load then skips the state check.
        if (callback instanceof AdRequester) {
            requester = (AdRequester) callback;
        } else {
            requester = null;
        }
        final String tag = requester != null ? requester.mTag : TAG;
        // The outer loader is installed only if some out loader was registered before load; the
        // map object itself is captured, so loaders added to it later are still found by the
        // lookup.
        if (mAdOutLoaders != null && mAdOutLoaders.size() > 0) {
            final Map<String, IAdHelper.IAdOutLoader> outLoaders = mAdOutLoaders;
            builder.outerAdLoader(new OuterAdLoader() {
                @Override
                public void loadAd(final OuterSdkAdSourceListener outerSdkAdSourceListener) {
                    FlowLog.v(tag, "loadAd: 开始检查 outLoad，timeOut=" + getTimeOut());
                    // With a requester, out loading happens only while it reports isLoading; a
                    // requester in any other state only gets its state logged in the else branch.
                    if (requester == null || requester.isLoading()) {
                        final BaseModuleDataItemBean adInfo = getAdSourceInfo();
                        if (adInfo == null || outerSdkAdSourceListener == null) {
                            FlowLog.v(tag, "loadAd: 部分参数为null，终止外部加载");
                            return;
                        }
                        // For example, data source 3 and online type 2 look up "3_2", which must
                        // equal the source and style passed to addOutAdLoader.
                        final int adSourceType = adInfo.getAdvDataSource();
                        final int onLineAdvType = adInfo.getOnlineAdvType();
                        final String key = AdLoader.this.calcKey(adSourceType, onLineAdvType);
                        final IAdHelper.IAdOutLoader loader = outLoaders.get(key);
                        if (loader == null) {
                            FlowLog.v(tag, "loadAd: 无法获取到对应的外部加载器，AdSourceType_type:", key);
                            return;
                        }
                        final AdSource adSource = new AdSource(adInfo);
                        FlowLog.v(tag, "loadAd: AdSource", adSource, " 对应的广告 key= ", key);
                        String adUnitId = adSource.getAdUnitId();
                        // An ad source without a unit id ends the out load here, before any loader
                        // runs.
                        if (TextUtils.isEmpty(adUnitId)) {
                            FlowLog.v(tag, "loadAd: 外部加载所需的广告单元id为空，终止外部加载");
                            return;
                        }
                        // OutLoaderListener ties the loader's result to the SDK's listener, this
                        // adSource and the caller's callback.
                        final IAdHelper.IOutLoaderListener outCallback = new OutLoaderListener(outerSdkAdSourceListener,
                            adSource, callback);

                        // The loader is started on the UI thread, and the cache flag is read only
                        // after loadOutAd returns.
                        Threads.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loader.loadOutAd(mContext, outCallback, adSource);
                                boolean alreadyCached = false;
                                if (loader instanceof IAdHelper.ICacheAdOutLoader) {
                                    IAdHelper.ICacheAdOutLoader cacheAdOutLoader = (IAdHelper.ICacheAdOutLoader) loader;
                                    alreadyCached = cacheAdOutLoader.isAlreadyCached();
                                }

                                // The cache listener is told about every out load that got this
                                // far, with the source and type numbers and the loader's cache
                                // flag; requester may be null here.
                                if (mCacheAdOutLoaderListener != null) {
                                    mCacheAdOutLoaderListener.onCacheAdOutLoaded(requester, adSourceType,
                                        onLineAdvType, alreadyCached);
                                }
                            }
                        });
                    } else {
                        FlowLog.d(tag, "loadAd: 当前的Requester状态为 ", requester.getStateTag(), "，" +
                            "不符合加载条件，不触发加载");
                    }
                }

                @Override
                public long getTimeOut() {
                    // Reads the field at call time, so a setOutLoaderTimeout after load still
                    // changes the value the SDK sees.
                    return mOutLoaderTimeout;
                }
            });
        }

        // Everything above only configures the builder; the request itself starts here.
        AdSdkApi.loadAdBean(builder.build());
    }
}
