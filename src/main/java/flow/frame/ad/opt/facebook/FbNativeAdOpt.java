/*
 * Adapts com.facebook.ads NativeAd objects to the ViewAdOpt base. It accepts only NativeAd
 * instances, and on destroy it runs the base cleanup before releasing the SDK ad.
 */
package flow.frame.ad.opt.facebook;

import com.facebook.ads.NativeAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;

public class FbNativeAdOpt extends ViewAdOpt {
    public static final String TAG = "FbNativeAdOpt";
    public static final AdType AD_TYPE = new AdType(2, 3);

    public FbNativeAdOpt() {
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

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        // The cast relies on canHandle having matched this object as a NativeAd.
        NativeAd nativeAd = (NativeAd) adObj;
        nativeAd.destroy();
    }
}
