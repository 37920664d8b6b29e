/*
 * Small static helpers for the statistics code: debug logging under one tag, the type of the
 * active network and the JVM proxy settings. The network helpers read the active NetworkInfo from
 * ConnectivityManager and treat a missing manager the same as having no network.
 */
package com.cs.statistic.utiltool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Locale;

public class UtilTool {
    private static final String TAG = "StatisticSDK";

    /** This SDK is always the common statistics SDK of the host. */
    public static boolean isCommonStatisticSDK(Context context) {
        return true;
    }

    public static void logStatic(String msg) {
        Log.d(TAG, msg);
    }

    /** Whether the active network is a carrier WAP access point (such as CMWAP or UNIWAP). */
    public static boolean isCWWAPConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        String extra = info != null ? info.getExtraInfo() : null;
        // On mobile networks the extra info is the APN name. Lowercasing with Locale.US makes the
        // match independent of the device locale, so "CMWAP" becomes "cmwap" and matches.
        return extra != null && extra.toLowerCase(Locale.US).contains("wap");
    }

    /** 1 Wi-Fi, 2 mobile, 0 other or none. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other type, such as Ethernet, counts as 0.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    public static String getProxyHost(Context context) {
        // Read from the system properties; null when the property is not set.
        return System.getProperty("http.proxyHost");
    }

    public static int getProxyPort(Context context) {
        // Falls back to 80 when the property is absent or is not a number.
        return Integer.getInteger("http.proxyPort", 80);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
