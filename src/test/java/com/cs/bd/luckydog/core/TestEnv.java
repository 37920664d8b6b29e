/*
 * Tests use it in a fixed order. startServer runs first, then either setup for a core driven
 * directly, or reset, service, the SDK's setup and deliver for the bound path. waitFor is how
 * tests let asynchronous work finish: it idles the main looper and polls a condition.
 */
package com.cs.bd.luckydog.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.event.CustomEventHelper;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test helper: the stub server on the port of src/test/res's cfg_commerce_custom_domain, the
 * Params the tests set up with, and a fresh SDK per test (Robolectric keeps statics between tests
 * but gives each test a new Application).
 */
public final class TestEnv {
    public static final String API_KEY = "test-key", API_SECRET = "test-secret";
    public static final String UPLOAD_KEY = "upload-key", UPLOAD_SECRET = "upload-secret";

    private TestEnv() {
    }

    public static StubServer startServer() throws Exception {
        // The same four constants go into params, so the server and the SDK share each key pair.
        return StubServer.start(18080, API_KEY, API_SECRET, UPLOAD_KEY, UPLOAD_SECRET);
    }

    public static Params params() {
        return new Params().setApiKey(API_KEY).setApiSecret(API_SECRET)
                .setApiKeyForUpload(UPLOAD_KEY).setApiSecretForUpload(UPLOAD_SECRET)
                .setHelpInit(true);
    }

    /** Drops the SDK's singletons, so the next getInstance builds them on this test's app. */
    public static void reset() throws Exception {
        // Every class listed must have a static field named instance, or getDeclaredField throws
        // NoSuchFieldException; a further stateful singleton needs adding here.
        for (Class<?> c : new Class<?>[] {LuckyDogCore.class, LuckyDogSdk.class, Configs.class,
                SlotHelper.class, CustomEventHelper.class, LotteryHelper.class, AdPool.class,
                CustomToast.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // For a static field the receiver argument is ignored, hence the first null.
            f.set(null, null);
        }
    }

    /** A fresh core set up on this test's application, with the AB config and slot raffle loaded. */
    public static LuckyDogCore setup() throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        final LuckyDogCore core = LuckyDogCore.getInstance();
        // The test's Application serves as both context arguments.
        core.init(app, app, params());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once entrance 1 has a nonzero slot style and SlotHelper holds a raffle;
                // otherwise waitFor fails after its time limit.
                return Configs.getInstance(core.getHostContext()).getAbConfig().getProperties().getSlotStyle(1) != 0
                        && SlotHelper.getInstance(core.getHostContext()).get().get() != null;
            }
        });
        return core;
    }

    /**
     * Plays Android for the SDK's own service: creates LuckyDogService and answers bindService
     * with its binder (connected when the main looper runs).
     */
    public static ServiceController<LuckyDogService> service() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LuckyDogService.class);
        // create() runs the service's onCreate before its binder is asked for.
        ServiceController<LuckyDogService> service = Robolectric.buildService(LuckyDogService.class, intent).create();
        // onBind is called here once, and every later bindService for that component gets this
        // same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        return service;
    }

    /** Connects pending binds, then hands the service each intent started since the last call. */
    public static void deliver(ServiceController<LuckyDogService> service) {
        // Idling first delivers pending service connections before the started intents are
        // drained.
        ShadowLooper.idleMainLooper();
        Intent intent;
        // Drains the whole queue; each intent gets flags 0 and startId 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 passes with 50 ms sleeps cap the waiting near 10 s, plus the condition's own time.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            // Checked right after idling, so a condition that already holds returns with no sleep;
            // an exception from the condition ends the wait at once.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }
}
