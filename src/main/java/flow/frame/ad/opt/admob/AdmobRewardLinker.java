/*
 * A single shared listener that turns rewarded-video SDK callbacks into OutAdLinker invoke calls,
 * reporting to whatever ad and callback were last attached. Load failure and success, open, close,
 * reward and leaving the app are forwarded. Video start and completion are only logged.
 */
package flow.frame.ad.opt.admob;

import android.app.Application;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import flow.frame.Frame;
import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.ContextUtil;
import flow.frame.util.FlowLog;

public class AdmobRewardLinker extends OutAdLinker implements RewardedVideoAdListener {
    public final static String TAG = "AdmobRewardLinker";
    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance.
     */
    public static final AdmobRewardLinker INSTANCE = new AdmobRewardLinker();

    private AdmobRewardLinker() {
        super(TAG);
        FlowLog.d(mTag, "AdmobRewardLinker: 创建实例");
        // Resolves the Application from the frame's context and passes it with
        // AudienceNetworkActivity to fixCloseCallback. Any Throwable, including a missing class,
        // is printed and swallowed, so creating the instance never fails here.
        try {
            Application app = ContextUtil.getApplication(Frame.getInstance().getContext());
            fixCloseCallback(TAG, app, AudienceNetworkActivity.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        FlowLog.d(TAG, "onRewardedVideoAdFailedToLoad: ", errorCode);
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        FlowLog.d(TAG, "onRewardedVideoAdLoaded: ");
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        FlowLog.v(mTag, "onRewardedVideoAdOpened: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onRewardedVideoStarted() {
        FlowLog.v(mTag, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        FlowLog.v(mTag, "onRewardedVideoAdClosed: ");
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Earning the reward is what gets reported as the video having finished playing.
        FlowLog.v(mTag, "onRewarded: ", rewardItem);
        invokeOutLoaderOnAdVideoPlayFinish();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        FlowLog.v(mTag, "onRewardedVideoAdLeftApplication: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onRewardedVideoCompleted() {
        FlowLog.v(mTag, "onRewardedVideoCompleted: ");
    }
}
