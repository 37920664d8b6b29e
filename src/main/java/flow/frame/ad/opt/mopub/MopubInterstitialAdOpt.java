/*
 * Base for MoPub interstitial opts of type (39, 2); subclasses supply the AppMonet id. prepare
 * registers no out-loader: it only initializes AppMonet and passes the id to the loader. It uses
 * the same MoPubInterstitial type test as MoPubInterstitialOutOpt. destroy runs the superclass
 * cleanup before destroying the interstitial.
 */
package flow.frame.ad.opt.mopub;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MraidActivity;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

public abstract class MopubInterstitialAdOpt extends InterstitialAdOpt {
    public static final String TAG = "MopubInterstitialAdOpt";
    public final static AdType AD_TYPE = new AdType(39, 2);

    public MopubInterstitialAdOpt() {

        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof MoPubInterstitial;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{MoPubInterstitial.class, MraidActivity.class};
    }

    /**
     * get AppMonet id
     */
    protected abstract String getAppMonetId();

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        String appId = getAppMonetId();
        // A null id skips AppMonet init but is still handed to the loader.
        Appmonet.initMonet(requester.getContext(), appId);
        loader.setMonetAppId(appId);
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        MoPubInterstitial loadAd = (MoPubInterstitial) adObj;
        // Unlike MoPubInterstitialOutOpt.show, this path has no isReady check.
        loadAd.show();
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        MoPubInterstitial loadAd = (MoPubInterstitial) adObj;
        loadAd.destroy();
    }
}
