// Stand-in for the GDT ad SDK (com.qq.e); ad services are not rebuilt.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onADClose();

    void onError(AdError adError);

    void onVideoComplete();
}
