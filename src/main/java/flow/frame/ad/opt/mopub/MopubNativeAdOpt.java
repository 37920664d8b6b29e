/*
 * Base for MoPub native ad opts that handle NativeAd objects of type (39, 3). Subclasses provide
 * the AppMonet id and a ViewBinder. prepare initializes AppMonet, then passes the id and a newly
 * created binder to the loader. setRefresh binds the native ad to, or unbinds it from, the
 * rendered view, and destroy runs the superclass cleanup before destroying the ad.
 */
package flow.frame.ad.opt.mopub;

import android.support.annotation.Nullable;
import android.view.View;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

public abstract class MopubNativeAdOpt extends ViewAdOpt {
    public final static String TAG = "MopubNativeAdOpt";
    public final static AdType AD_TYPE = new AdType(39, 3);

    public MopubNativeAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof NativeAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{NativeAd.class};
    }

    /**
     * AppMonet appid
     */
    protected abstract String getAppMonetId();

    /**
     * Called on every prepare, so each request gets the binder built at that moment.
     */
    protected abstract ViewBinder createViewBinder();

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        String appId = getAppMonetId();
        Appmonet.initMonet(requester.getContext(), appId);
        loader.setMonetAppId(appId);
        loader.setMopubViewBinder(createViewBinder());
    }

    @Override
    public void setRefresh(Object adObj, @Nullable View madeView, boolean refresh) {
        super.setRefresh(adObj, madeView, refresh);
        NativeAd loadAdView = (NativeAd) adObj;
        // With no rendered view there is nothing to bind, so only the superclass handling runs.
        if (madeView != null) {
            if (refresh) {
                // prepare attaches MoPub's impression and click tracking to the view and clear
                // removes it, so turning refresh off stops tracking on that view.
                loadAdView.prepare(madeView);
            } else {
                loadAdView.clear(madeView);
            }
        }
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        NativeAd loadAdView = (NativeAd) adObj;
        loadAdView.destroy();
    }

}
