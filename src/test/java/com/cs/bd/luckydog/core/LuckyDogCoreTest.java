/*
 * Robolectric tests of LuckyDogCore against a StubServer started anew for each test. They cover
 * saved and rebuilt setup, the unset core, credits and goods, redeeming and consuming, custom
 * events, the slot entrance, and the custom statistics line. Most tests take a set-up core from
 * TestEnv.setup, which first drops the SDK's singletons, so each test's core lives on that test's
 * own Application.
 */
package com.cs.bd.luckydog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.config.EarnConfig;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult.Msg;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.HealthAction;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.RedeemRecord;
import com.cs.bd.luckydog.core.service.ConsumeParamsParcel;
import com.cs.bd.luckydog.core.service.RedeemParamsParcel;
import com.cs.bd.luckydog.stub.StubServer;
import com.cs.statistic.StatisticsManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckyDogCoreTest {
    private StubServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // TestEnv always uses one fixed port, so tearDown must stop this server before the next
        // test starts another.
        mServer = TestEnv.startServer();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void setupIsSavedAndRebuiltByAutoSetup() throws Exception {
        // The first setup is what gives tryAutoSetup something to rebuild from after reset drops
        // the singletons.
        assertTrue(TestEnv.setup().isSetup());
        TestEnv.reset();
        assertTrue(LuckyDogCore.getInstance().tryAutoSetup(mApp, mApp));
        // A code of 0 from HealthAction shows the rebuilt core can still reach the server.
        assertEquals(0, new HealthAction().proceed().getCode());
    }

    @Test
    public void withNothingSavedTheCoreStaysUnset() throws Exception {
        // Only reset, no setup: the core has nothing saved, and each entry point shows its own way
        // of reporting that.
        TestEnv.reset();
        final LuckyDogCore core = LuckyDogCore.getInstance();
        assertEquals("LuckyDogSdk has not been setup", core.getSlotPossibilitySync(1).getReason());
        assertFalse(core.tryAutoSetup(mApp, mApp));
        assertEquals(Msg.NOT_SETUP, core.launchEventSync(2).getMsg());
        // Unlike the other calls, the credits call throws rather than returning a result.
        assertThrows(IllegalStateException.class, core::getCreditsSync);
    }

    @Test
    public void creditsSettleLocalRecordsAndGoodsFollowTheRedeemWay() throws Exception {
        final LuckyDogCore core = TestEnv.setup();
        EarnConfig earn = Configs.getInstance(mApp).getEarnConfig();
        long before = System.currentTimeMillis();
        // The record's timestamp is taken at add time, hence the check against before.
        earn.addLocalSettlementRecord(1);
        assertTrue(earn.getLocalSettlementRecords().get(0) >= before);
        assertEquals(1000, core.getCreditsSync().getPoint());
        // Settling through getCreditsSync empties the local records to null, not to an empty list.
        assertNull(earn.getLocalSettlementRecords());
        assertEquals("$", core.getCurrencySync().getSymbol());

        // The argument picks a redeem way: 0 lists all four goods, 1 and 2 split them, and 3 is
        // refused with ApiException code -10001.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(core.getGoodsSync(0)));
        assertEquals(Arrays.asList(3, 4), ids(core.getGoodsSync(1)));
        assertEquals(Arrays.asList(1, 2), ids(core.getGoodsSync(2)));
        assertApiError(-10001, () -> core.getGoodsSync(3));
        assertTrue(core.getGoodsRecoverySync().getRecoveryTime() > 0);
    }

    @Test
    public void redeemAndConsumeSpendTheBalance() throws Exception {
        final LuckyDogCore core = TestEnv.setup();
        // The getCreditsSync call that follows settles this record before redeeming; its return
        // value isn't needed.
        Configs.getInstance(mApp).getEarnConfig().addLocalSettlementRecord(6);
        core.getCreditsSync();
        // Redeeming goods 3 with cost type 0 leaves the point balance at 1000.
        assertEquals(1000, core.onRedeemSync(new RedeemParamsParcel().setGoodsId(3).setCostType(0)).getPoint());
        List<RedeemRecord> records = core.getRedeemRecordSync();
        assertEquals(1, records.size());
        assertTrue(records.get(0).toString().contains("\"goods_id\":3"));
        // The same call with goods 2 and cost type 1 is refused with code 10013.
        assertApiError(10013, () -> core.onRedeemSync(new RedeemParamsParcel().setGoodsId(2).setCostType(1)));

        // Once a 1000-price consume succeeds with a positive order id, a further one-point consume
        // is refused with 10004.
        assertTrue(core.consumeSync(new ConsumeParamsParcel().setPrice("1000").setPriceType(0)).getOrderId() > 0);
        assertApiError(10004, () -> core.consumeSync(new ConsumeParamsParcel().setPrice("1").setPriceType(0)));
    }

    @Test
    public void customEventsAreQueriedAndLaunchedWithinTheDailyLimit() throws Exception {
        LuckyDogCore core = TestEnv.setup();
        // Querying entrance 2 finds event 7, while entrance 9 has no sequence for either query or
        // launch.
        assertEquals(7, core.queryEventSync(2).getEvent().getId());
        assertEquals(Msg.SEQUENCE_NOT_EXISTS, core.queryEventSync(9).getMsg());
        assertEquals(Msg.SEQUENCE_NOT_EXISTS, core.launchEventSync(9).getMsg());
        assertTrue(core.launchEventSync(2).isSuccessful());
        // A second launch on entrance 2 the same day fails the lottery with error code 10002.
        CustomEventResult limited = core.launchEventSync(2);
        assertTrue(limited.isLotteryFailed());
        assertEquals(10002, limited.getErrorCode());

        // Launching with local settlement leaves exactly one local record behind instead of
        // settling through the server.
        assertTrue(core.launchWithLocalSettlementSync(1).isSuccessful());
        assertEquals(1, Configs.getInstance(mApp).getEarnConfig().getLocalSettlementRecords().size());
    }

    @Test
    public void slotFollowsTheAbAndTheDailyLimit() throws Exception {
        LuckyDogCore core = TestEnv.setup();
        assertTrue(core.getSlotPossibilitySync(1).isAvailable());
        // Entrance 1 is open and entrance 3 is closed, according to the stub's AB answer.
        assertEquals("Ab not received or has forbidden this entrance", core.getSlotPossibilitySync(3).getReason());

        // A new process's first setup fetches the AB again, though one is stored.
        Field ab = StubServer.class.getDeclaredField("ab");
        // Reflection edits the stub's private AB JSON so that slot_style turns entrance 3 on. The
        // second setup must then fetch it, and the waitFor sees it in the stored AB config.
        ab.setAccessible(true);
        ((JsonObject) ab.get(mServer)).getAsJsonObject("slot_style").addProperty("3", 1);
        core = TestEnv.setup();
        TestEnv.waitFor(() -> Configs.getInstance(mApp).getAbConfig().getProperties().getSlotStyle(3) == 1);

        // Adds as many event records as the first event allows per day, stamped with the raffle's
        // mapped current time for its first award's lottery id, so entrance 1 hits its limit.
        RaffleResp bean = SlotHelper.getInstance(mApp).get().get();
        for (int i = 0; i < bean.getFirstEvent().getCountLimitation(); i++) {
            Configs.getInstance(mApp).getEarnConfig()
                    .increaseEventRecord(bean.mapNowTimestamp(), bean.getFirstAward().getLottery_id());
        }
        assertEquals("Reached the limitation of slot today", core.getSlotPossibilitySync(1).getReason());
    }

    @Test
    public void customStatisticsLineTakesTheInfoFlowEntrance() throws Exception {
        LuckyDogCore core = TestEnv.setup();
        core.uploadLuckyDogStatistics(new LuckyDogStatisticsParams.Builder(mApp, 7));
        // The second line is made with the info-flow flag set, so the two lines differ only by
        // entrance.
        core.setFromInfoFlow(true);
        core.uploadLuckyDogStatistics(new LuckyDogStatisticsParams.Builder(mApp, 7));
        // Forces the pending lines out to the stub now rather than waiting for the SDK's own
        // schedule.
        StatisticsManager.getInstance(mApp).checkAndUploadData();
        final List<String> entrances = new ArrayList<>();
        TestEnv.waitFor(() -> {
            entrances.clear();
            for (String line : mServer.getStatLines()) {
                // The -1 limit keeps trailing empty fields, so the field indexes stay put on every
                // line.
                String[] fields = line.split("\\|\\|", -1);
                // Field 2 marks the custom lines and field 4 holds the entrance; the list is
                // rebuilt on each poll so a pass counts only what it reads.
                if ("app_custom".equals(fields[2])) {
                    entrances.add(fields[4]);
                }
            }
            return entrances.size() == 2;
        });
        // Order matters: the default entrance "luckysub_7" comes first and the info-flow "1"
        // second.
        assertEquals(Arrays.asList("luckysub_7", "1"), entrances);
    }

    /**
     * Goods ids in the order returned, so the asserted lists also check the ordering.
     */
    private static List<Integer> ids(List<Goods> goods) {
        List<Integer> ids = new ArrayList<>();
        for (Goods g : goods) {
            ids.add(g.getId());
        }
        return ids;
    }

    /**
     * assertThrows hands back the thrown ApiException, whose mErr field holds the code compared.
     */
    private static void assertApiError(int code, ThrowingRunnable call) {
        assertEquals(code, assertThrows(ApiException.class, call).mErr);
    }
}
