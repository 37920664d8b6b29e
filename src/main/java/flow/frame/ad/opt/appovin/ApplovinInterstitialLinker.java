/*
 * Forwards AppLovin MAX interstitial listener callbacks to the shared OutAdLinker callbacks,
 * logging each event under the tag given at construction. The load opt builds one linker per load,
 * attaches it to that ad and its out callback, and then sets it as the ad's listener.
 */
package flow.frame.ad.opt.appovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.FlowLog;

public class ApplovinInterstitialLinker extends OutAdLinker implements MaxAdListener {

    public ApplovinInterstitialLinker(String tag) {
        super(tag);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        FlowLog.d(mTag, "onAdLoaded: ", ad);
        // Passes false; the reward opt passes true only when its ad was already ready right after
        // loadAd.
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        FlowLog.d(mTag, "onAdLoadFailed: ", adUnitId, "   errCode:", errorCode);
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        FlowLog.d(mTag, "onAdDisplayed: ", ad);
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        FlowLog.d(mTag, "onAdHidden: ", ad);
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        FlowLog.d(mTag, "onAdClicked: ", ad);
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        FlowLog.d(mTag, "onAdDisplayFailed: ", ad, " code:", errorCode);
        // A failed display is reported as a close, so the caller sees the ad end the same way as
        // after onAdHidden.
        invokeOutLoaderOnAdClosed();
    }

}
