/*
 * Recycler adapter that shows cash-out Goods as price tiles with one highlighted position.
 * setSelected stores the chosen index and rebinds every row, and bindViewData compares each row's
 * position with that index to pick the selected or the plain style. All rows share one view type
 * and the item_cash_out layout.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.Goods;

import flow.frame.adapter.CoreRecyclerAdapter;
import flow.frame.adapter.SimpleRecyclerViewHolder;

public class CashOutAdapter extends CoreRecyclerAdapter<Goods> {
    /**
     * Starts at 0, so the first tile is highlighted until setSelected is called; an index outside
     * the list highlights no tile.
     */
    private int mSelected;

    @NonNull
    @Override
    protected SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_out, parent, false);
        return new SimpleRecyclerViewHolder(view);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Goods goods, int viewType) {
        final ImageView ivBg = (ImageView) holder.getViewById(R.id.iv_bg);
        final ImageView ivSelected = (ImageView) holder.getViewById(R.id.iv_selected);
        final TextView priceView = (TextView) holder.getViewById(R.id.tv_price);
        if (mSelected == position) {
            ivBg.setSelected(true);
            ivSelected.setVisibility(View.VISIBLE);
            priceView.setTextColor(Color.WHITE);
        } else {
            ivBg.setSelected(false);
            ivSelected.setVisibility(View.GONE);
            priceView.setTextColor(0xfff7a313);
        }
        // The currency symbol is followed directly by the price, with no space between them.
        priceView.setText(goods.getCurrencySymbol() + goods.getPrice());
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setSelected(int selected) {
        mSelected = selected;
        // A full refresh is needed so that the previously selected tile is also rebound and loses
        // its highlight.
        notifyDataSetChanged();
    }
}
