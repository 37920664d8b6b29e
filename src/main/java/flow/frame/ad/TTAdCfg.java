/*
 * A settings holder whose two express flags have no setters, so they stay false; adSlot is public
 * and null until it is set.
 */
package flow.frame.ad;

/**
 * TouTiao settings handed to the ad SDK by the loader.
 */
public class TTAdCfg {
    /**
     * The TouTiao ad slot, passed to the ad SDK as it is.
     */
    public Object adSlot;
    private boolean mUseBannerAdExpress;
    private boolean mUseInterstitialAdExpress;

    public boolean isUseBannerAdExpress() {
        return mUseBannerAdExpress;
    }

    public boolean isUseInterstitialAdExpress() {
        return mUseInterstitialAdExpress;
    }
}
