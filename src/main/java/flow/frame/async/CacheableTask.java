/*
 * Wraps a task and keeps the first non-null result the condition accepts. Later exec calls return
 * that result without running the task or looking at the input.
 */
package flow.frame.async;

import flow.frame.util.callback.ResultCallback;

/**
 * Keeps a result the condition accepted and returns it from exec until clear().
 */
public class CacheableTask<Input, Output> extends Task<Input, Output> {
    private final Task<Input, Output> mTask;
    private final ResultCallback<Output, Boolean> mCondition;
    private volatile Output mCache;

    CacheableTask(Task<Input, Output> task, ResultCallback<Output, Boolean> condition) {
        mTask = task;
        mCondition = condition;
    }

    @Override
    public Output exec(Input input) throws Exception {
        Output cache = mCache;
        if (cache != null) {
            return cache;
        }
        Output result = mTask.exec(input);
        // A condition returning null or false leaves the cache empty, so the task runs again next
        // time; two threads meeting an empty cache both run it.
        if (result != null && Boolean.TRUE.equals(mCondition.onCall(result))) {
            mCache = result;
        }
        return result;
    }

    public void clear() {
        mCache = null;
    }
}
