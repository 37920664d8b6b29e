/*
 * Contract the cash-out view calls: loading the balance and the cash goods, fetching the recovery
 * info, checking stock again, and redeeming a chosen good with the user's redeem details.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;

import flow.frame.util.callback.Callback;

import java.util.List;

/**
 * Data side of the cash-out screen, reached through getEvent.
 */
public interface ICashOutDataFun {

    /**
     * Loads the balance and the cash goods, then calls ICashOutViewFun.displayCash.
     */
    void loadData();

    void getRecovery(Callback<GoodsRecovery> callback);

    void checkStock(Callback<List<Goods>> callback);

    void onRedeem(Context context, Goods goods, RedeemParams redeemParams);
}
