// Stand-in for the AppLovin SDK (com.applovin); ad services are not rebuilt.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad per unit id. Loads at once on the main looper; showAd plays displayed, started,
 * completed, rewarded and hidden.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener mListener;
    private boolean mReady;

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = ADS.get(adUnitId);
        if (ad == null) ADS.put(adUnitId, ad = new MaxRewardedAd());
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mMain.post(() -> {
            mReady = true;
            mListener.onAdLoaded(null);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
        mMain.post(() -> {
            mListener.onAdDisplayed(null);
            mListener.onRewardedVideoStarted(null);
            mListener.onRewardedVideoCompleted(null);
            // This stub passes a null reward, whereas the real SDK passes a MaxReward with a label
            // and amount.
            mListener.onUserRewarded(null, null);
            mListener.onAdHidden(null);
        });
    }
}
