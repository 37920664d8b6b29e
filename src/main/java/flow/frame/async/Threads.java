/*
 * Helpers for running code on the main thread. The one-argument form may run the code
 * synchronously, so callers must allow for it finishing before the call returns.
 */
package flow.frame.async;

import android.os.Handler;
import android.os.Looper;

public class Threads {

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnUiThread(runnable, 0);
        }
    }

    /**
     * Always posted, even with no delay.
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
