/*
 * Cleanup logic that runs when its owner ends, either by being registered with an ILifeCycle or by
 * being added as an observer to an architecture-components Lifecycle.
 */
package flow.frame.activity;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Cleanup run when its host ends: an ILifeCycle host, or a LifecycleOwner through asObserver().
 */
public abstract class ClearLifeCycle {

    public abstract void onClear();

    /**
     * An observer calling onClear on ON_DESTROY.
     */
    public LifecycleObserver asObserver() {
        // Each call returns a new observer. Once it is added with Lifecycle.addObserver, onClear
        // runs on ON_DESTROY.
        return new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                onClear();
            }
        };
    }
}
