/*
 * The final state: entering it calls performDestroyed on the requester. destroy is overridden to
 * do nothing, so a destroy here never re-enters the state.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

/**
 * The end state: nothing loads any more.
 */
public class DestroyedState extends AdState {
    @Override
    String getState() {
        return AdRequester.State.DESTROYED;
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mAdRequester.performDestroyed();
    }

    @Override
    void destroy() {
    }
}
