/*
 * Loads interstitials through the SDK on demand. prepare registers TYPE as a filter and adds a
 * SimpleCacheAdOutLoader whose loadOutAd starts a fresh request. Each request gets its own
 * InterstitialAd and AdmobInterstitialLinker, so the SDK callbacks for that request reach that
 * request's outCallback. canHandle, canUse and show then work on the resulting InterstitialAd.
 */
package flow.frame.ad.opt.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

public class AdmobInterstitialOutOpt extends InterstitialAdOpt {
    public static final String TAG = "AdmobInterstitialOutOpt";
    private static final AdType TYPE = new AdType(8, 2);

    public AdmobInterstitialOutOpt() {
        super(TAG, TYPE);
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{InterstitialAd.class
                , AdActivity.class
        };
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource source) {
                // The SDK is initialized on every load with the source's init id, before the ad
                // object is created.
                MobileAds.initialize(requester.getContext(), source.getSourceInitId());

                AdmobInterstitialLinker linker = new AdmobInterstitialLinker(requester.mTag);
                InterstitialAd interstitialAd = new InterstitialAd(requester.getContext().getApplicationContext());
                interstitialAd.setAdUnitId(source.getAdUnitId());
                // The listener is set and the linker attached before loadAd. This way any callback
                // fired by the load already finds the ad and outCallback bound.
                interstitialAd.setAdListener(linker.asAdmobListener());
                linker.attach(interstitialAd, outCallback);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                FlowLog.v(TAG, "loadOutAd: 通过 admob.loadAd 获取广告");
            }
        });
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof InterstitialAd;
    }

    @Override
    public boolean canUse(AdRequester adRequester, Object adObj) {
        if (adObj instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) adObj;
            // Only the mediation adapter name is logged. Any Throwable from reading it is caught,
            // so the answer still comes from super.canUse.
            try {
                String mediationName = interstitialAd.getMediationAdapterClassName();
                FlowLog.d(TAG, "canUse: Mediation Name:", mediationName);
            } catch (Throwable e) {
                e.printStackTrace();
                FlowLog.d(TAG, "canUse: 获取 Mediation Name 发生异常：", e);
            }
        }
        return super.canUse(adRequester, adObj);
    }

    /**
     * activity and resContext are ignored. adObj must be an InterstitialAd.
     */
    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        InterstitialAd interstitialAd = (InterstitialAd) adObj;
        interstitialAd.show();
    }
}
