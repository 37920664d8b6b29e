/*
 * Adapts NativeContentAd objects to ViewAdOpt. It matches them by type, names the content ad and
 * MediaView classes it needs, and destroys the ad after the parent's own cleanup.
 */
package flow.frame.ad.opt.admob;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

/**
 * {@link NativeContentAd} 履带
 */
public class AdmobContentAdOpt extends ViewAdOpt {
    public static final String TAG = "AdmobContentAdOpt";
    public static final AdType AD_TYPE = new AdType(8, 3);

    public AdmobContentAdOpt() {
        super(TAG, AD_TYPE);
    }

    /**
     * A null adObj fails the instanceof test, so the result is false.
     */
    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof NativeContentAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{NativeContentAd.class, MediaView.class};
    }

    /**
     * The body is empty, so nothing is done with the requester or the loader when this opt is
     * prepared.
     */
    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        NativeContentAd contentAd = (NativeContentAd) adObj;
        contentAd.destroy();
    }
}
