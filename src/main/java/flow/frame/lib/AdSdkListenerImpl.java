/*
 * Adapts the SDK's AdLoadListener to IAdHelper.IAdListener. Each call is forwarded unchanged,
 * except the load result, whose module info is wrapped in a new AdItem.
 */
package flow.frame.lib;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.AdLoadListener;

/**
 * Hands the ad SDK's load result to an IAdListener, wrapping each delivered ad into an AdItem, and
 * then the shown and closed of an ad the SDK served itself.
 */
class AdSdkListenerImpl implements AdLoadListener {
    private final IAdHelper.IAdListener mCallback;

    AdSdkListenerImpl(IAdHelper.IAdListener callback) {
        mCallback = callback;
    }

    @Override
    public void onAdInfoFinish(boolean isCache, AdModuleInfoBean info) {
        // A new wrapper is made each time, so two callbacks for the same info give two distinct
        // AdItem objects.
        mCallback.onAdInfoFinish(isCache, new AdItem(info));
    }

    @Override
    public void onAdFail(int statusCode) {
        mCallback.onAdFail(statusCode);
    }

    @Override
    public void onAdShowed(Object adObj) {
        mCallback.onAdShowed(adObj);
    }

    @Override
    public void onAdClosed(Object adObj) {
        mCallback.onAdClosed(adObj);
    }
}
