/*
 * Contract the detail data side calls on the view: showing the events and the credits, redrawing
 * the whole list or one card, lending its loading indicator, offering the slot spin and asking
 * whether to retry.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import flow.frame.async.CoreTask;
import flow.frame.util.callback.Callback;

/**
 * View side of the detail screen, reached through getEvent.
 */
public interface IDetailViewFun {

    void display(Events events);

    /**
     * Redraws the list with what it holds.
     */
    void notifyList();

    /**
     * @param info null clears the shown credits
     */
    void refreshCredit(@Nullable UserInfoV2 info);

    /**
     * position indexes the list last passed to display.
     */
    void refreshLotteryItem(int position);

    /**
     * The loading indicator shown while a task of this screen runs.
     */
    CoreTask.Indicator obtainTaskIndicator();

    /**
     * Lets the user spin the slot whose result is resp.
     */
    void startSlot(RaffleResp resp);

    /**
     * Asks whether to retry; retrying calls onRetry.
     */
    void showAskRetryDialog(Callback<Void> onRetry);
}
