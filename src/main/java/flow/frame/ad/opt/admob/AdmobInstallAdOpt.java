/*
 * Adapts NativeAppInstallAd objects to ViewAdOpt. canHandle claims them by type, resolveClasses
 * names the install ad and MediaView classes, and destroy releases the ad after the parent's
 * cleanup. Its AdType value equals the content-ad opt's, so canHandle's class test is what tells
 * the two apart.
 */
package flow.frame.ad.opt.admob;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;

/**
 * {@link NativeAppInstallAd} 履带
 */
public class AdmobInstallAdOpt extends ViewAdOpt {
    public static final String TAG = "AdmobInstallAdMaker";
    public static final AdType AD_TYPE = new AdType(8, 3);

    public AdmobInstallAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof NativeAppInstallAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{NativeAppInstallAd.class, MediaView.class};
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        NativeAppInstallAd installAd = (NativeAppInstallAd) adObj;
        installAd.destroy();
    }
}
