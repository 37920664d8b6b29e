/*
 * Checks that ConcurrentStateCtrl starts a state, moves between states through moveTo, reuses one
 * instance per state class, and calls the init callback once per new instance. Every start and
 * stop appends to a shared log, so one string captures the order of transitions.
 */
package flow.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import flow.frame.util.callback.Callback;

public class ConcurrentStateCtrlTest {

    /**
     * The log is static and outlives a single test, so the test clears it first.
     */
    static final List<String> LOG = new ArrayList<>();

    public static class Base extends StateCtrl.State {
        @Override
        public void onStart(Object params) {
            LOG.add(getClass().getSimpleName() + ".start(" + params + ")");
        }

        @Override
        public void onStop() {
            LOG.add(getClass().getSimpleName() + ".stop");
        }

        /**
         * Passes "next" as the params, which is why later starts log start(next).
         */
        Base next(Class<? extends Base> clz) {
            return moveTo(clz, "next");
        }
    }

    public static class A extends Base {
    }

    public static class B extends Base {
    }

    @Test
    public void statesMoveUnderTheLockAndAreReused() {
        LOG.clear();
        final List<Base> inits = new ArrayList<>();
        // The empty braces make an anonymous subclass. The callback records each state instance it
        // is handed.
        ConcurrentStateCtrl<Base> ctrl = new ConcurrentStateCtrl<Base>(new Callback<Base>() {
            @Override
            public void onCall(Base value) {
                inits.add(value);
            }
        }) {
        };
        A a = ctrl.start(A.class, 1);
        B b = (B) a.next(B.class);
        // Moving back to A returns the same A object, and inits stays at 2 (one A and one B).
        assertSame(a, b.next(A.class));
        assertSame(a, ctrl.forceGetCurrent());
        assertEquals(2, inits.size());
        assertEquals("[A.start(1), A.stop, B.start(next), B.stop, A.start(next)]", LOG.toString());
        // Here getCurrent throws IllegalStateException, so the test reads the state through
        // forceGetCurrent instead.
        try {
            ctrl.getCurrent();
            fail("subclasses read cur under their own lock");
        } catch (IllegalStateException expected) {
        }
    }
}
