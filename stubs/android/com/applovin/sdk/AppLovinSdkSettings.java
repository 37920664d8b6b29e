// Stand-in for the AppLovin SDK (com.applovin); ad services are not rebuilt.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * This stub ignores the flag, whereas the real setting turns on test ads.
     */
    public void setTestAdsEnabled(boolean enabled) {
    }
}
