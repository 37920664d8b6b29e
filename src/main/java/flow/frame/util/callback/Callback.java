/*
 * One-argument callback with no result, fired null-safely through SimpleCallback.
 */
package flow.frame.util.callback;

public interface Callback<T> {
    void onCall(T value);
}
