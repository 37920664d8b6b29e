// Stand-in for Google Mobile Ads (com.google.android.gms.ads); ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads at once on the main looper; show plays opened and closed.
 */
public class InterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AdListener mListener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mMain.post(() -> mListener.onAdLoaded());
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public void show() {
        mMain.post(() -> {
            mListener.onAdOpened();
            mListener.onAdClosed();
        });
    }
}
