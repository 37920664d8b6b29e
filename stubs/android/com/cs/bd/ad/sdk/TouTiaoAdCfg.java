// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.sdk;

public class TouTiaoAdCfg {
    public TouTiaoAdCfg(Object adSlot) {
    }

    public void setUseBannerAdExpress(boolean express) {
    }

    public void setUseInterstitialAdExpress(boolean express) {
    }
}
