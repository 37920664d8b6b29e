// Stand-in for the AppMonet SDK (com.monet.bidder); ad services are not rebuilt.
package com.monet.bidder;

public class AppMonetConfiguration {
    public static class Builder {
        public Builder applicationId(String applicationId) {
            return this;
        }

        public Builder disableBannerListener(boolean disable) {
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration();
        }
    }
}
