/*
 * Maps one parameter to a result; StateCtrl uses one to construct states.
 */
package flow.frame.util.callback;

public interface ResultCallback<P, R> {
    R onCall(P param);
}
