/*
 * Runs the SDK end to end as a host would, under Robolectric against a stub server. It sets the
 * SDK up and hands the started service its intents through TestEnv.deliver. It waits until scene 1
 * reports an available slot, then calls each synchronous query and action in turn and prints its
 * result. It calls deliver after setup and again after openDetail, because the service acts only
 * on what TestEnv hands it. The stub server is stopped in the finally block, whatever any call
 * throws.
 */
package com.cs.bd.luckydog.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.TestEnv;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.service.ConsumeParamsParcel;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.core.service.RedeemParamsParcel;
import com.cs.bd.luckydog.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A host app's use of the SDK, run by Robolectric (see the README's Example). TestEnv plays
 * Android's part: it creates the SDK's service, connects the bind and delivers started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // Started before anything else and stopped in the finally block, so a failing call never
        // leaves the stub server running.
        StubServer server = TestEnv.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A controller for the SDK's service; it is passed to deliver so TestEnv can hand the
            // service what the SDK starts.
            ServiceController<LuckyDogService> android = TestEnv.service();

            final LuckyDogSdk sdk = LuckyDogSdk.getInstance(app);
            sdk.setup(new Params().setApiKey(TestEnv.API_KEY).setApiSecret(TestEnv.API_SECRET)
                    .setApiKeyForUpload(TestEnv.UPLOAD_KEY).setApiSecretForUpload(TestEnv.UPLOAD_SECRET)
                    .setHelpInit(true));
            print("setup", "done");
            // Hands the service what setup started, as Android would; the wait below depends on
            // the service having acted on it.
            TestEnv.deliver(android);
            // The slot entrance opens once the SDK has its AB answer and a slot raffle.
            TestEnv.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return sdk.getSlotPossibilitySync(1).isAvailable();
                }
            });

            print("isSetup", sdk.isSetup());
            print("isReady", sdk.isReady());
            print("getCreditsSync", sdk.getCreditsSync());
            print("getCurrencySync", sdk.getCurrencySync());
            // Kept in a variable because the redeem loop below picks from this same list.
            List<Goods> goods = sdk.getGoodsSync(0);
            print("getGoodsSync(0)", goods);
            print("getGoodsRecoverySync", sdk.getGoodsRecoverySync());
            // Scenes 1 to 3. A closed scene is printed as its DISABLE possibility with a reason,
            // because getSlotPossibilitySync does not throw.
            for (int scene = 1; scene <= 3; scene++) {
                print("getSlotPossibilitySync(" + scene + ")", sdk.getSlotPossibilitySync(scene));
            }
            print("queryEventSync(1)", sdk.queryEventSync(1));
            print("launchEventSync(1)", sdk.launchEventSync(1));
            print("launchEventSync(2)", sdk.launchEventSync(2));
            print("launchWithLocalSettlementSync(1)", sdk.launchWithLocalSettlementSync(1));
            // Spends a price of 100 with price type 0, so the second getCreditsSync below reflects
            // this consume.
            print("consumeSync(100 tokens)", sdk.consumeSync(new ConsumeParamsParcel()
                    .setPrice("100").setPriceType(0).setGoodsId("hint").setGoodsName("A hint")));
            // Read again after the consume, because the redeem loop compares goods prices against
            // this balance.
            UserInfoV2 credits = sdk.getCreditsSync();
            print("getCreditsSync", credits);

            // Redeems the first goods in stock that the balance pays for: tokens (redeem way 1) or cash.
            String redeemed = "nothing affordable with " + credits.getPoint() + " tokens and " + credits.getCash();
            for (Goods g : goods) {
                boolean tokens = g.getRedeemWay() == 1;
                // Balances and prices are compared as BigDecimal, whose compareTo ignores scale: a
                // cash balance of 1.50 against a price of 1.5 gives 0, which counts as affordable.
                BigDecimal balance = tokens ? new BigDecimal(credits.getPoint()) : new BigDecimal(credits.getCash());
                // Goods out of stock are skipped even when affordable, and the break means only
                // the first match is redeemed.
                if (g.getStock() > 0 && balance.compareTo(new BigDecimal(g.getPrice())) >= 0) {
                    // The cost type follows the redeem way: 0 for goods bought with tokens, 1 for
                    // cash goods.
                    redeemed = g.getName() + ": " + sdk.onRedeemSync(new RedeemParamsParcel().setGoodsId(g.getId())
                            .setCostType(tokens ? 0 : 1).setEmail("host@example.com").setPayAccount("host@example.com"));
                    break;
                }
            }
            print("onRedeemSync", redeemed);
            print("getRedeemRecordSync", sdk.getRedeemRecordSync());

            sdk.openDetail();
            // openDetail goes by way of the service, so it is delivered first; only then can
            // getNextStartedActivity see the activity it starts.
            TestEnv.deliver(android);
            print("openDetail", shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints each step as "call -> result", relying on each result's toString.
     */
    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
