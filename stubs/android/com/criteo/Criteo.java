// Stand-in for the Criteo SDK (com.criteo); ad services are not rebuilt.
package com.criteo;

public class Criteo {
    public enum ADType {
        BANNER, NATIVE
    }

    public interface OnCriteoAdListener {
        void onAdRequest(ADType adType);

        void onAdRequestFiltered(ADType adType);

        void onAdFetched(ADType adType);

        void onAdRequestFailed(ADType adType);

        void onAdDisplayed(ADType adType);

        void onAdDisplayNoAd(ADType adType);

        void onAdClicked(ADType adType);

        void onAdClosed(ADType adType);
    }
}
