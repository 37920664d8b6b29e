/*
 * Forwards AppLovin MAX rewarded-ad callbacks to the shared OutAdLinker callbacks. The rewarded
 * loader reuses the single INSTANCE for every load, so each attach replaces the ad and callback it
 * reports to. Load, display, hide, click and display failure map to load success or failure,
 * showed, closed and clicked. Video completion maps to play finish, while video start and the user
 * reward are only logged.
 */
package flow.frame.ad.opt.appovin;

import android.app.Application;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.facebook.ads.AudienceNetworkActivity;

import flow.frame.Frame;
import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.ContextUtil;
import flow.frame.util.FlowLog;

public class ApplovinRewardLinker extends OutAdLinker implements MaxRewardedAdListener {

    public static final String TAG = "ApplovinRewardLinker";

    /**
     * Built when the class loads, so the constructor runs then and reads Frame's context at that
     * moment.
     */
    public static final ApplovinRewardLinker INSTANCE = new ApplovinRewardLinker();

    public ApplovinRewardLinker() {
        super(TAG);
        // fixCloseCallback receives the Application and the Audience Network activity class; any
        // Throwable, such as a missing class, is printed so construction still completes.
        try {
            Application app = ContextUtil.getApplication(Frame.getInstance().getContext());
            fixCloseCallback(TAG,app, AudienceNetworkActivity.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        FlowLog.d(mTag, "onAdLoaded: ");
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        FlowLog.d(mTag, "onAdLoadFailed: errorCode = " + errorCode);
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        FlowLog.d(mTag, "onAdDisplayed: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        FlowLog.d(mTag, "onAdHidden: ");
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        FlowLog.d(mTag, "onAdClicked: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
        FlowLog.d(mTag, "onAdDisplayFailed: errorCode = " + errorCode);
        // A display failure is reported as a close, matching onAdHidden.
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        FlowLog.d(mTag, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        FlowLog.d(mTag, "onRewardedVideoCompleted: ");
        // Completion is the only reward-related event forwarded; onUserRewarded below only logs.
        invokeOutLoaderOnAdVideoPlayFinish();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        FlowLog.d(mTag, "onUserRewarded: ");
    }
}
