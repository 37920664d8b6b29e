/*
 * Drives the app's screens end to end under Robolectric against a stub server started for each
 * test. Each test calls a screen's startActivity, then launch() builds a LuckyDogActivity from the
 * intent that call recorded on the application. The test then clicks views and waits for text,
 * dialogs or credits to change. The helpers text, item and shown read a view's label, lay out and
 * fetch a RecyclerView row, and find the dialog still on screen. Credits and counters live in the
 * stub server and in Configs, so each step's assertions depend on the steps run before it in the
 * same test.
 */
package com.cs.bd.luckydog.core.activity;

import static com.cs.bd.luckydog.core.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.TestEnv;
import com.cs.bd.luckydog.core.activity.base.LuckyDogActivity;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;
import com.cs.bd.luckydog.core.activity.detail.DetailActivity;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardActivity;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.activity.slot.SlotActivity;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.config.EarnConfig;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.stub.StubServer;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Random;

/** The screens, opened from their startActivity and driven by clicks against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private StubServer mServer;
    private LuckyDogCore mCore;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = TestEnv.startServer();
        mCore = TestEnv.setup();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void detailShowsCreditsOpensFirstLotteryOnceRefreshesCardByAdAndClaimsSlot() throws Exception {
        // The first opening of the detail screen starts the lottery screen by itself; launch
        // consumes the detail intent, so the next started activity is that lottery intent.
        DetailActivity.startActivity(mApp);
        launch();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        // Screens run inside LuckyDogActivity, so the target screen is read from the proxy extra
        // rather than from the intent's component.
        assertEquals(RaffleActivity.class.getName(), shadowOf(mApp).getNextStartedActivity()
                .getStringExtra("flow.frame.activity.EXTRA_PROXY"));
        // The config flag records the auto-open, which is why the second opening below starts
        // nothing.
        assertTrue(Configs.getInstance(mApp).getCtrlConfig().isOnceAutoOpenLottery());

        DetailActivity.startActivity(mApp);
        final Activity a = launch().get();
        final RecyclerView list = a.findViewById(R.id.recyclerView_lottery);
        // Waits for the three lottery rows and the token label together, since both are filled in
        // after the screen shows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && text(a, R.id.tv_token).equals("Tokens: 0"));
        assertEquals("Cash: USD0.00", text(a, R.id.tv_cash));
        // Confirms the lottery opens only once: nothing was started by this second launch.
        assertNull(shadowOf(mApp).peekNextStartedActivity());

        // Refreshing a card is paid for with an ad, so the pool must hold a loaded one before the
        // click.
        waitFor(() -> AdPool.getInstance().hasAnyLoaded());
        item(list, 0).findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> "Refreshed 1 times today".equals(
                ((TextView) item(list, 0).findViewById(R.id.tv_refresh_count)).getText().toString()));

        a.findViewById(R.id.btn_slot).performClick();
        waitFor(() -> shown(AlertDialog.class) != null);
        // The slot button first asks for confirmation in an AlertDialog; the reward dialog follows
        // its positive button.
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A slot reward is either tokens or cash, so either label changing counts: tokens starting
        // with a digit 1 to 9, or cash of exactly USD0.10.
        waitFor(() -> shown(SpinSlotRewardDialog.class) != null
                && (text(a, R.id.tv_token).matches("Tokens: [1-9].*") || text(a, R.id.tv_cash).equals("Cash: USD0.10")));
    }

    @Test
    public void raffleRevealThenClaimCreditsTheAwards() throws Exception {
        // Fetches the events and a raffle result straight from the stub, so the test knows the
        // awards the screen will show.
        Events events = new EventsAction().proceed();
        Event card = events.getLotteries().get(0);
        RaffleResp resp = new RaffleAction(false, new int[]{card.getId(), events.getBonus().getId()}).proceed();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the lottery screen from a plain activity; the true result says the screen was
        // started.
        assertTrue(RaffleActivity.startActivity(host, card, events.getBonus(), resp));
        final Activity a = launch().get();
        assertEquals(card.getName(), text(a, R.id.tv_title));
        // Claim stays disabled until the cover is clicked to reveal the result.
        assertFalse(a.findViewById(R.id.btn_claim).isEnabled());

        a.findViewById(R.id.v_cover).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bonus).getVisibility());
        a.findViewById(R.id.btn_claim).performClick();
        // Credits are read only after the screen finishes, which is when the claim has gone
        // through.
        waitFor(a::isFinishing);
        int tokens = 0;
        BigDecimal cash = BigDecimal.ZERO;
        // Sums what the stub awarded: valType 5 adds its value as whole tokens, any other type
        // adds it as cash. For awards of 10 tokens and 0.05 cash, tokens is 10 and cash is 0.05.
        for (WinAward award : resp.getAwards()) {
            if (award.getValType() == 5) {
                tokens += Integer.parseInt(award.getVal());
            } else {
                cash = cash.add(new BigDecimal(award.getVal()));
            }
        }
        UserInfoV2 credits = mCore.getCreditsSync();
        assertEquals(tokens, credits.getPoint());
        // compareTo ignores scale, so a cash string of 0.1 equals a summed 0.10.
        assertEquals(0, cash.compareTo(new BigDecimal(credits.getCash())));
    }

    @Test
    public void slotSpinClaimsShowsRewardCountsTheDayAndDisablesAtTheLimit() throws Exception {
        SlotPossibility possibility = mCore.getSlotPossibilitySync(1);
        // The day's timestamp and the play limit come from the same possibility the screen
        // receives, so the records below fall on the day the screen counts.
        long now = possibility.getBean().mapNowTimestamp();
        int limit = possibility.getBean().getFirstEvent().getCountLimitation();
        EarnConfig earn = Configs.getInstance(mApp).getEarnConfig();
        // Records limit minus one plays beforehand, so the single spin below reaches the limit
        // exactly: with a limit of 3, two plays are recorded and the spin makes the third.
        for (int i = 1; i < limit; i++) {
            earn.increaseEventRecord(now, 1);
        }
        SlotActivity.startActivity(mApp, possibility);
        Activity a = launch().get();
        a.findViewById(R.id.btn_spin).performClick();
        waitFor(() -> shown(SpinSlotRewardDialog.class) != null);
        assertEquals(limit, earn.getEventTodayCount(now, 1));

        // Waits for SlotHelper to hold a value again before asking for a new possibility, so the
        // query below sees the play just made.
        waitFor(() -> SlotHelper.getInstance(mApp).get().get() != null);
        possibility = mCore.getSlotPossibilitySync(1);
        assertEquals(SlotViewStrategies.DISABLE, possibility.getStrategy());
        assertEquals("Reached the limitation of slot today", possibility.getReason());
        // Dismissing the reward dialog is what finishes the screen.
        shown(SpinSlotRewardDialog.class).findViewById(R.id.btn_ok).performClick();
        waitFor(a::isFinishing);
    }

    @Test
    public void slotSceneTwoWatchesThePoolsAdOnTheSecondPlayAndThePoolLoadsTheNext() throws Exception {
        // Two plays in one day; each first waits until scene 2 again offers a reward after an ad.
        for (int play = 1; play <= 2; play++) {
            waitFor(() -> mCore.getSlotPossibilitySync(2).getStrategy() == SlotViewStrategies.REWARD_AFTER_AD);
            SlotActivity.startActivity(mApp, mCore.getSlotPossibilitySync(2));
            Activity a = launch().get();
            a.findViewById(R.id.btn_spin).performClick();
            if (play == 2) {
                // The day's second play shows the pool's video before the reward.
                assertFalse(MobileAds.getRewardedVideoAdInstance(mApp).isLoaded());
            }
            waitFor(() -> shown(SpinSlotRewardDialog.class) != null);
            shown(SpinSlotRewardDialog.class).findViewById(R.id.btn_ok).performClick();
            waitFor(a::isFinishing);
        }
        // After the second play used the pool's video, the pool loads another and the strategy
        // returns to REWARD_AFTER_AD.
        waitFor(() -> mCore.getSlotPossibilitySync(2).getStrategy() == SlotViewStrategies.REWARD_AFTER_AD);
    }

    @Test
    public void cashOutNeedsCashCountsDownWhenOutOfStockAndRedeemsWithAnImage() throws Exception {
        CashOutActivity.startActivity(mApp);
        // The controller is kept so the screen can be paused and resumed later to reload cash.
        ActivityController<LuckyDogActivity> controller = launch();
        final Activity a = controller.get();
        final TextView btn = a.findViewById(R.id.iv_btn);
        RecyclerView list = a.findViewById(R.id.recyclerView_cash_out);
        waitFor(() -> text(a, R.id.current_cash).equals("USD0.00"));
        assertEquals(2, list.getAdapter().getItemCount());
        // With no cash the button is disabled and the text names the USD1.00 threshold.
        assertFalse(btn.isEnabled());
        assertEquals("Reach USD1.00 to cash out", text(a, R.id.tv_content));
        assertNull(a.getActionBar());
        // Remembers the disabled background color so the test can check that enabling changes it.
        int disabledColor = ((ColorDrawable) btn.getBackground().getCurrent()).getColor();

        // The stub picks each event's last award, its cash one: $5.26 in all.
        Field random = StubServer.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(mServer, new Random() {
            @Override
            public int nextInt(int bound) {
                // Always picks the last index: a bound of 4 gives 3.
                return bound - 1;
            }
        });
        for (int i = 0; i < 5; i++) {
            // The first round raffles events 1, 2, 3, 4, 5 and 7, the other four rounds only 1 to
            // 4.
            new RaffleAction(true, i == 0 ? new int[]{1, 2, 3, 4, 5, 7} : new int[]{1, 2, 3, 4}).proceed();
        }
        // Pausing and resuming makes the screen read the new cash.
        controller.pause().resume();
        waitFor(() -> text(a, R.id.current_cash).equals("USD5.26") && btn.isEnabled());
        assertNotEquals(disabledColor, ((ColorDrawable) btn.getBackground().getCurrent()).getColor());

        // The second option is out of stock: selecting it shows the restock text and an HH:MM:SS
        // countdown on the disabled button.
        item(list, 1).performClick();
        waitFor(() -> text(a, R.id.tv_content).equals("Sold out, restocking soon"));
        assertTrue(btn.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertFalse(btn.isEnabled());

        // Selecting the first option enables the button again, since 5.26 covers it.
        item(list, 0).performClick();
        waitFor(btn::isEnabled);
        btn.performClick();
        waitFor(() -> shown(RedeemDialog.class) != null);
        RedeemDialog dialog = shown(RedeemDialog.class);
        // All three text fields get the same valid-looking address, so only the image is missing.
        for (int id : new int[]{R.id.et_nickname, R.id.et_email, R.id.et_pay_account}) {
            dialog.<TextView>findViewById(id).setText("ann@example.com");
        }
        dialog.findViewById(R.id.btn_submit).performClick();
        // The text fields alone are refused; the submit below passes only once an image is picked.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

        // Writes a small file in the cache directory for the picker to return.
        File image = new File(mApp.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        dialog.findViewById(R.id.btn_pick_image).performClick();
        // Takes the picker request the dialog started and answers it with the file's URI, as a
        // gallery app would.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shown(InformDialog.class) != null);
        // A successful submit closes the redeem dialog and shows the inform dialog.
        assertFalse(dialog.isShowing());
        // Cash falls from 5.26 to 4.26, so the first option redeems 1.00.
        assertEquals("4.26", mCore.getCreditsSync().getCash());
        // The record is expected to point under a files directory, not at the cache path the image
        // was picked from.
        assertTrue(mCore.getRedeemRecordSync().get(0).toString().contains("/files/"));
    }

    @Test
    public void giftCardListsTokenGoodsAndRedeemTakesTokens() throws Exception {
        // A local settlement of 6 shows on the screen as 6,000 tokens.
        Configs.getInstance(mApp).getEarnConfig().addLocalSettlementRecord(6);
        GiftCardActivity.startActivity(mApp);
        final Activity a = launch().get();
        final RecyclerView list = a.findViewById(R.id.recyclerView_gift_card);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && text(a, R.id.tv_balance).equals("Tokens: 6,000"));
        assertEquals("$1 gift card", ((TextView) item(list, 0).findViewById(R.id.tv_name)).getText().toString());

        // The second card costs more than 6,000 tokens, so redeem shows a toast and opens no
        // dialog.
        item(list, 1).performClick();
        a.findViewById(R.id.btn_redeem).performClick();
        assertEquals("Not enough tokens", ShadowToast.getTextOfLatestToast());
        assertNull(shown(RedeemDialog.class));

        // The first card is the $1 one; redeeming it leaves 1,000 of the 6,000 tokens, so it costs
        // 5,000.
        item(list, 0).performClick();
        a.findViewById(R.id.btn_redeem).performClick();
        RedeemDialog dialog = shown(RedeemDialog.class);
        for (int id : new int[]{R.id.et_nickname, R.id.et_email, R.id.et_pay_account}) {
            dialog.<TextView>findViewById(id).setText("ann@example.com");
        }
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shown(InformDialog.class) != null);
        assertEquals(1000, mCore.getCreditsSync().getPoint());
    }

    /** Builds and shows the screen whose intent was started last. */
    private ActivityController<LuckyDogActivity> launch() {
        // getNextStartedActivity removes the intent it returns, so each launch opens the screen of
        // exactly one startActivity call, and a later peek sees only starts made afterwards.
        return Robolectric.buildActivity(LuckyDogActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The item view at position, after a layout pass. */
    private static View item(RecyclerView list, int position) {
        // Runs 100 ms of main-looper time so pending layout and adapter updates happen; without it
        // findViewHolderForAdapterPosition can return null for a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last shown dialog of the type that still shows, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Scans to the end so the latest matching dialog wins, and skips those already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }
}
