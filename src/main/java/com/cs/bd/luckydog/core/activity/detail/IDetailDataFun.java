/*
 * Contract the detail view calls on the data side: reloading the event list, refreshing the
 * credits or a single lottery card, opening a lottery's scratch page, and the two slot steps,
 * raffleSlot and then onSlotReward with the spun result.
 */
package com.cs.bd.luckydog.core.activity.detail;

import com.cs.bd.luckydog.core.ad.ILuckyAdRequester;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

/**
 * Data side of the detail screen, reached through getEvent.
 */
public interface IDetailDataFun {

    /**
     * @param forceReplenish true fetches the events from the server, false shows the loaded ones
     */
    void reloadList(boolean forceReplenish);

    void refreshCredit();

    /**
     * Refreshes one lottery card after a rewarded video.
     */
    void refreshLottery(int position, Event detail);

    ILuckyAdRequester refreshSlotAd();

    /**
     * Raffles the lottery card and opens the scratch screen.
     */
    void openPage(Event detail);

    /**
     * Fetches the slot result, then calls IDetailViewFun.startSlot.
     */
    void raffleSlot();

    /**
     * Claims a slot result the user has spun.
     */
    void onSlotReward(RaffleResp raffleResp);
}
