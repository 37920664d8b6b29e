/*
 * The resting state: prepare always moves on to LoadingState and reports that a load started.
 */
package flow.frame.ad.requester;

public class IdleState extends AdState {
    @Override
    String getState() {
        return AdRequester.State.IDLE;
    }

    @Override
    boolean prepare() {
        moveTo(LoadingState.class);
        return true;
    }
}
