/*
 * Checks that a TaskRequester built from a Task runs it once per load, keeps the result until
 * consume, runs again on reload, and drops back so that a later load can retry after a failure. A
 * shared counter numbers each run of the task, so a result of "resultN" tells which run produced
 * it.
 */
package flow.frame.async.requester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import flow.frame.async.Task;

@RunWith(RobolectricTestRunner.class)
public class TaskRequesterTest {

    /**
     * exec may run off the test thread, so the run count is atomic and the fail flag is volatile.
     */
    private final AtomicInteger mRuns = new AtomicInteger();
    private volatile boolean mFail;

    private final Task<Void, String> mTask = new Task<Void, String>() {
        @Override
        public String exec(Void input) throws Exception {
            int run = mRuns.incrementAndGet();
            if (mFail) {
                throw new Exception("down");
            }
            // Naming the result by run number lets the asserts tell a held result from a new run.
            return "result" + run;
        }
    };

    /**
     * The sleep gives a background run time to finish. Idling the main looper then delivers
     * anything that run posted back.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsOnceKeepsTheResultAndConsumes() throws Exception {
        TaskRequester<String> requester = mTask.requester("test");
        Task<?, String> loading = requester.load();
        // The load task waits for the launched run.
        assertEquals("result1", loading.exec(null));
        idle();
        assertEquals("result1", requester.get());
        // Loaded: load hands the held result back without another run.
        assertEquals("result1", requester.load().exec(null));
        assertEquals(1, mRuns.get());

        // After consume the requester holds nothing, so the reload below must start run 2.
        requester.consume(null);
        assertNull(requester.get());
        requester.reload();
        idle();
        assertEquals("result2", requester.get());
    }

    @Test
    public void failingTaskGoesBackToIdle() throws Exception {
        mFail = true;
        TaskRequester<String> requester = mTask.requester("test");
        requester.load();
        idle();
        assertNull(requester.get());

        mFail = false;
        requester.load();
        idle();
        // The failed attempt already counted as run 1, so the retry yields result2.
        assertEquals("result2", requester.get());
    }
}
