// Stand-in for Google Mobile Ads (com.google.android.gms.ads); ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static RewardedVideoAd sRewardedVideoAd;

    /**
     * This stub leaves initialize empty, while the real call initializes the Mobile Ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) sRewardedVideoAd = new Rewarded();
        return sRewardedVideoAd;
    }

    /**
     * Loads at once on the main looper; show plays opened, started, completed, rewarded, closed.
     */
    private static class Rewarded implements RewardedVideoAd {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener mListener;
        private boolean mLoaded;

        @Override
        public String getMediationAdapterClassName() {
            return null;
        }

        @Override
        public void destroy(Context context) {
            mLoaded = false;
        }

        @Override
        public boolean isLoaded() {
            return mLoaded;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        /**
         * This stub ignores the unit id and request and never fails, unlike the real load, which
         * fetches over the network and can report onRewardedVideoAdFailedToLoad.
         */
        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            mMain.post(() -> {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            });
        }

        @Override
        public void show() {
            if (!mLoaded) return;
            mLoaded = false;
            mMain.post(() -> {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewardedVideoCompleted();
                mListener.onRewarded(null);
                mListener.onRewardedVideoAdClosed();
            });
        }
    }
}
