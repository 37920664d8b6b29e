/*
 * Adapts the IOutLoaderListener that out loaders call to two receivers fixed for one request: the
 * SDK's OuterSdkAdSourceListener and the request's IAdListener. It keeps no state beyond the three
 * final references. mAdSource serves only to name the ad unit in the failure log.
 */
package flow.frame.lib;

import com.cs.bd.ad.params.OuterAdLoader;

import flow.frame.util.FlowLog;

/**
 * The load result of an out loader goes back to the ad SDK, which delivers it as its own result;
 * the ad's later events go straight to the request's listener.
 */
class OutLoaderListener implements IAdHelper.IOutLoaderListener {
    private final OuterAdLoader.OuterSdkAdSourceListener mOuterListener;
    private final AdSource mAdSource;
    private final IAdHelper.IAdListener mCallback;

    OutLoaderListener(OuterAdLoader.OuterSdkAdSourceListener outerListener, AdSource adSource,
                      IAdHelper.IAdListener callback) {
        mOuterListener = outerListener;
        mAdSource = adSource;
        mCallback = callback;
    }

    @Override
    public void onFinish(Object adObj) {
        // The loaded object goes to the SDK rather than to mCallback, so the SDK wraps it and
        // reports it as its own result.
        mOuterListener.onFinish(adObj);
    }

    @Override
    public void onFail(int code) {
        FlowLog.d(AdLoader.TAG, "onFail: ", mAdSource.getAdUnitId(), " code=", code);
        // The network's failure code reaches the SDK unchanged as its exception code, logged first
        // under AdLoader's tag.
        mOuterListener.onException(code);
    }

    @Override
    public void onAdShowed(Object adObj) {
        // Show, click, close and video events skip the SDK and go straight to the request's
        // listener.
        mCallback.onAdShowed(adObj);
    }

    @Override
    public void onAdClicked(Object adObj) {
        mCallback.onAdClicked(adObj);
    }

    @Override
    public void onAdClosed(Object adObj) {
        mCallback.onAdClosed(adObj);
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
        mCallback.onVideoPlayFinish(adObj);
    }
}
