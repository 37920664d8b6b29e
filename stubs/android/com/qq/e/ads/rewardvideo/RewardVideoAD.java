// Stand-in for the GDT ad SDK (com.qq.e); ad services are not rebuilt.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads at once on the main looper; showAD plays show, exposure, reward, complete and close.
 */
public class RewardVideoAD {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener mListener;
    private boolean mShown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        mMain.post(() -> {
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    public void showAD() {
        mShown = true;
        mMain.post(() -> {
            mListener.onADShow();
            mListener.onADExpose();
            mListener.onReward();
            mListener.onVideoComplete();
            mListener.onADClose();
        });
    }
}
