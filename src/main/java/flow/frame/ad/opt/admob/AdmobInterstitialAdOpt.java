/*
 * Adapts InterstitialAd objects to InterstitialAdOpt, declaring InterstitialAd and AdActivity as
 * the classes it needs.
 */
package flow.frame.ad.opt.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.InterstitialAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.requester.AdRequester;

public class AdmobInterstitialAdOpt extends InterstitialAdOpt {
    public static final String TAG = "AdmobInOpt";
    public static final AdType AD_TYPE = new AdType(8, 2);

    public AdmobInterstitialAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof InterstitialAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{InterstitialAd.class
                , AdActivity.class
        };
    }

    /**
     * The activity and resContext arguments are not used; the SDK's own show call presents the ad.
     * adObj must be an InterstitialAd, or the cast throws.
     */
    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        InterstitialAd interstitialAd = (InterstitialAd) adObj;
        interstitialAd.show();
    }
}
