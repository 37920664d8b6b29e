/*
 * Translates RewardVideoADListener callbacks into OutAdLinker notifications. Load success, load
 * error with its code, shown, clicked, closed and video completion are forwarded, while video
 * caching, exposure and reward are only logged. One shared INSTANCE serves every rewarded load,
 * and GDTRewardOutOpt clears and re-attaches it before each request.
 */
package flow.frame.ad.opt.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.FlowLog;

public class GDTRewardLinker extends OutAdLinker implements RewardVideoADListener {
    public static final String TAG = "GDTRewardLinker";
    /**
     * The private constructor makes this the only instance, so its state is shared by every
     * rewarded load.
     */
    public static final GDTRewardLinker INSTANCE = new GDTRewardLinker();

    private GDTRewardLinker() {
        super(TAG);
    }


    @Override
    public void onADLoad() {
        FlowLog.d(TAG, "onADLoad: ");
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onVideoCached() {
        FlowLog.d(TAG, "onVideoCached: ");
    }

    @Override
    public void onADShow() {
        FlowLog.d(TAG, "onADShow: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onADExpose() {
        FlowLog.d(TAG, "onADExpose: ");
    }

    @Override
    public void onReward() {
        FlowLog.d(TAG, "onReward: ");
    }

    @Override
    public void onADClick() {
        FlowLog.d(TAG, "onADClick: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onADClose() {
        FlowLog.d(TAG, "onADClose: ");
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onError(AdError adError) {
        FlowLog.d(TAG, "onError: ");
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        FlowLog.d(TAG, "onError: 加载失败， code =" + errorCode + ", msg=" + errorMsg);
        // The loader receives the error code; the message is only logged.
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void onVideoComplete() {
        FlowLog.d(TAG, "onVideoComplete: ");
        invokeOutLoaderOnAdVideoPlayFinish();
    }
}
