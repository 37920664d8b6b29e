// Stand-in for the GDT ad SDK (com.qq.e); ad services are not rebuilt.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads at once on the main looper; show plays opened, exposure and closed.
 */
public class UnifiedInterstitialAD {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener mListener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        mMain.post(() -> mListener.onADReceive());
    }

    public void show(Activity activity) {
        mMain.post(() -> {
            mListener.onADOpened();
            mListener.onADExposure();
            mListener.onADClosed();
        });
    }

    public void destroy() {
    }
}
