/*
 * Shows the user's cash balance and a two-column grid of redeemable goods, and drives one redeem
 * button from the balance and the server's stock. The data side calls displayCash, and an item tap
 * also selects goods; both paths end in checkCash. If the balance is below the price, checkCash
 * disables the button. Otherwise getGoods asks ICashOutDataFun for stock: with stock the button is
 * enabled, and a click opens a RedeemDialog; without stock a recovery countdown starts, and its
 * end re-enables the button. mGoods, mPrice and mCashCount hold the shared selection state, and
 * activity results go to the redeem dialog while it is showing.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.RecycleViewDivider;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.activity.ResultResolver;
import flow.frame.adapter.CoreRecyclerAdapter;
import flow.frame.util.DataUtil;
import flow.frame.util.callback.Callback;

import java.util.List;

public class CashOutView extends SimpleView implements ICashOutViewFun, ResultResolver {

    public final static String TAG = "CashOutView";
    private TextView mCurrentCash;
    private RecyclerView mRecyclerView;
    private CashOutAdapter mCashOutAdapter;
    private CountDownTextView mBtn;

    /**
     * Currently selected goods; null until the first displayCash or item tap, and displayCash only
     * fills it when it is still null, so a reload keeps the user's selection.
     */
    private Goods mGoods;
    private TextView mContent;

    private RedeemDialog mRedeemDialog;
    /**
     * Hint shown during a stock recovery countdown, read once in onCreate.
     */
    private String mUnEnough;
    /**
     * Balance parsed from the user info; it stays 0 until displayCash runs, so before that any
     * positive price counts as unaffordable.
     */
    private float mCashCount;
    /**
     * Price text such as "$10" used in both hint texts; an item tap builds it from the goods' own
     * currency symbol, displayCash from the user's currency.
     */
    private String mPrice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHost().finish();
            }
        });
        mCurrentCash = (TextView) findViewById(R.id.current_cash);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_cash_out);
        GridLayoutManager themeListLayoutManager = new GridLayoutManager(getResContext(), 2);
        mRecyclerView.setLayoutManager(themeListLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getResContext(), R.drawable.divide_shape_22dp, false));
        mRecyclerView.setHasFixedSize(true);
        mCashOutAdapter = new CashOutAdapter();
        mCashOutAdapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int adapterPosition) {
                // mPrice must be set before checkCash, because both of its branches format the
                // hint text with it.
                mCashOutAdapter.setSelected(adapterPosition);
                mGoods = mCashOutAdapter.getItem(adapterPosition);
                mPrice = mGoods.getCurrencySymbol() + mGoods.getPrice();
                checkCash(mGoods);
            }
        });
        mRecyclerView.setAdapter(mCashOutAdapter);
        mContent = (TextView) findViewById(R.id.tv_content);
        mBtn = (CountDownTextView) findViewById(R.id.iv_btn);
        mBtn.setUsingBootElapseTime();
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click checks stock again with fromClick true, so the dialog opens only if the
                // server still reports stock for the selected goods.
                getGoods(mGoods, true);
                Statistics.uploadCashOutClick(getActivity());
            }
        });
        // When the recovery countdown ends, the button is re-enabled with normal text without
        // asking for stock again.
        mBtn.setCompleteCallback(new Callback<CountDownTextView>() {
            @Override
            public void onCall(CountDownTextView view) {
                refreshNormalBtnText();
            }
        });
        // Starts disabled; only checkCash's stock path or a finished countdown enables it.
        mBtn.setEnabled(false);
        mUnEnough = getResContext().getText(R.string.luckydog_gift_card_detail_unable).toString();
        // Registering here routes onActivityResult calls to this view, which hands them to the
        // redeem dialog.
        getHost().addResultResolver(this);
        Statistics.uploadCashOutShow(getActivity());
    }

    /**
     * A new dialog is built on each call, and the field keeps the latest one for onActivityResult
     * and displayComplete; the callback forwards the redeem params together with the goods
     * captured at this moment.
     */
    private void showRedeemDialog(final Goods goods) {
        mRedeemDialog = new RedeemDialog(this.getHost(), RedeemDialog.FROM_CASH_OUT);
        mRedeemDialog.onRedeemCallBack(new Callback<RedeemParams>() {
            @Override
            public void onCall(RedeemParams value) {
                getEvent(ICashOutDataFun.class).onRedeem(getResContext(), goods, value);
            }
        });
        mRedeemDialog.show();
    }

    @Override
    public void displayCash(UserInfoV2 userInfo, List<Goods> goods) {
        if (userInfo != null &&
                goods != null && goods.size() > 0) {
            String currency = userInfo.getCurrency();
            String cash = userInfo.getCash();
            mCashCount = Float.parseFloat(cash);
            if (mGoods == null) {
                mGoods = DataUtil.getFirst(goods);
            }
            String price = mGoods.getPrice();
            mPrice = currency + price;
            mCurrentCash.setText(currency + cash);
            mCashOutAdapter.display(goods);
            mCashOutAdapter.notifyDataSetChanged();
            checkCash(mGoods);
        }
    }

    /**
     * Both the balance and the price are compared as floats. Example: balance 5.0 and price "10"
     * resets any countdown, disables the button and shows the introduce text with mPrice; an
     * affordable price checks stock without opening the dialog.
     */
    private void checkCash(Goods goods) {
        if (mCashCount >= Float.parseFloat(goods.getPrice())) {
            getGoods(goods, false);
        } else {
            mBtn.reset();
            mBtn.setEnabled(false);
            mBtn.setText(R.string.luckydog_cash_out_btn);
            mContent.setText(getResContext().getString(R.string.luckydog_cash_out_introduce, mPrice));
        }
    }

    @Override
    public void displayComplete() {
        InformDialog askContinueDialog = new InformDialog(getHost());
        askContinueDialog.onExit(new Callback<Void>() {
            @Override
            public void onCall(Void value) {
                getEvent(ICashOutDataFun.class).loadData();
            }
        });
        askContinueDialog.show();
        mRedeemDialog.dismiss();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (mRedeemDialog != null && mRedeemDialog.isShowing()) {
            mRedeemDialog.onActivityResult(requestCode, resultCode, data);
            result = true;
        }
        return result;
    }

    /**
     * Looks up the selected goods by id in the fresh stock list. If the list is null or empty, the
     * id is missing, or stock is 0 or less, a recovery countdown starts. Otherwise the button
     * returns to normal, and on a user click the dialog opens with the server's copy of the goods.
     */
    private void getGoods(final Goods goodCard, final boolean fromClick) {
        getEvent(ICashOutDataFun.class).checkStock(new Callback<List<Goods>>() {
            @Override
            public void onCall(List<Goods> value) {
                Goods temp = null;
                if (value != null && value.size() != 0) {
                    for (int i = 0; i < value.size(); i++) {
                        if (goodCard.getId() == value.get(i).getId()) {
                            temp = value.get(i);
                            break;
                        }
                    }

                    if (temp == null || temp.getStock() <= 0) {
                        getRecoveryTime();
                    } else {
                        refreshNormalBtnText();
                        if (fromClick) {
                            showRedeemDialog(temp);
                        }
                    }
                } else {
                    getRecoveryTime();
                }
            }
        });
    }

    /**
     * A null recovery result is ignored, so the button keeps its current state.
     */
    private void getRecoveryTime() {
        getEvent(ICashOutDataFun.class).getRecovery(new Callback<GoodsRecovery>() {
            @Override
            public void onCall(GoodsRecovery value) {
                if (value != null) {
                    showRecoveryTime(value);
                }
            }
        });
    }

    @Override
    public void showRecoveryTime(GoodsRecovery value) {
        mBtn.setEnabled(false);
        mBtn.startCountDownByLength(value.getRecoveryTime());
        mContent.setText(mUnEnough);
    }

    private void refreshNormalBtnText() {
        // Resetting stops any running countdown before the normal text replaces it.
        mBtn.reset();
        mBtn.setEnabled(true);
        mBtn.setText(R.string.luckydog_cash_out_btn);
        mContent.setText(getResContext().getString(R.string.luckydog_cash_out_tips, mPrice));
    }
}
