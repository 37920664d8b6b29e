// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.sdk;

public class GdtAdCfg {
    public void setInfoFlowAdCfg(int pageNumber, int channel, boolean manualOperation) {
    }

    public void setUseNativeAdExpress(boolean useNativeAdExpress) {
    }
}
