/*
 * Base for units of work: a subclass implements exec. The helpers wrap this task for a single
 * background run (async), for a TaskRequester that holds its result, or for caching the results a
 * condition accepts.
 */
package flow.frame.async;

import flow.frame.async.requester.TaskRequester;
import flow.frame.util.callback.ResultCallback;

/**
 * A unit of work; exec runs it on the calling thread, async() wraps it for a background run.
 */
public abstract class Task<Input, Output> {

    public abstract Output exec(Input input) throws Exception;

    /**
     * A task whose exec returns the given result.
     */
    public static <T> Task<?, T> from(final T result) {
        // The value is captured once; every exec returns the same object and ignores its input.
        return new Task<Object, T>() {
            @Override
            public T exec(Object input) {
                return result;
            }
        };
    }

    public CoreTask<Input, Output> async() {
        return new CoreTask<>(this);
    }

    public TaskRequester<Output> requester(String tag) {
        return new TaskRequester<>(tag, this);
    }

    public CacheableTask<Input, Output> cache(ResultCallback<Output, Boolean> condition) {
        return new CacheableTask<>(this, condition);
    }
}
