// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        return this;
    }
}
