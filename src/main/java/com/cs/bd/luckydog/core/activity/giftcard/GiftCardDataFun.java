/*
 * Loads the gift card screen's token goods and balance every time the screen resumes, and redeems
 * a good with tokens. The goods use the retry path, with the no-goods error turned into an empty
 * list; the balance uses the toast path. A successful redeem reloads both. A refusal from the
 * server is shown as a redeem failure toast instead of a retry dialog.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleDataFun;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

import java.util.Collections;
import java.util.List;

/**
 * Talks to the view only through getEvent(IGiftCardViewFun.class).
 */
public class GiftCardDataFun extends SimpleDataFun implements IGiftCardDataFun {

    public static final String TAG = "GiftCardDataFun";

    /**
     * GoodsAction's code for a list with no goods of the asked redeem way.
     */
    private static final int ERR_NO_GOODS = -10001;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the goods and the balance are fetched again after the user
        // returns from another screen.
        loadData();
    }

    @Override
    public void loadData() {
        // The goods and the balance are posted as two separate tasks; the shared indicator stays
        // up until both have finished.
        postBlockRetryAction(new GoodsAction(GoodsAction.RedeemWay.REDEEM_TOKEN), new Callback<List<Goods>>() {
            @Override
            public void onCall(List<Goods> goods) {
                getEvent(IGiftCardViewFun.class).displayGoods(goods);
            }
        }, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable e) {
                // No token goods is an empty list, not a failure.
                if (e instanceof ApiException && ((ApiException) e).mErr == ERR_NO_GOODS) {
                    getEvent(IGiftCardViewFun.class).displayGoods(Collections.<Goods>emptyList());
                    // Handled here, so neither handleActionException nor the retry dialog runs for
                    // this case.
                    return true;
                }
                // Any other error, other ApiException codes included, falls through to logging and
                // the retry dialog.
                return false;
            }
        });
        refreshBalance();
    }

    private void refreshBalance() {
        // Settles too, like the goods: a balance fetched while the goods' settlement runs would
        // count the local records neither on the server nor locally.
        postToastAction(new UserInfoActionV2().setForceSettlement(), new Callback<UserInfoV2>() {
            @Override
            public void onCall(UserInfoV2 userInfo) {
                getEvent(IGiftCardViewFun.class).displayBalance(userInfo);
            }
        });
    }

    @Override
    public void redeem(Goods goods, RedeemParams redeemParams) {
        // Cost type 0 pays with tokens.
        redeemParams.setGoodsId(goods.getId()).setCostType(0).setRemark("giftcard");
        // A retry reuses this same params object, which already carries the goods id, the cost
        // type and the remark.
        postBlockRetryAction(new RedeemActionV2(redeemParams), new Callback<RedeemRespV2>() {
            @Override
            public void onCall(RedeemRespV2 resp) {
                getEvent(IGiftCardViewFun.class).displayComplete();
                // Balance and stock have both changed.
                loadData();
            }
        }, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable e) {
                // A refusal by the server (no stock, too few tokens) is told, not retried.
                if (e instanceof ApiException) {
                    // Logged here because returning true skips the base's own call to
                    // handleActionException.
                    handleActionException(e);
                    ToastUtil.show(getResContext(), R.string.luckydog_redeem_fail);
                    return true;
                }
                // Failures other than ApiException get the retry dialog, and retrying sends the
                // same redeem again.
                return false;
            }
        });
    }
}
