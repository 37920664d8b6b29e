// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {
    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
    }
}
