/*
 * Holds one result of a task behind a small state machine; the controller's callback gives each
 * state this requester. Every public method locks this requester and forwards to the current
 * state. launch builds a fresh CoreTask for each run. Its listener also locks this requester and
 * hands the outcome, together with that CoreTask, to whichever state is current at that time.
 */
package flow.frame.async.requester;

import android.support.annotation.Nullable;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;
import flow.frame.util.callback.Callback;

/**
 * Loads a task's result once and holds it: Idle -> Loading (one launched run) -> Loaded, back to
 * Idle on consume or failure.
 */
public class TaskRequester<T> {
    private final String mTag;
    private final Task<?, T> mTask;
    private final StateCtrl<TaskState> mCtrl;

    public TaskRequester(String tag, Task<?, T> task) {
        mTag = tag;
        mTask = task;
        mCtrl = new StateCtrl<>(new Callback<TaskState>() {
            @Override
            public void onCall(TaskState state) {
                state.requester = TaskRequester.this;
            }
        });
        // Starts in Idle, so nothing runs until load is first called.
        mCtrl.start(IdleState.class);
    }

    /**
     * The held result, or null when none is loaded.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized T get() {
        return (T) mCtrl.getCurrent().get();
    }

    /**
     * A task giving the result: the held one, or that of the running (or newly launched) load.
     */
    @SuppressWarnings("unchecked")
    public synchronized Task<?, T> load() {
        return mCtrl.getCurrent().load();
    }

    /**
     * Null drops the held result (or abandons the running load).
     */
    public synchronized boolean consume(@Nullable Object result) {
        return mCtrl.getCurrent().consume(result);
    }

    public synchronized void reload() {
        // Following the state flow above, consume(null) returns to Idle, so the next load launches
        // a new run instead of returning the held result.
        consume(null);
        load();
    }

    synchronized CoreTask launch() {
        FlowLog.d(mTag, "launch");
        final CoreTask<?, T> task = mTask.async();
        task.add(new CoreTask.TaskListener<T>() {
            @Override
            public void onSuccess(T result) {
                // The listener runs on the main thread, possibly after the state has changed; the
                // state current at that time receives the outcome.
                synchronized (TaskRequester.this) {
                    mCtrl.getCurrent().onSuccess(task, result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                synchronized (TaskRequester.this) {
                    mCtrl.getCurrent().onFailure(task, e);
                }
            }
        });
        return task.exec();
    }
}
