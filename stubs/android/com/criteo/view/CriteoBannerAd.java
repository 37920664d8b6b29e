// Stand-in for the Criteo SDK (com.criteo); ad services are not rebuilt.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.criteo.Criteo;

/**
 * requestAd fetches at once on the main looper.
 */
public class CriteoBannerAd {
    private Criteo.OnCriteoAdListener mListener;

    public CriteoBannerAd(Context context) {
    }

    public void OnCriteoAdInitialization(Context context, int adUnitId, Criteo.OnCriteoAdListener listener) {
        mListener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mListener.onAdRequest(Criteo.ADType.BANNER);
            mListener.onAdFetched(Criteo.ADType.BANNER);
        });
    }
}
