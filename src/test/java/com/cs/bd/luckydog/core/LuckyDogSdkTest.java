/*
 * Tests the host-facing LuckyDogSdk with Robolectric, using one StubServer for the whole class and
 * resetting singletons before each test. Before anything is bound, the SDK answers with a disabled
 * slot strategy, a not-set-up reason and null credits. After setupAndBind, the same calls return
 * the core's data.
 */
package com.cs.bd.luckydog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.stub.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

/** The host's path: LuckyDogSdk binds LuckyDogService, which runs LuckyDogCore. */
@RunWith(RobolectricTestRunner.class)
public class LuckyDogSdkTest {
    private static StubServer server;
    private LuckyDogSdk sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the class, unlike LuckyDogCoreTest, so each test must leave it running.
        server = TestEnv.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes before getInstance, so the SDK is built on this test's Application.
        TestEnv.reset();
        sdk = LuckyDogSdk.getInstance(RuntimeEnvironment.getApplication());
    }

    private void setupAndBind() {
        // The service must be registered before sdk.setup, or its bindService would have no binder
        // to connect to.
        ServiceController<LuckyDogService> service = TestEnv.service();
        sdk.setup(TestEnv.params());
        // Runs the main looper so the bind connects, then passes on any intents the setup started.
        TestEnv.deliver(service);
    }

    @Test
    public void beforeBindingAnswersNotSetUp() throws Exception {
        // No service is bound yet, so every answer here comes from the SDK side alone.
        SlotPossibility possibility = sdk.getSlotPossibilitySync(1);
        assertEquals(SlotViewStrategies.DISABLE, possibility.getStrategy());
        assertEquals("LuckyDogSdk has not been setup", possibility.getReason());
        assertEquals("LuckyDogSdk has not been setup", sdk.queryEventSync(1).getMsg());
        assertNull(sdk.getCreditsSync());
    }

    @Test
    public void setupReachesTheCoreInTheService() throws Exception {
        setupAndBind();
        // The slot entrance opens once the core's setup has loaded the AB answer and the raffle.
        TestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sdk.getSlotPossibilitySync(1).isAvailable();
            }
        });
    }

    @Test
    public void syncCallAfterBindingReturnsTheServersData() throws Exception {
        setupAndBind();
        // A sync call right after binding, with no waitFor, already returns the currency.
        assertEquals("USD", sdk.getCreditsSync().getCurrency());
    }
}
