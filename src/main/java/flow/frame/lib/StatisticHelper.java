/*
 * Wraps the statistics SDK for this library. Each new instance points StatisticContentProviderImpl
 * at the host's authority, autoInit fills in the process names and the upload host, and the two id
 * getters ask that provider through ContentResolver.call. The authority is always the host package
 * name plus the provider's suffix, so the init, isAvailable and the provider calls all agree on
 * one name.
 */
package flow.frame.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.connect.BaseConnectHandle;
import com.cs.statistic.database.StatisticContentProviderImpl;

import flow.frame.util.DomainHelper;

/**
 * The SDK's way into the statistics SDK: its init and the two device ids, which come from the
 * statistics provider so that every process sees the same ones.
 */
public class StatisticHelper {
    private final Context mContext;

    /** Keeps no state, so a new helper is handed out each time. */
    public static StatisticHelper getInstance(Context context) {
        // Holding the application context keeps the helper from pinning an activity or service
        // that is passed in.
        return new StatisticHelper(context.getApplicationContext());
    }

    private StatisticHelper(Context context) {
        mContext = context;
        // Runs on every getInstance call, since no instance is kept; it re-points the provider at
        // the same authority each time.
        StatisticContentProviderImpl.init(getAuthority(context));
    }

    /** Whether the host declares the statistics provider, which stores the lines. */
    public boolean isAvailable(Context context) {
        // A flags value of 0 asks for no extra match options; null means no installed provider
        // claims the authority.
        return context.getPackageManager().resolveContentProvider(getAuthority(context), 0) != null;
    }

    /**
     * Tells the statistics SDK which process is the main one and, when the host sets a custom
     * domain, points the uploads at it.
     */
    public void autoInit(Env env) {
        // The package name is Android's default process name, which the statistics SDK compares
        // against to tell the main process apart.
        StatisticsManager.sMainProcessName = mContext.getPackageName();
        // Stays null when no running process matches this pid.
        StatisticsManager.sCurrentProcessName = getCurrentProcessName();
        DomainHelper domain = DomainHelper.getInstance(mContext);
        // Without a valid custom domain the statistics SDK keeps its own hosts.
        if (domain.valid()) {
            BaseConnectHandle.resetHosts(domain.getPortHost());
        }
    }

    public String getUDID() {
        // Each call is a new provider round trip; nothing is cached here.
        return callProvider("getGOId").getString(StatisticContentProviderImpl.KEY_GO_ID);
    }

    public String getGoogleId() {
        return callProvider("getGoogleAdvertisingId")
                .getString(StatisticContentProviderImpl.KEY_GA_ID);
    }

    private Bundle callProvider(String method) {
        return mContext.getContentResolver()
                .call(StatisticContentProviderImpl.sCallUrl, method, null, null);
    }

    /**
     * Scans the running processes for this pid; returns null when the list is unavailable or has
     * no match.
     */
    private String getCurrentProcessName() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    private static String getAuthority(Context context) {
        return context.getPackageName() + StatisticContentProviderImpl.AUTHORITY_SUFFIX;
    }
}
