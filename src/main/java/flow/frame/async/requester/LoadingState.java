/*
 * Launches the request when the state is entered and moves to LoadedState on a non-null success. A
 * null success, a failure or consume(null) moves it back to IdleState. load returns a Task that
 * reads the result holder of the launched task.
 */
package flow.frame.async.requester;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.util.FlowLog;

public class LoadingState extends TaskState {

    public static final String TAG = LoadingState.class.getSimpleName();
    private CoreTask task;

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        FlowLog.d(tag, "onStart: launch task");
        task = requester.launch();
    }

    @NonNull
    @Override
    Task load() {
        return new Task() {
            @Override
            public Object exec(Object input) throws Exception {
                // The result comes from the task launched in onStart, so load is meaningful only
                // after this state has been entered.
                CoreTask.ResultHolder holder = task.get();
                return holder.result;
            }
        };
    }

    @Override
    boolean consume(@Nullable Object result) {
        if (result == null) {
            moveTo(IdleState.class);
            return true;
        }
        return false;
    }

    @Override
    void onSuccess(CoreTask task, Object result) {
        super.onSuccess(task, result);
        // Callbacks from any task other than the one launched on entry are ignored, so a stale
        // task cannot change the state.
        if (task == this.task) {
            if (result != null) {
                moveTo(LoadedState.class, result);
            } else {
                moveTo(IdleState.class);
            }
        }
    }

    @Override
    void onFailure(CoreTask task, Throwable e) {
        super.onFailure(task, e);
        if (task == this.task) {
            moveTo(IdleState.class);
        }
    }

}
