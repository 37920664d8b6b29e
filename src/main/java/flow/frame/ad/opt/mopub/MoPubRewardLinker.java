/*
 * Turns MoPub rewarded-video listener callbacks into the framework's out-loader events; each
 * callback logs and calls the matching OutAdLinker invoke method. Unlike the interstitial linker,
 * MoPubRewardOutOpt creates a new instance for each load and registers it as MoPub's single
 * rewarded-video listener, which replaces the previous one. Its constructor applies
 * fixCloseCallback to the two MoPub rewarded-video activity classes, each in its own try so one
 * failure does not block the other or break construction.
 */
package flow.frame.ad.opt.mopub;

import android.app.Application;

import androidx.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.RewardedMraidActivity;

import flow.frame.Frame;
import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.ContextUtil;
import flow.frame.util.FlowLog;

import java.util.Set;

public class MoPubRewardLinker extends OutAdLinker implements MoPubRewardedVideoListener {
    public static final String TAG = "MoPubRewardLinker";

    public MoPubRewardLinker() {
        super(TAG);
        Application application = ContextUtil.getApplication(Frame.getInstance().getContext());
        try {
            this.fixCloseCallback(TAG, application, MraidVideoPlayerActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            this.fixCloseCallback(TAG, application, RewardedMraidActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        FlowLog.d(TAG, "onRewardedVideoLoadSuccess(), adUnitId = " + adUnitId);
        // Callbacks carry only an ad unit id, and the id is never checked against the attached
        // video, so the current listener receives events for every rewarded unit.
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        FlowLog.d(TAG, "onRewardedVideoLoadFailure(), adUnitId = " + adUnitId + ", errorCode = " + errorCode);
        // The error code is only logged; the framework always sees failure code 1.
        invokeOutLoadFailed(1);
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        FlowLog.d(TAG, "onRewardedVideoStarted(), adUnitId = " + adUnitId);
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        FlowLog.d(TAG, "onRewardedVideoPlaybackError(), adUnitId = " + adUnitId + ", errCode = " + errorCode);
        // The video that failed to play ends here, unrewarded.
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        FlowLog.d(TAG, " onRewardedVideoClicked(), adUnitId = " + adUnitId);
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        FlowLog.d(TAG, "onRewardedVideoClosed(), adUnitId = " + adUnitId);
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        FlowLog.d(TAG, "onRewardedVideoCompleted(), adUnitId = " + adUnitIds + ", reward" + reward);
        // The reward amount and label are only logged; the framework gets the play-finish event
        // without them.
        invokeOutLoaderOnAdVideoPlayFinish();
    }
}
