/*
 * Rewarded-video handler that loads its own ads. Prepare registers AD_TYPE as a filter type and
 * installs an out-loader that creates a RewardVideoAD on the requester's context. Its callbacks
 * are routed through the shared GDTRewardLinker. Show plays the ad only if it has not been shown
 * yet.
 */
package flow.frame.ad.opt.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.RewardAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

public class GDTRewardOutOpt extends RewardAdOpt {
    public static final String TAG = "GDTRewardOutOpt";
    private static final AdType AD_TYPE = new AdType(62, 4);

    public GDTRewardOutOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{RewardVideoAD.class};
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof RewardVideoAD;
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader adLoader) {
        super.prepare(requester, adLoader);

        adLoader.addFilterType(AD_TYPE);
        adLoader.addOutAdLoader(AD_TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderListener outListener, IAdHelper.IAdSource adSource) {
                // 加载激励视频
                GDTRewardLinker.INSTANCE.clear();
                // The ad uses the requester's context rather than the context argument, and it
                // takes the shared linker as its listener.
                RewardVideoAD rewardVideoAD = new RewardVideoAD(requester.getContext(), adSource.getSourceInitId(), adSource.getAdUnitId(), GDTRewardLinker.INSTANCE);
                // Attaching after construction gives the linker both the new ad and this request's
                // listener before loadAD starts.
                GDTRewardLinker.INSTANCE.attach(rewardVideoAD, outListener);
                rewardVideoAD.loadAD();
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object adObj) {
        RewardVideoAD videoAD = (RewardVideoAD) adObj;
        // This guard makes a repeated show call do nothing for an ad already shown.
        if(!videoAD.hasShown()){
            videoAD.showAD();
        }
    }
}
