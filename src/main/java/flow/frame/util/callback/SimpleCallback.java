/*
 * Lets callers fire an optional Callback without their own null check.
 */
package flow.frame.util.callback;

import android.support.annotation.Nullable;

/**
 * Null-safe calls: a null callback is skipped.
 */
public class SimpleCallback {

    /**
     * Passes null as the value, so the callback must accept a null argument.
     */
    public static <T> void call(@Nullable Callback<T> cb) {
        call(cb, null);
    }

    public static <T> void call(@Nullable Callback<T> cb, T value) {
        if (cb != null) {
            cb.onCall(value);
        }
    }
}
