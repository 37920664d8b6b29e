// Stand-in for the AppLovin SDK (com.applovin); ad services are not rebuilt.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk sInstance;
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) sInstance = new AppLovinSdk();
        return sInstance;
    }

    /**
     * This stub does nothing here, whereas the real call starts SDK initialization.
     */
    public static void initializeSdk(Context context) {
    }

    public void setMediationProvider(String provider) {
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }
}
