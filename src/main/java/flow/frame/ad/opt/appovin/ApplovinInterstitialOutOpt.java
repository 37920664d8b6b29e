/*
 * Plugs AppLovin MAX interstitials into the ad framework. onAttach sets the mediation provider,
 * initializes the SDK with the application context and keeps test ads off. prepare adds this opt's
 * type as a filter and registers an out loader under it. For each request that loader builds a new
 * MaxInterstitialAd for the source's unit id, wires it to a fresh linker and starts the load. show
 * displays the ad only if it reports ready, and canHandle limits this opt to MaxInterstitialAd
 * objects.
 */
package flow.frame.ad.opt.appovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

public class ApplovinInterstitialOutOpt extends InterstitialAdOpt {
    public static final String TAG = "ApplovinInterstitialOutOpt";
    /**
     * Used as this opt's type and as the key for both the filter and the out loader, so loads for
     * it route back here.
     */
    private static final AdType TYPE = new AdType(20, 2);

    public ApplovinInterstitialOutOpt() {
        super(TAG, TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof MaxInterstitialAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{AppLovinSdk.class, MaxInterstitialAd.class};
    }

    @Override
    public void onAttach(AdRequester adRequester) throws Throwable {
        super.onAttach(adRequester);

        // The application context is used so the SDK does not keep a reference to an activity.
        Context appContext = adRequester.getContext().getApplicationContext();
        AppLovinSdk.getInstance(appContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(appContext);
        AppLovinSdk.getInstance(appContext).getSettings().setTestAdsEnabled(false);
    }

    @Override
    public void prepare(final AdRequester requester, final IAdHelper.IAdLoader loader) {
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new SimpleCacheAdOutLoader() {

            @Override
            public void loadOutAd(Context context, final IAdHelper.IOutLoaderListener outCallback, final IAdHelper.IAdSource source) {
                FlowLog.v(TAG, "loadOutAd: 通过outLoader开始加载Applovin");

                // The cast requires the requester's context to be an Activity; any other context
                // throws ClassCastException here.
                Activity activity = (Activity) requester.getContext();
                String outUnitId = source.getAdUnitId();

                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(outUnitId, activity);
                // A new linker per load, tagged with the requester's tag; attach runs before
                // setListener so callbacks fired by loadAd already reach outCallback.
                ApplovinInterstitialLinker linker = new ApplovinInterstitialLinker(requester.mTag);
                linker.attach(interstitialAd, outCallback);
                interstitialAd.setListener(linker);
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity showContext, Context resContext, Object adObj) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) adObj;
        // If the ad is not ready, the call does nothing and no show or close callback follows.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

}
