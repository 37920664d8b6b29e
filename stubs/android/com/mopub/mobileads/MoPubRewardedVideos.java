// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads at once on the main looper, once MoPub is initialized (before, a load is ignored); show
 * plays started, completed and closed.
 */
public class MoPubRewardedVideos {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static MoPubRewardedVideoListener sListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId, MediationSettings... settings) {
        if (!MoPub.isSdkInitialized()) return;
        MAIN.post(() -> {
            LOADED.add(adUnitId);
            sListener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return LOADED.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!LOADED.remove(adUnitId)) return;
        MAIN.post(() -> {
            sListener.onRewardedVideoStarted(adUnitId);
            sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            sListener.onRewardedVideoClosed(adUnitId);
        });
    }
}
