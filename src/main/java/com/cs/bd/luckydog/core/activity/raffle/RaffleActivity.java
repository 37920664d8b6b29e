/*
 * Packs the raffle data into the intent as strings and starts the screen. RaffleFun reads them
 * back in onCreate under the same extra keys and finishes when the detail or the result cannot be
 * rebuilt.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.List;

/**
 * Scratch card screen for a raffle already drawn: the lottery card's event, the bonus event and
 * the raffle result travel in the intent as JSON. Made of RaffleFun.
 */
public class RaffleActivity extends FunProxy {

    public static final String TAG = "RaffleActivity";

    /**
     * Keys shared with RaffleFun; renaming one side without the other leaves the screen with no
     * data.
     */
    static final String EXTRA_DETAIL = "detail";
    static final String EXTRA_BONUS = "bonus";
    static final String EXTRA_RESP = "resp";

    /**
     * @return false when the screen could not be started
     */
    public static boolean startActivity(Activity activity, Event detail, @Nullable Event bonusEvent, RaffleResp resp) {
        // A finishing activity is refused along with missing data, and the caller gets false
        // instead of a started screen.
        if (activity == null || activity.isFinishing() || detail == null || resp == null) {
            return false;
        }
        try {
            // A null bonus is stored as a null extra, which RaffleFun reads back and treats as no
            // bonus when Event.from yields null.
            Intent intent = newIntent(activity, RaffleActivity.class)
                    .putExtra(EXTRA_DETAIL, detail.toString())
                    .putExtra(EXTRA_BONUS, bonusEvent != null ? bonusEvent.toString() : null)
                    .putExtra(EXTRA_RESP, resp.toString());
            startActivity(activity, intent);
            return true;
        } catch (RuntimeException e) {
            // Any runtime failure while building or starting the intent is logged and reported as
            // false.
            LogUtils.e(TAG, "startActivity: ", e);
            return false;
        }
    }

    @Override
    protected void onCreateFun(@NonNull Activity activity, @NonNull Context resContext, List<Fun> funs) {
        super.onCreateFun(activity, resContext, funs);
        funs.add(new RaffleFun());
    }
}
