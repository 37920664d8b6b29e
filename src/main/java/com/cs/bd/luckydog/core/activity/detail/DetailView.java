/*
 * Builds the detail screen from activity_detail and passes every user action to IDetailDataFun
 * through getEvent; the data side pushes results back through the IDetailViewFun methods here.
 * onCreate hides the token or cash line when Params asks, and shows unknown credits until
 * refreshCredit gets a UserInfoV2. The slot button stays gone until display sees a slot among the
 * events. LotteryAdapter binds each Event to a card and routes taps and refresh presses by adapter
 * position. obtainTaskIndicator hands out the same LoadingIndicator.of(host) that the screen's
 * other tasks use.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cs.bd.luckydog.core.activity.base.LoadingIndicator;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardActivity;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.EventAward;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.adapter.CoreRecyclerAdapter;
import flow.frame.adapter.SimpleRecyclerViewHolder;
import flow.frame.async.CoreTask;
import flow.frame.util.callback.Callback;

/**
 * View side of the detail screen: the credits (each hidden when Params hides it), the lottery
 * cards (a tap opens the scratch card, the refresh button refreshes the card after a rewarded
 * video), the slot entry and the buttons to the cash-out and gift card screens. The slot is spun
 * on this screen: startSlot asks the user to spin, and the spin hands the result to
 * IDetailDataFun.onSlotReward, which claims it and shows the reward.
 */
public class DetailView extends SimpleView implements IDetailViewFun {

    public static final String TAG = "DetailView";

    /**
     * These views are set in onCreate; the IDetailViewFun methods assume onCreate has already run.
     */
    private TextView mToken;
    private TextView mCash;
    private View mSlotBtn;
    private LotteryAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host screen, not just this fun.
                getHost().finish();
            }
        });
        mToken = (TextView) findViewById(R.id.tv_token);
        mCash = (TextView) findViewById(R.id.tv_cash);
        // Params can be null, and then both credit lines stay visible; they are hidden only when
        // Params asks for it.
        Params params = LuckyDogCore.getInstance().getParams();
        if (params != null && params.isHideToken()) {
            mToken.setVisibility(View.GONE);
        }
        if (params != null && params.isHideCash()) {
            mCash.setVisibility(View.GONE);
        }
        // Null fills both lines with the unknown placeholder until the data side reports credits.
        refreshCredit(null);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_lottery);
        recyclerView.setLayoutManager(new LinearLayoutManager(getResContext()));
        mAdapter = new LotteryAdapter();
        mAdapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int index) {
                getEvent(IDetailDataFun.class).openPage(mAdapter.getItem(index));
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Hidden until the loaded events hold a slot.
        mSlotBtn = findViewById(R.id.btn_slot);
        mSlotBtn.setVisibility(View.GONE);
        mSlotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the slot flow, which comes back through startSlot; the button does
                // nothing else.
                getEvent(IDetailDataFun.class).raffleSlot();
            }
        });
        findViewById(R.id.btn_cash_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashOutActivity.startActivity(getActivity());
            }
        });
        findViewById(R.id.btn_gift_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftCardActivity.startActivity(getActivity());
            }
        });
    }

    @Override
    public void display(Events events) {
        mAdapter.display(events.getLotteries());
        // Worked out again on every display, so a later load that has no slot hides the button
        // again.
        mSlotBtn.setVisibility(events.getSlot() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyList() {
        // Rebinds every card, so each refresh count is read again from the earn config.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshCredit(@Nullable UserInfoV2 info) {
        // Token and cash fall back to the same placeholder when info is null. With info, cash is
        // the currency prefix followed by the displayable cash; a null currency gives an empty
        // prefix and never the text "null".
        String token = info != null ? info.getDisplayableToken() : getResContext().getString(R.string.luckydog_credit_unknown);
        String cash = info != null ? nonNull(info.getCurrency()) + info.getDisplayableCash()
                : getResContext().getString(R.string.luckydog_credit_unknown);
        mToken.setText(getResContext().getString(R.string.luckydog_detail_token, token));
        mCash.setText(getResContext().getString(R.string.luckydog_detail_cash, cash));
    }

    /**
     * Guards the string concatenation above, which would otherwise insert the word null.
     */
    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    @Override
    public void refreshLotteryItem(int position) {
        // Rebinds only that card, so only its refresh count is read again.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public CoreTask.Indicator obtainTaskIndicator() {
        // The same instance that SimpleDataFun tasks of this host use, so all their show and hide
        // counts combine.
        return LoadingIndicator.of(getHost());
    }

    @Override
    public void startSlot(final RaffleResp resp) {
        // The result is already drawn; the spin only lets the user take it. Cancelling leaves it
        // unclaimed, so the next spin offers the same result.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.luckydog_slot_title)
                .setMessage(R.string.luckydog_slot_spin_tips)
                .setPositiveButton(R.string.luckydog_slot_spin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Claims the exact resp captured when the dialog was built, not a newly
                        // fetched one.
                        getEvent(IDetailDataFun.class).onSlotReward(resp);
                    }
                })
                .setNegativeButton(R.string.luckydog_cancel, null)
                .show();
    }

    @Override
    public void showAskRetryDialog(final Callback<Void> onRetry) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.luckydog_net_error)
                .setPositiveButton(R.string.luckydog_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes null because this callback carries no value.
                        onRetry.onCall(null);
                    }
                })
                .setNegativeButton(R.string.luckydog_cancel, null)
                .show();
    }

    /**
     * One lottery card: its name, first award, today's refresh count and a refresh button.
     */
    private class LotteryAdapter extends CoreRecyclerAdapter<Event> {

        @NonNull
        @Override
        protected SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
            // The listener is set once per holder, and the position is read at click time because
            // holders are recycled.
            final SimpleRecyclerViewHolder holder =
                    new SimpleRecyclerViewHolder(inflater.inflate(R.layout.item_lottery, parent, false));
            holder.getViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is not bound,
                    // and this range check filters it out.
                    if (position >= 0 && position < getItemCount()) {
                        getEvent(IDetailDataFun.class).refreshLottery(position, getItem(position));
                    }
                }
            });
            return holder;
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Event event, int viewType) {
            ((TextView) holder.getViewById(R.id.tv_name)).setText(event.getName());
            EventAward award = event.getFirstAward();
            ((TextView) holder.getViewById(R.id.tv_award)).setText(
                    award != null ? SpinSlotRewardDialog.describe(getResContext(), award) : null);
            // Without a lottery the count shows 0 and the earn config is not read.
            Lottery lottery = event.pickLottery();
            int refreshed = lottery != null ? Configs.getInstance(getResContext()).getEarnConfig()
                    .getLotteryRefreshRecord(event.mapNowTimestamp(), lottery) : 0;
            ((TextView) holder.getViewById(R.id.tv_refresh_count)).setText(
                    getResContext().getString(R.string.luckydog_detail_refreshed, refreshed));
        }
    }
}
