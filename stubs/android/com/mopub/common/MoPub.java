// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Ignores context and configuration and always reports success, unlike the MoPub SDK.
 */
public class MoPub {
    private static boolean sInitialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sInitialized = true;
            listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return sInitialized;
    }
}
