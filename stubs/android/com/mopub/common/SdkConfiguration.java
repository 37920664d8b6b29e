// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.Map;

public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withMediatedNetworkConfiguration(String adapterClassName, Map<String, String> config) {
            return this;
        }

        public Builder withLogLevel(MoPubLog.LogLevel level) {
            return this;
        }

        /**
         * Every builder argument is dropped here, unlike the MoPub SDK.
         */
        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
