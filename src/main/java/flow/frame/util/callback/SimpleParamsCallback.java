/*
 * Invokes a ParamsCallback with its value and params, and does nothing when the callback is null.
 */
package flow.frame.util.callback;

import android.support.annotation.Nullable;

public class SimpleParamsCallback {

    public static <T, P> void call(@Nullable ParamsCallback<T, P> cb, T value, P params) {
        if (cb != null) {
            cb.onCall(value, params);
        }
    }
}
