/*
 * Data side of the cash-out screen: it runs server actions through postBlockRetryAction and pushes
 * results to the view through getEvent(ICashOutViewFun.class). Every resume reloads the user's
 * info together with the cash goods. A redeem runs as a chain in which each step starts only from
 * the previous step's callback. It uploads one image, re-fetches the cash goods to read the chosen
 * item's current stock, then either shows the restock time when stock is zero or below, or sends
 * the redeem request and reports completion.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleDataFun;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.GoodsRecoveryAction;
import com.cs.bd.luckydog.core.http.api.ImgUploadAction;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UploadResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DataUtil;
import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method returns void and delivers its outcome through callbacks or view events.
 */
public class CashOutDataFun extends SimpleDataFun implements ICashOutDataFun {
    public static final String TAG = "CashOutDataFun";

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void loadData() {
        // The pair's first element is the user info and its second is the goods list; both go to
        // displayCash together.
        postBlockRetryAction(new UserStockAction(GoodsAction.RedeemWay.REDEEM_CASH), new Callback<Pair<UserInfoV2, List<Goods>>>() {
            @Override
            public void onCall(Pair<UserInfoV2, List<Goods>> userInfoV2ListPair) {
                getEvent(ICashOutViewFun.class).displayCash(userInfoV2ListPair.first, userInfoV2ListPair.second);
            }
        });
    }

    @Override
    public void getRecovery(Callback<GoodsRecovery> callback) {
        // Forwards the restock info unchanged, including a null result, unlike checkStock and
        // onRedeem, which skip a null one.
        postBlockRetryAction(new GoodsRecoveryAction(), new Callback<GoodsRecovery>() {

            @Override
            public void onCall(GoodsRecovery goodsRecovery) {
                callback.onCall(goodsRecovery);
            }
        });

    }


    @Override
    public void checkStock(final Callback<List<Goods>> callback) {
        postBlockRetryAction(new GoodsAction(GoodsAction.RedeemWay.REDEEM_CASH), new Callback<List<Goods>>() {
            @Override
            public void onCall(List<Goods> goods) {
                callback.onCall(goods);
            }
        }, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable throwable) {
                // Returns true only for an ApiException carrying the code below, after requesting
                // the restock time. Every other throwable, including an ApiException with another
                // code, returns false.
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    // Out of stock: show when it will be restocked
                    if (apiException.mErr == 10013) {
                        postBlockRetryAction(new GoodsRecoveryAction(), new Callback<GoodsRecovery>() {
                            @Override
                            public void onCall(GoodsRecovery goodsRecovery) {
                                if (goodsRecovery != null) {
                                    getEvent(ICashOutViewFun.class).showRecoveryTime(goodsRecovery);
                                }
                            }
                        });

                        return true;
                    }
                }
                return false;
            }
        });

    }


    @Override
    public void onRedeem(final Context context, final Goods goods, final RedeemParams redeemParams) {
        // The upload credentials come from the global Params. If either is empty the redeem stops
        // with only a log line, and this method shows the user no message.
        Params params = LuckyDogCore.getInstance().getParams();
        String apiKey = params.getApiKeyForUpload();
        String apisecret = params.getApiSecretForUpload();
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apisecret)) {
            LogUtils.e(TAG, "apiKey或者apiSecret为空，请检查初始化参数");
            return;
        }

        // Filled inside the upload callback, so it holds at most the single uploaded URL when it
        // is attached to redeemParams.
        final List<String> imageList = new ArrayList<String>();
        // Only one file, the one DataUtil.getFirst picks from the request's file list, is
        // uploaded.
        postBlockRetryAction(new ImgUploadAction(DataUtil.getFirst(redeemParams.getFileList())), new Callback<UploadResp>() {
            @Override
            public void onCall(UploadResp uploadResp) {
                // A null response or an empty URL ends the flow with the submit-failed toast
                // instead of continuing.
                if (uploadResp != null && !TextUtils.isEmpty(uploadResp.getUrl())) {
                    LogUtils.i(TAG, "uploadResp.getUrl() = " + uploadResp.getUrl());
                    imageList.add(uploadResp.getUrl());
                    // redeemParams is changed in place, so the caller's object carries these
                    // redeem fields after the upload succeeds.
                    redeemParams.setGoodsId(goods.getId()).setRemark("cashout")
                            .setCostType(1).setRedeemImage(imageList);
                    // Goods are fetched again rather than trusting the passed goods, so the stock
                    // check uses the server's current count.
                    postBlockRetryAction(new GoodsAction(GoodsAction.RedeemWay.REDEEM_CASH), new Callback<List<Goods>>() {
                        @Override
                        public void onCall(List<Goods> goodsList) {
                            // A null or empty list ends the flow without any message to the user.
                            if (goodsList == null || goodsList.size() == 0) {
                                return;
                            }
                            Goods matchedGoods = null;
                            for (int i = 0; i < goodsList.size(); i++) {
                                // If no item in the fresh list has the chosen id, matchedGoods
                                // stays null and nothing further happens.
                                if (goods.getId() == goodsList.get(i).getId()) {
                                    matchedGoods = goodsList.get(i);
                                    break;
                                }
                            }
                            if (matchedGoods != null) {
                                int inventory = matchedGoods.getStock();
                                // A stock of 0 or less, e.g. 0, shows the restock time instead of
                                // redeeming.
                                if (inventory <= 0) {
                                    postBlockRetryAction(new GoodsRecoveryAction(), new Callback<GoodsRecovery>() {
                                        @Override
                                        public void onCall(GoodsRecovery goodsRecovery) {
                                            if (goodsRecovery != null) {
                                                getEvent(ICashOutViewFun.class).showRecoveryTime(goodsRecovery);
                                            }
                                        }
                                    });
                                    return;
                                }
                                // Reached only with a stock of at least 1. The response content is
                                // not read; any result delivered here shows completion.
                                postBlockRetryAction(new RedeemActionV2(redeemParams), new Callback<RedeemRespV2>() {
                                    @Override
                                    public void onCall(RedeemRespV2 redeemRespV2) {
                                        getEvent(ICashOutViewFun.class).displayComplete();
                                    }
                                });

                            }
                        }
                    });

                } else {
                    ToastUtil.show(context, R.string.luckydog_opinion_submit_fail);
                }
            }
        });
    }
}
