/*
 * Contract the cash-out data side calls back on the view with the balance and the goods, the
 * recovery time, and the end of a successful redeem.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import java.util.List;

/**
 * View side of the cash-out screen, reached through getEvent.
 */
public interface ICashOutViewFun {

    void displayCash(UserInfoV2 userInfo, List<Goods> goods);

    /**
     * A redeem went through.
     */
    void displayComplete();

    void showRecoveryTime(GoodsRecovery value);
}
