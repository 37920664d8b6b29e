/*
 * ActivityProxy implements this, and it runs registrations made after destroy at once.
 */
package flow.frame.activity;

/**
 * A host whose end clears the registered ClearLifeCycles.
 */
public interface ILifeCycle {
    void register(ClearLifeCycle lc);
}
