/*
 * Runs a task once on a shared cached thread pool and reports the outcome to listeners on the main
 * thread. Call add and auto before exec: deliver reads the listener list when it runs, and a later
 * indicator is hidden without having been shown. exec submits the task with a null input and
 * stores its result or thrown error in a ResultHolder. It then posts delivery to the main thread
 * and finally releases get. cancel stops delivery to listeners and, when auto asked for
 * interruption, also cancels the future.
 */
package flow.frame.async;

import android.support.annotation.Nullable;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a Task once on a background thread (input null) and calls the listeners on the main thread.
 */
public class CoreTask<Input, Output> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Task<Input, Output> mTask;
    private final List<TaskListener<Output>> mListeners = new ArrayList<>();
    private final CountDownLatch mDone = new CountDownLatch(1);
    private Indicator mIndicator;
    private volatile ResultHolder mHolder;
    private volatile boolean mCancelled;
    private volatile boolean mInterrupt;
    private Future<?> mFuture;

    CoreTask(Task<Input, Output> task) {
        mTask = task;
    }

    public CoreTask<Input, Output> add(TaskListener<Output> listener) {
        mListeners.add(listener);
        return this;
    }

    /**
     * Binds the task to the host: once the host is cleared the listeners are no longer called, and
     * with interrupt true a running exec is interrupted too.
     */
    public CoreTask<Input, Output> auto(ILifeCycle host, boolean interrupt) {
        mInterrupt = interrupt;
        host.register(new ClearLifeCycle() {
            @Override
            public void onClear() {
                cancel();
            }
        });
        return this;
    }

    /**
     * Shown when exec starts and hidden when the task ends, both on the main thread.
     */
    public CoreTask<Input, Output> indicator(@Nullable Indicator indicator) {
        mIndicator = indicator;
        return this;
    }

    public synchronized CoreTask<Input, Output> exec() {
        // A second exec returns at once, so the task runs at most once per CoreTask.
        if (mFuture != null) {
            return this;
        }
        final Indicator indicator = mIndicator;
        if (indicator != null) {
            Threads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    indicator.show();
                }
            });
        }
        mFuture = POOL.submit(new Runnable() {
            @Override
            public void run() {
                ResultHolder holder = new ResultHolder();
                try {
                    holder.result = mTask.exec(null);
                } catch (Throwable e) {
                    // Throwable is caught, so an Error also becomes a failure delivered to
                    // listeners instead of ending the pool thread.
                    holder.error = e;
                }
                mHolder = holder;
                // Posted before releasing get(), so these listeners run ahead of any posted by a
                // task that waited on get().
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
                mDone.countDown();
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    private void deliver() {
        // The indicator is hidden before the cancel check, so cancelling does not leave it shown
        // once the run has ended.
        if (mIndicator != null) {
            mIndicator.hide();
        }
        if (mCancelled) {
            return;
        }
        ResultHolder holder = mHolder;
        for (TaskListener<Output> listener : mListeners) {
            // Each listener gets either the error or the result, never both; a null result without
            // an error counts as success.
            if (holder.error != null) {
                listener.onFailure(holder.error);
            } else {
                listener.onSuccess((Output) holder.result);
            }
        }
    }

    /**
     * Blocks until the launched exec has finished.
     */
    public ResultHolder get() throws InterruptedException {
        // Waits forever if exec was never called, or if the future was cancelled before the run
        // started.
        mDone.await();
        return mHolder;
    }

    public synchronized void cancel() {
        mCancelled = true;
        // Without interrupt the run continues to its end; only the listener calls are skipped.
        if (mInterrupt && mFuture != null) {
            mFuture.cancel(true);
        }
    }

    public interface TaskListener<T> {
        void onSuccess(T result);

        void onFailure(Throwable e);
    }

    /**
     * A view shown while a task runs.
     */
    public interface Indicator {
        void show();

        void hide();
    }

    public static class ResultHolder {
        public Object result;
        public Throwable error;
    }
}
