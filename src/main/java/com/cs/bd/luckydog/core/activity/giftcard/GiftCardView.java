/*
 * Builds the gift card screen and answers the data side's display calls. displayGoods fills the
 * list and resets the pick to the first row. displayBalance stores the user info that redeem
 * checks the price against, and displayComplete closes the redeem dialog once the data side
 * reports success. The dialog made by redeem stays in mRedeemDialog so that onActivityResult can
 * hand it the image pick result. That hand-off works only because onCreate registers this view
 * with the host as a result resolver.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.activity.ResultResolver;
import flow.frame.adapter.CoreRecyclerAdapter;
import flow.frame.adapter.SimpleRecyclerViewHolder;
import flow.frame.util.DataUtil;
import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;

import java.util.List;

/**
 * View side of the gift card screen: the token balance (hidden when Params hides tokens), the
 * token goods to pick one from, and the redeem button. Redeeming opens the host's own redeem
 * activity when Params names one, otherwise the redeem dialog.
 */
public class GiftCardView extends SimpleView implements IGiftCardViewFun, ResultResolver {

    public static final String TAG = "GiftCardView";

    private TextView mBalance;
    private TextView mEmpty;
    private View mRedeemBtn;
    private GoodsAdapter mAdapter;
    /**
     * Replaced by each redeem that goes through the dialog, and left unchanged when the host's own
     * redeem activity is used instead.
     */
    private RedeemDialog mRedeemDialog;
    /**
     * Null until displayBalance runs, or when it is given null; redeem then skips the local
     * balance check.
     */
    @Nullable
    private UserInfoV2 mUserInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHost().finish();
            }
        });
        mBalance = (TextView) findViewById(R.id.tv_balance);
        Params params = LuckyDogCore.getInstance().getParams();
        // Only the text is hidden; displayBalance still stores the user info used by the price
        // check in redeem.
        if (params != null && params.isHideToken()) {
            mBalance.setVisibility(View.GONE);
        }
        mEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_gift_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(getResContext()));
        mAdapter = new GoodsAdapter();
        mAdapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int index) {
                mAdapter.setSelected(index);
            }
        });
        recyclerView.setAdapter(mAdapter);
        mRedeemBtn = findViewById(R.id.btn_redeem);
        // Stays disabled until displayGoods gets a non-empty list, so a click before data arrives
        // never reaches redeem.
        mRedeemBtn.setEnabled(false);
        mRedeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSelected starts at 0 and displayGoods resets it to 0, so without a tap the
                // first row is redeemed; a null item is skipped.
                Goods goods = mAdapter.getItemSafe(mAdapter.mSelected);
                if (goods != null) {
                    redeem(goods);
                }
            }
        });
        // Without this registration the host would not pass activity results here, and the image
        // picked in the redeem dialog would never arrive.
        getHost().addResultResolver(this);
    }

    @Override
    public void displayGoods(List<Goods> goods) {
        // Reset before display so a highlight from the previous list does not carry over to an
        // index that may now hold other goods or none.
        mAdapter.mSelected = 0;
        mAdapter.display(goods);
        boolean empty = DataUtil.isEmpty(goods);
        mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRedeemBtn.setEnabled(!empty);
    }

    @Override
    public void displayBalance(UserInfoV2 userInfo) {
        mUserInfo = userInfo;
        // With no user info the unknown-credit text is put into the balance format instead of a
        // token count.
        mBalance.setText(getResContext().getString(R.string.luckydog_gift_card_balance,
                userInfo != null ? userInfo.getDisplayableToken() : getResContext().getString(R.string.luckydog_credit_unknown)));
    }

    /**
     * Example: a balance of 120 points against a price of "150" fails the check and only toasts.
     * The data side is reached only from the dialog's submit, with the goods captured here.
     */
    private void redeem(final Goods goods) {
        // Too few tokens is told at once; with the balance unknown the server decides.
        if (mUserInfo != null && mUserInfo.getPoint() < DataUtil.parseDouble(goods.getPrice(), 0)) {
            ToastUtil.show(getResContext(), R.string.luckydog_gift_card_not_enough);
            return;
        }
        Params params = LuckyDogCore.getInstance().getParams();
        // The goods travel in string form under GiftCardActivity.EXTRA_GOODS; the local balance
        // check above has already passed.
        Class clientRedeemAct = params != null ? params.parseClientRedeemAct() : null;
        if (clientRedeemAct != null) {
            try {
                Intent intent = new Intent(getActivity(), clientRedeemAct)
                        .putExtra(GiftCardActivity.EXTRA_GOODS, goods.toString());
                getActivity().startActivity(intent);
            } catch (RuntimeException e) {
                // A failed start is only logged; no dialog is opened in its place.
                LogUtils.e(TAG, "redeem: cannot start ", clientRedeemAct, e);
            }
            return;
        }
        // A new dialog per redeem, marked as a gift card redeem so the image is optional at
        // submit.
        mRedeemDialog = new RedeemDialog(getHost(), RedeemDialog.FROM_GIFT_CARD);
        mRedeemDialog.onRedeemCallBack(new Callback<RedeemParams>() {
            @Override
            public void onCall(RedeemParams value) {
                // The dialog stays open after this call; displayComplete dismisses it when the
                // data side reports success.
                getEvent(IGiftCardDataFun.class).redeem(goods, value);
            }
        });
        mRedeemDialog.show();
    }

    @Override
    public void displayComplete() {
        if (mRedeemDialog != null) {
            mRedeemDialog.dismiss();
        }
        // No exit callback is set, so closing this dialog only dismisses it.
        new InformDialog(getHost()).show();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims the result only while the redeem dialog is showing, and that dialog claims only
        // its own pick request code; otherwise it returns false.
        return mRedeemDialog != null && mRedeemDialog.isShowing()
                && mRedeemDialog.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One token goods: its name and price; the picked one is shown selected.
     */
    private class GoodsAdapter extends CoreRecyclerAdapter<Goods> {

        /**
         * Index of the highlighted row, read directly by the redeem button and reset directly by
         * displayGoods.
         */
        private int mSelected;

        /**
         * Rebinding every row clears the old highlight and sets the new one.
         */
        void setSelected(int selected) {
            mSelected = selected;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        protected SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new SimpleRecyclerViewHolder(inflater.inflate(R.layout.item_gift_card, parent, false));
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Goods goods, int viewType) {
            // Example: with mSelected 2 only the third row gets the selected state.
            holder.itemView.setSelected(position == mSelected);
            ((TextView) holder.getViewById(R.id.tv_name)).setText(goods.getName());
            ((TextView) holder.getViewById(R.id.tv_price)).setText(
                    getResContext().getString(R.string.luckydog_award_token, goods.getPrice()));
        }
    }
}
