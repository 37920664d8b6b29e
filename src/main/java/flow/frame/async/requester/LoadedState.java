/*
 * Holds a completed non-null result: load wraps it in a Task at once, and consuming that result or
 * null returns the requester to IdleState.
 */
package flow.frame.async.requester;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.async.Task;

public class LoadedState extends TaskState {

    public static final String TAG = LoadedState.class.getSimpleName();
    private Object result;

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);

        // Entering this state without a result is rejected, so get and load always have a stored
        // value.
        if (params == null) {
            throw new IllegalStateException();
        }
        this.result = params;
    }

    @Override
    Object get() {
        return result;
    }

    @NonNull
    @Override
    Task load() {
        return Task.from(result);
    }

    @Override
    public boolean consume(@Nullable Object result) {
        // A different non-null result leaves the stored result in place and returns false.
        if (result == null || result.equals(this.result)) {
            moveTo(IdleState.class);
            return true;
        }
        return false;
    }

}
