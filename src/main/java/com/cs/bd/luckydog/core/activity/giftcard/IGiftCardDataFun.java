package com.cs.bd.luckydog.core.activity.giftcard;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;

/**
 * Data side of the gift card screen, reached through getEvent.
 */
public interface IGiftCardDataFun {

    /**
     * Loads the token goods and the balance.
     */
    void loadData();

    /**
     * Redeems the goods with tokens; IGiftCardViewFun.displayComplete follows on success.
     */
    void redeem(Goods goods, RedeemParams redeemParams);
}
