/*
 * Adapts UnifiedInterstitialAD objects to the InterstitialAdOpt base. It recognises them by type,
 * shows them over a caller-supplied Activity and tags each loaded ad as a dialog. It destroys the
 * SDK object after the base cleanup, and it does not create or load ads itself.
 */
package flow.frame.ad.opt.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

public class GDTInterstitialAdOpt extends InterstitialAdOpt {
    public static final String TAG = "GDTInterstitialAdOpt";
    public static final AdType AD_TYPE = new AdType(62, 2);

    public GDTInterstitialAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof UnifiedInterstitialAD;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{UnifiedInterstitialAD.class};
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        UnifiedInterstitialAD interstitialAd = (UnifiedInterstitialAD) adObj;
        // Only the Activity argument is used for display; resContext is ignored.
        interstitialAd.show(activity);
    }

    @Override
    public void onLoaded(AdRequester requester, LoadedAd loadedAd) {
        super.onLoaded(requester, loadedAd);
        // Labels the ad with ad_label.is_dialog set to true once the base handling is done.
        loadedAd.setLabel("ad_label.is_dialog", true);
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        UnifiedInterstitialAD interstitialAd = (UnifiedInterstitialAD) adObj;
        interstitialAd.destroy();
    }
}
