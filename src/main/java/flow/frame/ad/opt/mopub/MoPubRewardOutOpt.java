/*
 * Loads and shows MoPub rewarded videos through the framework's out-loader path for type (39, 4).
 * prepare registers a SimpleCacheAdOutLoader. That loader initializes AppLovin, configures the
 * MoPub SDK with the ad unit id, registers a fresh MoPubRewardLinker as the static rewarded-video
 * listener and starts SDK initialization; the completion listener then loads the video by ad unit
 * id. MoPub keeps rewarded videos by ad unit id, so the availability check and show both use the
 * loaded ad's unit id rather than the stored object.
 */
package flow.frame.ad.opt.mopub;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubRewardedVideo;
import com.mopub.mobileads.MoPubRewardedVideos;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.RewardAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.ad.requester.RewardAdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

import java.util.HashMap;

public class MoPubRewardOutOpt extends RewardAdOpt {
    public static final String TAG = "MoPubRewardOutOpt";
    private final static AdType TYPE = new AdType(39, 4);

    public MoPubRewardOutOpt() {
        super(TAG, TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        // The MoPubRewardedVideo created in loadOutAd serves only as the object attached to the
        // linker and matched here; loading and showing never touch it.
        return adObj instanceof MoPubRewardedVideo;
    }

    @Override
    public boolean isAvailable(LoadedAd loadedAd) {
        // The answer follows MoPub's own cache state for that ad unit, not the object the
        // framework holds.
        return MoPubRewardedVideos.hasRewardedVideo(loadedAd.adItem.getAdUnitId());
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{MoPub.class, MoPubRewardedVideo.class};
    }

    private SdkInitializationListener initSdkListener(final String adUnitId) {
        return new SdkInitializationListener() {
            /**
             * MoPub SDK initialization has finished, so the rewarded video can be loaded.
             */
            @Override
            public void onInitializationFinished() {
                FlowLog.v(TAG, "onInitializationFinished()");
                // The empty MediationSettings array passes no per-network settings.
                MoPubRewardedVideos.loadRewardedVideo(adUnitId, new MediationSettings[0]);
            }
        };
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        RewardAdRequester rewardAdRequester = (RewardAdRequester)requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context activityOrAppContext, IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource adSource) {
                FlowLog.v(TAG, "loadOutAd: 通过outLoader开始加载MoPub激励视频广告");
                // As in the interstitial opt, the requester must hold an Activity context; the
                // activityOrAppContext argument is ignored.
                Activity activity = (Activity) requester.getContext();
                AppLovinSdk.initializeSdk(activity);
                // 初始化SDK
                HashMap<String, String> usePersonalInfo = new HashMap<>();
                usePersonalInfo.put("npa", "1");
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(adSource.getAdUnitId());
                builder.withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), usePersonalInfo);
                builder.withLogLevel(MoPubLog.LogLevel.NONE);
                // 加载广告
                MoPubRewardedVideo moPubRewardedVideo = new MoPubRewardedVideo();
                MoPubRewardLinker moPubRewardLinker = new MoPubRewardLinker();
                moPubRewardLinker.attach(moPubRewardedVideo,outCallback);
                // MoPub keeps one static listener, so this replaces the linker from any earlier
                // load; events from a video that is still running then go to this new linker.
                MoPubRewardedVideos.setRewardedVideoListener(moPubRewardLinker);
                // The load starts once the SDK is initialized.
                MoPub.initializeSdk(activity, builder.build(), initSdkListener(adSource.getAdUnitId()));
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        LoadedAd loadedAd = requester.getLoadedAd();
        // Shows by the requester's loaded ad unit id, with no availability check here; adObj is
        // not consulted.
        MoPubRewardedVideos.showRewardedVideo(loadedAd.adItem.getAdUnitId());

    }

}
