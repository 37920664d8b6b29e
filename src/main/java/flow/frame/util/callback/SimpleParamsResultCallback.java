/*
 * Runs a ParamsResultCallback and returns its result; a null result can mean either no callback or
 * a callback that returned null.
 */
package flow.frame.util.callback;

import android.support.annotation.Nullable;

public class SimpleParamsResultCallback {

    /**
     * Null when the callback is null.
     */
    public static <T, P, R> R call(@Nullable ParamsResultCallback<T, P, R> cb, T value, P params) {
        return cb != null ? cb.onCall(value, params) : null;
    }
}
