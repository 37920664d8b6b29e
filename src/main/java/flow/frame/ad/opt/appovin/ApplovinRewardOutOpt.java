/*
 * Plugs AppLovin MAX rewarded ads into the framework. onAttach sets the mediation provider,
 * initializes the SDK with the application context and turns test ads off. prepare registers an
 * out loader for this opt's type. That loader fetches the rewarded ad for the source's unit id,
 * attaches the shared reward linker and starts a load. If the ad is already ready right after
 * loadAd, the loader reports success at once. isAvailable and show both check isReady, so a loaded
 * ad counts and is shown only while the SDK reports it ready.
 */
package flow.frame.ad.opt.appovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.RewardAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.ad.requester.RewardAdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

public class ApplovinRewardOutOpt extends RewardAdOpt {
    public static final String TAG = "ApplovinRewardOutOpt";
    private static final AdType TYPE = new AdType(50, 4); //applovin自己的激励网络广告

    public ApplovinRewardOutOpt() {
        super(TAG, TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return (adObj instanceof MaxRewardedAd);
    }

    @Override
    public boolean isAvailable(final LoadedAd loadedAd) {
        // The cast assumes adObj is a MaxRewardedAd, the only type canHandle accepts.
        MaxRewardedAd ad = (MaxRewardedAd) loadedAd.adObj;
        return ad.isReady();
    }


    @Override
    protected Class[] resolveClasses() {
        return new Class[]{AppLovinSdk.class, MaxRewardedAd.class};
    }

    @Override
    public void onAttach(AdRequester adRequester) throws Throwable {
        super.onAttach(adRequester);

        Context context = adRequester.getContext().getApplicationContext();

        AppLovinSdk.getInstance(context).setMediationProvider("max");
        //使用application上下文初始化AppLovinSdk
        AppLovinSdk.initializeSdk(context);
        AppLovinSdk.getInstance(context).getSettings().setTestAdsEnabled(false);
    }

    @Override
    public void prepare(final AdRequester requester, final IAdHelper.IAdLoader loader) {
        // prepare must receive a RewardAdRequester, otherwise this cast throws; its tag is used
        // only for the cached-ad log below.
        final RewardAdRequester rewardAdRequester = (RewardAdRequester) requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context context, final IAdHelper.IOutLoaderListener outCallback, final IAdHelper.IAdSource source) {
                FlowLog.v(TAG, "loadOutAd: 通过outLoader开始加载Applovin");

                Activity activity = (Activity) requester.getContext();
                String outUnitId = source.getAdUnitId();
                // getInstance is a per-unit lookup, not a constructor, so an ad loaded earlier for
                // the same unit can already be ready.
                MaxRewardedAd myIncent = MaxRewardedAd.getInstance(outUnitId, activity);

                // The shared linker is re-attached on each load, so its callbacks go to the newest
                // out callback.
                ApplovinRewardLinker linker = ApplovinRewardLinker.INSTANCE;
                linker.attach(myIncent, outCallback);
                myIncent.setListener(linker);

                myIncent.loadAd();

                // Checked after loadAd: if the instance already held a loaded ad, success is
                // reported at once with true and the loader is marked as cached, instead of
                // waiting for onAdLoaded.
                if (myIncent.isReady()) {
                    FlowLog.v(rewardAdRequester.mTag, "loadOutAd: 当前 Applovin 平台已存在缓存好的广告，直接判定加载成功");
                    linker.invokeOutLoadSuccess(true);
                    setAlreadyCached(true);
                }

            }
        });

    }

    @Override
    public void show(AdRequester requester, Activity showContext, Context resContext, Object adObj) {
        // The ad comes from the requester's loaded ad rather than the adObj argument.
        MaxRewardedAd rewardedAd = (MaxRewardedAd) requester.getLoadedAd().adObj;
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

}
