/*
 * Callback from a value and params to a result of type R.
 */
package flow.frame.util.callback;

public interface ParamsResultCallback<T, P, R> {
    R onCall(T value, P params);
}
