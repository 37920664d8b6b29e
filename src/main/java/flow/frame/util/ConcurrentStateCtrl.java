/*
 * Makes StateCtrl usable across threads. Its instance cache is built in synchronized mode, and
 * start and moveTo lock on this object. getCurrent is blocked, so subclasses read cur inside a
 * block synchronized on this, which is the same lock the transitions hold.
 */
package flow.frame.util;

import android.support.annotation.Nullable;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

public abstract class ConcurrentStateCtrl<T extends StateCtrl.State> extends StateCtrl<T> {
    public ConcurrentStateCtrl() {
        super();
    }

    public ConcurrentStateCtrl(@Nullable Callback<T> initCallback) {
        super(initCallback);
    }

    public ConcurrentStateCtrl(@Nullable ResultCallback<Class<? extends T>, T> constructor) {
        super(constructor);
    }

    public ConcurrentStateCtrl(@Nullable ResultCallback<Class<? extends T>, T> constructor, @Nullable Callback<T>
        initCallback) {
        super(constructor, initCallback);
    }

    @Override
    protected InstanceCache<T, Void> createCache() {
        // true selects InstanceCache's ConcurrentHashMap and locked-creation path.
        return new InstanceCache<>(true);
    }

    /**
     * IllegalStateException will be thrown, as ConcurrentStateCtrl should make its sub class implement their own
     * 'getCurr()' method. using 'cur' field in side a synchronized block. according to the domain knowledge
     */
    @Override
    public final T getCurrent() {
        throw new IllegalStateException("getCurrent() method should not be called since you've been using " +
            "ConcurrentStateCtrl, you should sub class ConcurrentStateCtrl and impl you own interface, then use super" +
            ".cur in synchronized body");
    }

    /**
     * Returns cur without taking the lock, so a transition on another thread may change it right
     * after.
     */
    public T forceGetCurrent() {
        return cur;
    }

    @Override
    public synchronized <E extends T> E start(Class<E> state, @Nullable Object args) {
        return super.start(state, args);
    }

    @Override
    public synchronized <E extends T> E moveTo(Class<E> state, @Nullable Object args) {
        return super.moveTo(state, args);
    }
}
