/*
 * Interstitial handler that also loads its ads. Prepare registers AD_TYPE as a filter type and
 * installs an out-loader that builds a UnifiedInterstitialAD for each request. Each ad is wired to
 * a new GDTInterstitialLinker that reports results to the loader's callback. Showing, the dialog
 * label and destroying act on the loaded object as in GDTInterstitialAdOpt.
 */
package flow.frame.ad.opt.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;

public class GDTInterstitialOutOpt extends InterstitialAdOpt {
    public static final String TAG = "GDTInterstitialAdOpt";
    public static final AdType AD_TYPE = new AdType(62, 2);

    public GDTInterstitialOutOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{UnifiedInterstitialAD.class};
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof UnifiedInterstitialAD;
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader adLoader) {
        // Base preparation runs before this opt adds its own filter type and out-loader for
        // AD_TYPE.
        super.prepare(requester, adLoader);

        adLoader.addFilterType(AD_TYPE);
        adLoader.addOutAdLoader(AD_TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource adSource) {
                // the interstitial ad can only be created with an Activity
                if (context instanceof Activity) {
                    GDTInterstitialLinker linker = new GDTInterstitialLinker();
                    // The linker must exist before the ad because the ad takes it as its listener.
                    // The ad object is therefore passed as null here and supplied by setOutAdObj
                    // once the ad is constructed.
                    linker.attach(null, outCallback);

                    UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD((Activity)context, adSource.getSourceInitId(), adSource.getAdUnitId(), linker);
                    linker.setOutAdObj(interstitialAD);
                    // Results arrive later through the linker's callbacks, not from this call.
                    interstitialAD.loadAD();
                }
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        UnifiedInterstitialAD interstitialAd = (UnifiedInterstitialAD) adObj;
        interstitialAd.show(activity);
    }

    @Override
    public void onLoaded(AdRequester requester, LoadedAd loadedAd) {
        super.onLoaded(requester, loadedAd);
        loadedAd.setLabel("ad_label.is_dialog", true);
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        UnifiedInterstitialAD interstitialAd = (UnifiedInterstitialAD) adObj;
        interstitialAd.destroy();
    }
}
