/*
 * Called by the data side to push the goods list, the balance and the redeem success into the
 * view.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import java.util.List;

/**
 * View side of the gift card screen, reached through getEvent.
 */
public interface IGiftCardViewFun {

    void displayGoods(List<Goods> goods);

    void displayBalance(UserInfoV2 userInfo);

    /**
     * A redeem went through.
     */
    void displayComplete();
}
