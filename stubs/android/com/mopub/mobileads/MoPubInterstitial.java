// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads at once on the main looper; show plays shown and dismissed.
 */
public class MoPubInterstitial {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mReady;

    /**
     * The activity and ad unit id are ignored.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * Always succeeds on the next main-looper turn; onInterstitialFailed is never called here,
     * unlike the MoPub SDK.
     */
    public void load() {
        mMain.post(() -> {
            mReady = true;
            mListener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Nothing is displayed; shown and dismissed fire back to back.
     */
    public boolean show() {
        if (!mReady) return false;
        mReady = false;
        mMain.post(() -> {
            mListener.onInterstitialShown(this);
            mListener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        mReady = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
