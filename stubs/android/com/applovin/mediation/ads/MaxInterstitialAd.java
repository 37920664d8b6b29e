// Stand-in for the AppLovin SDK (com.applovin); ad services are not rebuilt.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

/**
 * Loads at once on the main looper; showAd plays displayed and hidden.
 */
public class MaxInterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private MaxAdListener mListener;
    private boolean mReady;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mMain.post(() -> {
            mReady = true;
            // This stub never fails and passes a null ad, whereas the real SDK hands over a MaxAd.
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
            mListener.onAdHidden(null);
        });
    }
}
