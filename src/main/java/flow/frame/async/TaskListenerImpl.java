/*
 * A no-op base for CoreTask listeners, so a subclass overrides only the outcome it handles.
 */
package flow.frame.async;

/**
 * TaskListener with empty callbacks; override the ones needed.
 */
public class TaskListenerImpl<T> implements CoreTask.TaskListener<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Throwable e) {
    }
}
