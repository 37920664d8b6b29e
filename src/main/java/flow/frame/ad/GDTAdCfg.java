/*
 * A plain settings holder. Only the native express flag has a setter; the other fields keep their
 * defaults of page number 1, channel 0 and manual operation false.
 */
package flow.frame.ad;

/**
 * GDT settings handed to the ad SDK by the loader.
 */
public class GDTAdCfg {
    private int mPageNumber = 1;
    private int mChannel;
    private boolean mManualOperation;
    private boolean mUseNativeAdExpress;

    public int getPageNumber() {
        return mPageNumber;
    }

    public int getChannel() {
        return mChannel;
    }

    public boolean isManualOperation() {
        return mManualOperation;
    }

    public boolean isUseNativeAdExpress() {
        return mUseNativeAdExpress;
    }

    public void setUseNativeAdExpress(boolean useNativeAdExpress) {
        mUseNativeAdExpress = useNativeAdExpress;
    }
}
