/*
 * start and moveTo both go through switchTo. A state moves itself by calling moveTo on its State
 * base, which reaches back to the controller that switchTo stored in it. Instances come from an
 * InstanceCache made by the overridable createCache, so a state class keeps its fields across
 * visits.
 */
package flow.frame.util;

import android.support.annotation.Nullable;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

/**
 * Keeps one current state. Each state class is instantiated once (through the optional
 * constructor, else its no-arg constructor), handed to the init callback, and reused on later
 * moves. Moving stops the current state and starts the target with the given params.
 */
public class StateCtrl<T extends StateCtrl.State> {
    protected T cur;
    private final InstanceCache<T, Void> mCache;

    public StateCtrl() {
        this(null, null);
    }

    public StateCtrl(@Nullable Callback<T> initCallback) {
        this(null, initCallback);
    }

    public StateCtrl(@Nullable ResultCallback<Class<? extends T>, T> constructor) {
        this(constructor, null);
    }

    public StateCtrl(@Nullable ResultCallback<Class<? extends T>, T> constructor, @Nullable Callback<T>
        initCallback) {
        // createCache runs inside the constructor, so an override sees subclass fields still
        // unset.
        mCache = createCache();
        mCache.setConstructor(constructor);
        mCache.setInitCallback(initCallback);
    }

    protected InstanceCache<T, Void> createCache() {
        return new InstanceCache<>(false);
    }

    public T getCurrent() {
        return cur;
    }

    public <E extends T> E start(Class<E> state) {
        return start(state, null);
    }

    public <E extends T> E start(Class<E> state, @Nullable Object args) {
        return switchTo(state, args);
    }

    public <E extends T> E moveTo(Class<E> state, @Nullable Object args) {
        return switchTo(state, args);
    }

    @SuppressWarnings("unchecked")
    private <E extends T> E switchTo(Class<E> state, @Nullable Object args) {
        // The cache gives the same instance for a class every time, built on first request.
        E next = (E) mCache.get(state);
        ((State) next).mCtrl = this;
        T old = cur;
        // On the first start there is no old state, so nothing is stopped.
        if (old != null) {
            old.onStop();
        }
        // cur changes before onStart, so a nested move wins. For start(A) where A.onStart calls
        // moveTo(B), A becomes current, is stopped, and B becomes current. start then returns A
        // while getCurrent gives B. Moving to the current class stops and restarts the same
        // instance.
        cur = next;
        next.onStart(args);
        return next;
    }

    public static abstract class State {
        private StateCtrl mCtrl;

        public void onStart(@Nullable Object params) {
        }

        public void onStop() {
        }

        protected <E extends State> E moveTo(Class<E> state) {
            return moveTo(state, null);
        }

        @SuppressWarnings("unchecked")
        protected <E extends State> E moveTo(Class<E> state, @Nullable Object params) {
            // Only states that have passed through a controller have mCtrl set; on any other state
            // this call throws NullPointerException.
            return (E) mCtrl.moveTo(state, params);
        }
    }
}
