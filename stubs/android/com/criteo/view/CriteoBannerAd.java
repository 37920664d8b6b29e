// Stand-in for the Criteo SDK (com.criteo); ad services are not rebuilt.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.criteo.Criteo;

/**
 * requestAd fetches at once on the main looper; a zone id of 0 or less has no ad and fails.
 */
public class CriteoBannerAd {
    private Criteo.OnCriteoAdListener mListener;
    private int mAdUnitId;

    public CriteoBannerAd(Context context) {
    }

    public void OnCriteoAdInitialization(Context context, int adUnitId, Criteo.OnCriteoAdListener listener) {
        mListener = listener;
        mAdUnitId = adUnitId;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mListener.onAdRequest(Criteo.ADType.BANNER);
            if (mAdUnitId > 0) mListener.onAdFetched(Criteo.ADType.BANNER);
            else mListener.onAdRequestFailed(Criteo.ADType.BANNER);
        });
    }
}
