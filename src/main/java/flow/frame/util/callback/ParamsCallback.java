/*
 * Callback taking a value plus params, returning nothing; see SimpleParamsCallback.
 */
package flow.frame.util.callback;

public interface ParamsCallback<T, P> {
    void onCall(T value, P params);
}
