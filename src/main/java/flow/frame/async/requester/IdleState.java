/*
 * The starting state: load moves the requester into LoadingState and returns the Task that
 * LoadingState's load builds.
 */
package flow.frame.async.requester;

import android.support.annotation.NonNull;

import flow.frame.async.Task;
import flow.frame.util.FlowLog;

public class IdleState extends TaskState {

    public static final String TAG = IdleState.class.getSimpleName();

    @NonNull
    @Override
    Task load() {
        FlowLog.d(tag, "发起加载");
        LoadingState state = moveTo(LoadingState.class);
        //noinspection ConstantConditions
        return state.load();
    }

}
