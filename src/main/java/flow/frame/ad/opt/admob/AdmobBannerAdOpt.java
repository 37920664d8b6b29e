/*
 * Adapts AdView banners to the ViewAdOpt contract: canHandle claims them by type, resolveClasses
 * names AdView as the class it depends on, and after the parent's handling it maps refresh onto
 * the banner's resume and pause and destruction onto its destroy.
 */
package flow.frame.ad.opt.admob;

import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdView;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;

/**
 * {@link AdView} 履带
 */
public class AdmobBannerAdOpt extends ViewAdOpt {
    public static final String TAG = "AdmobBannerAdOpt";
    public static final AdType[] AD_TYPE = {new AdType(8, 1)
            , new AdType(8, 5)
    };

    public AdmobBannerAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof AdView;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{AdView.class};
    }

    /**
     * The parent runs first. Then true resumes the banner and false pauses it. adObj must be an
     * AdView, or the cast throws.
     */
    @Override
    public void setRefresh(Object adObj, @Nullable View madeView, boolean refresh) {
        super.setRefresh(adObj, madeView, refresh);
        AdView adView = (AdView) adObj;
        if (refresh) adView.resume();
        else adView.pause();
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        AdView adView = (AdView) adObj;
        adView.destroy();
    }
}
