/*
 * Combines two task-server calls into one result. User info is fetched first, with forced
 * settlement, so that settled records are already in the balance, and then the goods of the given
 * redeem way. Both run in sequence on the calling thread.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The user info and the goods of one redeem way, fetched one after the other. The local
 * settlement records are sent first, so the balance and the goods match.
 */
public class UserStockAction extends LuckyDogAction<Pair<UserInfoV2, List<Goods>>> {
    public static final String TAG = "UserStockAction";
    private static final Type TYPE = new TypeToken<Pair<UserInfoV2, List<Goods>>>() {}.getType();

    @GoodsAction.RedeemWay
    private final int mRedeemWay;

    public UserStockAction(@GoodsAction.RedeemWay int redeemWay) {
        // A null path is accepted because the overridden proceed() never builds this action's own
        // request.
        super(TAG, TYPE, null);
        mRedeemWay = redeemWay;
    }

    /**
     * Runs UserInfoActionV2 (with forced settlement) and then GoodsAction; either one's failure
     * fails the whole.
     */
    @Override
    public Pair<UserInfoV2, List<Goods>> proceed() throws Exception {
        // Since super.proceed() is never called, this action's own settlement flag and envelope
        // parsing are not used. The pair is built only after both calls return.
        UserInfoV2 userInfo = new UserInfoActionV2().setForceSettlement().proceed();
        List<Goods> goods = new GoodsAction(mRedeemWay).proceed();
        return new Pair<>(userInfo, goods);
    }
}
