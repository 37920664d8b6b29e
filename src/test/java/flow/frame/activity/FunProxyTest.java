/*
 * Checks that a FunProxy subclass named in an intent runs inside LuckyDogActivity, and that its
 * funs reach each other through getEvent by interface. ViewFun calls ICounter on DataFun and
 * IDisplay on itself. It records the result in sShown together with the host activity's name.
 */
package flow.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.bd.luckydog.core.activity.base.LuckyDogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunProxyTest {

    public interface ICounter {
        int next();
    }

    public interface IDisplay {
        void show(String text);
    }

    /**
     * Static so the test can read what ViewFun showed once setup returns.
     */
    static String sShown;

    public static class DataFun extends Fun implements ICounter {
        private int mCount;

        @Override
        public int next() {
            return ++mCount;
        }
    }

    public static class ViewFun extends Fun implements IDisplay {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The first next returns 1 and is discarded; the second returns 2, giving count 2.
            // DataFun comes after ViewFun in the list, yet it already answers here.
            getEvent(ICounter.class).next();
            getEvent(IDisplay.class).show("count " + getEvent(ICounter.class).next());
        }

        @Override
        public void show(String text) {
            sShown = text + " in " + getActivity().getClass().getSimpleName();
        }
    }

    public static class TwoFunProxy extends FunProxy {
        @Override
        protected void onCreateFun(Activity host, Context resContext, List<Fun> funs) {
            super.onCreateFun(host, resContext, funs);
            funs.add(new ViewFun());
            funs.add(new DataFun());
        }
    }

    @Test
    public void funsInLuckyDogActivityTalkThroughEvents() {
        // The intent names TwoFunProxy, which LuckyDogActivity creates as its proxy, as the
        // instanceof check below confirms.
        Intent intent = FunProxy.newIntent(RuntimeEnvironment.getApplication(), TwoFunProxy.class);
        ActivityController<LuckyDogActivity> controller =
            Robolectric.buildActivity(LuckyDogActivity.class, intent).setup();
        assertEquals("count 2 in LuckyDogActivity", sShown);
        assertTrue(controller.get().getProxy() instanceof TwoFunProxy);
        // No fun implements Runnable, so the event reaches nobody.
        ((FunProxy) controller.get().getProxy()).getEvent(Runnable.class).run();
    }
}
