// Stand-in for Google Mobile Ads (com.google.android.gms.ads); ad services are not rebuilt.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    String getMediationAdapterClassName();

    void destroy(Context context);

    boolean isLoaded();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();
}
