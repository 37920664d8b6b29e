/*
 * Base for the request states. Each state keeps a back reference to its TaskRequester and
 * overrides load, consume, get and the task callbacks. By default, get returns nothing, consume
 * accepts anything, and the callbacks only log.
 */
package flow.frame.async.requester;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;

public abstract class TaskState extends StateCtrl.State {

    /**
     * Resolved to the runtime subclass name, so log lines show which concrete state wrote them.
     */
    String tag = getClass().getSimpleName();
    TaskRequester requester;

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        FlowLog.d(tag, "onStart: ", params);
    }

    @Nullable
    Object get() {
        return null;
    }

    @NonNull
    abstract Task load();

    /**
     * 消耗结果
     *
     * @param result 需要消耗的结果，结果为null则表示销毁当前结果
     */
    boolean consume(@Nullable Object result) {
        FlowLog.d(tag, "consume: 触发消耗：", result);
        return true;
    }

    void onSuccess(CoreTask task, Object result) {
        FlowLog.d(tag, "onSuccess: ", result);
    }

    void onFailure(CoreTask task, Throwable e) {
        FlowLog.d(tag, "onFailure: ", e);
    }

}
