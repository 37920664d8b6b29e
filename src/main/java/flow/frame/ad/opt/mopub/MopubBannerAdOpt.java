/*
 * Base for MoPub banner opts that handle MoPubView objects under two ad types, (39, 1) and (39,
 * 5). Subclasses supply the AppMonet id. prepare initializes AppMonet once with that id and hands
 * it to the loader. setRefresh toggles the view's auto-refresh, and destroy runs the superclass
 * cleanup before destroying the view.
 */
package flow.frame.ad.opt.mopub;

import android.support.annotation.Nullable;
import android.view.View;

import com.mopub.mobileads.MoPubView;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

public abstract class MopubBannerAdOpt extends ViewAdOpt {
    public static final String TAG = "MopubBannerAdOpt";
    private final static AdType[] AD_TYPE = new AdType[]{new AdType(39, 1), new AdType(39, 5)};

    public MopubBannerAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof MoPubView;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{MoPubView.class};
    }

    /**
     * get AppMonet id
     */
    protected abstract String getAppMonetId();

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        String appId = getAppMonetId();
        // A null id skips AppMonet init, but the id is still passed to the loader.
        Appmonet.initMonet(requester.getContext(), appId);
        loader.setMonetAppId(appId);
    }

    @Override
    public void setRefresh(Object adObj, @Nullable View madeView, boolean refresh) {
        MoPubView loadAdView = (MoPubView) adObj;
        loadAdView.setAutorefreshEnabled(refresh);
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        // The superclass cleanup runs first, while the view has not yet been destroyed.
        super.destroy(requester, adObj);
        MoPubView loadAdView = (MoPubView) adObj;
        loadAdView.destroy();
    }
}
