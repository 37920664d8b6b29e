/*
 * Stateless static helpers. getCurrentProcessName tries three sources in turn and is used by
 * FixHelper. runInMainThreadSync bridges a background thread to the main looper with a FutureTask.
 * formatCurrency and formatToken share one private format that truncates and uses US symbols.
 */
package com.cs.bd.luckydog.core.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Small helpers: the current process name, synchronous work on the main thread and the display
 * formats of cash and tokens.
 */
public class Utils {
    public static final String TAG = "Utils";

    private Utils() {
    }

    /**
     * The name of the process this code runs in: the running process with this pid, else (API 28+)
     * Application.getProcessName(), else /proc/self/cmdline. Null when none of them answers.
     */
    @Nullable
    public static String getCurrentProcessName(Context context) {
        // Stays null until a source answers; each later source is tried only while the name is
        // null or empty.
        String name = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null service or a null process list skips the loop.
            List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
            if (infos != null) {
                // Matched by pid, since the list can hold the app's other processes.
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.d(TAG, "getCurrentProcessName: ", e);
        }
        // Application.getProcessName exists only from API 28.
        if (TextUtils.isEmpty(name) && Build.VERSION.SDK_INT >= 28) {
            try {
                name = Application.getProcessName();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCurrentProcessName: ", e);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        // An empty result becomes null, so callers need only a null check.
        return TextUtils.isEmpty(name) ? null : name;
    }

    @Nullable
    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // Only the first 256 bytes are read, so a longer name is cut at that length.
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            // The file holds the arguments separated by NUL bytes, and the name is the bytes
            // before the first one, so "a:b\0" gives "a:b". A read that returns -1 leaves end at 0
            // and gives null.
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, "UTF-8").trim() : null;
        } catch (Throwable e) {
            // Any read failure counts as no answer.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Runs the task on the main thread and waits for it: directly when already on the main looper,
     * otherwise posted to it while the calling thread blocks.
     *
     * @return the task's result
     * @throws Throwable whatever the task threw
     */
    public static Boolean runInMainThreadSync(Callable<Boolean> task) throws Throwable {
        // Posting and then waiting on the main thread would block forever, so the task runs inline
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return task.call();
        }
        FutureTask<Boolean> future = new FutureTask<>(task);
        // The calling thread blocks in get() until the main looper runs the task. If the main
        // thread is stuck, so is the caller.
        new Handler(Looper.getMainLooper()).post(future);
        try {
            return future.get();
        } catch (ExecutionException e) {
            // Unwraps the task's own exception, so callers see the same throwable as on the inline
            // path.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Cash with two decimals, rounded down, grouped by thousands: 1234.5 gives "1,234.50".
     */
    public static String formatCurrency(BigDecimal value) {
        // setScale truncates first, so the result never rounds up: 1.999 becomes "1.99".
        return format("#,##0.00", value.setScale(2, RoundingMode.DOWN));
    }

    /**
     * Tokens as a whole number, rounded down, grouped by thousands: 12000 gives "12,000".
     */
    public static String formatToken(BigDecimal value) {
        // 12000.9 is cut to 12000 before formatting, giving "12,000".
        return format("#,##0", value.setScale(0, RoundingMode.DOWN));
    }

    private static String format(String pattern, BigDecimal value) {
        // US symbols fix ',' as the grouping mark and '.' as the decimal point whatever the device
        // locale.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds HALF_EVEN by default; DOWN matches the truncation already done by
        // the callers.
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }
}
