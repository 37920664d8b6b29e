/*
 * Loads and shows MoPub interstitials through the framework's out-loader path for type (39, 2).
 * prepare registers a SimpleCacheAdOutLoader. When that loader runs, it initializes AppLovin,
 * builds a MoPub SdkConfiguration from the ad unit id, attaches the shared MoPubInterstitialLinker
 * and starts MoPub SDK initialization, whose completion listener calls load. Load results and
 * display events then flow back through the linker to the out-loader callback. show displays the
 * cached object only when MoPub reports it ready.
 */
package flow.frame.ad.opt.mopub;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubInterstitial;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

import java.util.HashMap;

public class MoPubInterstitialOutOpt extends InterstitialAdOpt {
    public static final String TAG = "MoPubInterstitialOutOpt";
    private final static AdType TYPE = new AdType(39, 2);

    public MoPubInterstitialOutOpt() {

        super(TAG, TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        // MopubInterstitialAdOpt uses the same type (39, 2) and the same type test.
        return adObj instanceof MoPubInterstitial;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{MoPub.class, MoPubInterstitial.class};
    }

    private SdkInitializationListener initSdkListener(final MoPubInterstitial moPubInterstitial) {
        return new SdkInitializationListener() {
            /**
             * MoPub SDK initialization has finished, so the interstitial can be loaded.
             */
            @Override
            public void onInitializationFinished() {
                FlowLog.v(TAG, "onInitializationFinished()");
                moPubInterstitial.load();
            }
        };
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context activityOrAppContext, IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource adSource) {
                FlowLog.v(TAG, "loadOutAd: 通过outLoader开始加载MoPub插屏广告");
                // The requester must hold an Activity context because it is cast here; the
                // activityOrAppContext argument is not used.
                Activity activity = (Activity) requester.getContext();
                AppLovinSdk.initializeSdk(activity);
                // 初始化SDK
                HashMap<String, String> usePersonalInfo = new HashMap<>();
                // Puts npa=1 into the Google Play Services adapter settings; npa is the AdMob
                // extra that requests non-personalized ads.
                usePersonalInfo.put("npa", "1");
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(adSource.getAdUnitId());
                builder.withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), usePersonalInfo);
                builder.withLogLevel(MoPubLog.LogLevel.NONE);
                // 加载广告
                MoPubInterstitial moPubInterstitial = new MoPubInterstitial(activity, adSource.getAdUnitId());
                // Attaching comes before setting the listener and before starting init, so the
                // linker already holds outCallback when any callback fires.
                MoPubInterstitialLinker.INSTANCE.attach(moPubInterstitial, outCallback);
                moPubInterstitial.setInterstitialAdListener(MoPubInterstitialLinker.INSTANCE);
                // Loading starts once the SDK is initialized.
                MoPub.initializeSdk(activity, builder.build(), initSdkListener(moPubInterstitial));
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        MoPubInterstitial moPubInterstitial = (MoPubInterstitial)adObj;
        // When the interstitial is not ready, nothing is shown and no callback reaches the
        // framework.
        if(moPubInterstitial.isReady()) {
            moPubInterstitial.show();
        }
    }

}
