/*
 * Ties a group of requester listeners to an owner's life. Either constructor registers a
 * ClearLifeCycle with the owner. When the owner clears, the group removes itself from the
 * requester and drops its non-persistent listeners.
 */
package flow.frame.ad.requester;

import android.arch.lifecycle.LifecycleOwner;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;

/**
 * Listeners added here stay on the requester only while their owner lives.
 */
public class AutoAdRequesterListener extends MultiAdRequesterListener {
    public AutoAdRequesterListener(ILifeCycle owner, AdRequester requester) {
        owner.register(detacher(requester));
    }

    public AutoAdRequesterListener(LifecycleOwner owner, AdRequester requester) {
        owner.getLifecycle().addObserver(detacher(requester).asObserver());
    }

    private ClearLifeCycle detacher(final AdRequester requester) {
        return new ClearLifeCycle() {
            @Override
            public void onClear() {
                // Persistent listeners survive clear, but once the group is off the requester they
                // receive nothing more.
                requester.remove(AutoAdRequesterListener.this);
                clear();
            }
        };
    }
}
