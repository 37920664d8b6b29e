/*
 * Loads and shows rewarded video through the SDK's shared RewardedVideoAd instance, using
 * AdmobRewardLinker.INSTANCE as its listener. prepare binds that listener, registers TYPE as a
 * filter, and adds a loader whose loadOutAd initializes the SDK, attaches the linker to the
 * outCallback and requests an ad. canUse, isAvailable, show and destroy then act on that instance;
 * show reads it from the requester's LoadedAd.
 */
package flow.frame.ad.opt.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.RewardAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.ad.requester.RewardAdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

public class AdmobRewardOutOpt extends RewardAdOpt {
    public static final String TAG = "AdmobRewardOutOpt";
    private static final AdType TYPE = new AdType(8, 4);

    public AdmobRewardOutOpt() {
        super(TAG, TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof RewardedVideoAd;
    }

    @Override
    public boolean canUse(AdRequester adRequester, Object adObj) {
        if (adObj instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adObj;
            try {
                String mediationName = rewardedVideoAd.getMediationAdapterClassName();
                FlowLog.d(TAG, "canUse: Mediation Name:", mediationName);
                // A null name, or a Throwable while reading it, skips the early finish notice.
                // Either way the answer comes from super.canUse.
                if (mediationName != null && mediationName.startsWith("mopub")) {
                    // mopub 中介的广告直接通知视频播放完成
                    adRequester.notifyVideoFinished();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                FlowLog.d(TAG, "canUse: 获取 Mediation Name 发生异常：", e);
            }
        }
        return super.canUse(adRequester, adObj);
    }

    @Override
    public void destroy(AdRequester adRequester, Object adObj) {
        super.destroy(adRequester, adObj);
        // A non-rewarded adObj gets only the parent's cleanup. The SDK destroy call takes the
        // requester's context.
        if (adObj instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adObj;
            rewardedVideoAd.destroy(adRequester.getContext());
        }
    }

    @Override
    public boolean isAvailable(LoadedAd loadedAd) {
        // loadedAd.adObj must be a RewardedVideoAd. Availability is simply whether the SDK reports
        // an ad as loaded.
        RewardedVideoAd madeAd = (RewardedVideoAd) loadedAd.adObj;
        return madeAd.isLoaded();
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{
                MobileAds.class
                , RewardedVideoAd.class
        };
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
        // The listener is already bound at prepare time, using the requester's context, before any
        // load runs.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(requester.getContext());
        rewardedVideoAd.setRewardedVideoAdListener(AdmobRewardLinker.INSTANCE);

        // requester must be a RewardAdRequester, or this cast throws.
        final RewardAdRequester rewardAdRequester = (RewardAdRequester) requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource source) {
                // The instance is fetched again, now with the context handed to loadOutAd, and the
                // shared linker is set on it again for each load.
                RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                MobileAds.initialize(requester.getContext().getApplicationContext(), source.getSourceInitId());
                AdmobRewardLinker linker = AdmobRewardLinker.INSTANCE;
                rewardedVideoAd.setRewardedVideoAdListener(linker);
                linker.attach(rewardedVideoAd, outCallback);
                rewardedVideoAd.loadAd(source.getAdUnitId(), new AdRequest.Builder().build());

                if (rewardedVideoAd.isLoaded()) {// 可能本来就有已经加载好的，即本次回调不一定会走当次请求的回调，主要是 Rewarded 视频的单例特性导致
                    FlowLog.v(rewardAdRequester.mTag, "loadOutAd: 当前 Admob 平台已经存在缓存好的广告，直接判定加载成功");
                    // When an ad is already loaded right after loadAd, success is reported at once
                    // with true and setAlreadyCached(true) marks the result as cached. Otherwise
                    // success waits for onRewardedVideoAdLoaded, which reports false.
                    linker.invokeOutLoadSuccess(true);
                    setAlreadyCached(true);
                } else {
                    FlowLog.v(rewardAdRequester.mTag, "loadOutAd: 通过 admob.loadAd 获取广告");
                }
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        // The adObj argument is not used. The ad comes from the requester's LoadedAd, which must
        // hold a RewardedVideoAd.
        LoadedAd loadedAd = requester.getLoadedAd();
        RewardedVideoAd madeAd = (RewardedVideoAd) loadedAd.adObj;
        madeAd.show();
    }
}
