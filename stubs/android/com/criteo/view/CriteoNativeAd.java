// Stand-in for the Criteo SDK (com.criteo); ad services are not rebuilt.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.criteo.Criteo;

/**
 * requestAd fetches at once on the main looper.
 */
public class CriteoNativeAd {
    private final Criteo.OnCriteoAdListener mListener;

    public CriteoNativeAd(Context context, int adUnitId, Criteo.OnCriteoAdListener listener) {
        mListener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mListener.onAdRequest(Criteo.ADType.NATIVE);
            mListener.onAdFetched(Criteo.ADType.NATIVE);
        });
    }
}
