/*
 * Gives IAdHelper.IAdListener a base whose callbacks all do nothing, so a subclass such as
 * RetryAdLauncher overrides only those it needs.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;

/**
 * IAdListener with empty callbacks.
 */
public class AdListenerImpl implements IAdHelper.IAdListener {
    @Override
    public void onAdInfoFinish(boolean isCache, IAdHelper.IAdItem adItem) {
    }

    @Override
    public void onAdFail(int errCode) {
    }

    @Override
    public void onAdShowed(Object adObj) {
    }

    @Override
    public void onAdClosed(Object adObj) {
    }

    @Override
    public void onAdClicked(Object adObj) {
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
    }
}
