/*
 * ItemDecoration that reads the drawable's intrinsic size once and uses it for both spacing and
 * drawing. getItemOffsets splits the width gap across the columns of a GridLayoutManager, where
 * any other layout manager counts as one column. It also adds the height below the items that
 * hasBottom allows. onDraw paints the drawable in that bottom strip of each visible child. Both
 * paths share hasBottom, so space and paint follow the same last-row rule.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list or grid by the drawable's size: its height below each row, its width
 * between columns, and draws the drawable below each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mWidth;
    private final int mHeight;
    private final boolean mLastRowDivider;

    /**
     * @param lastRowDivider whether the last row gets a divider below it too
     */
    public RecycleViewDivider(Context context, @DrawableRes int drawable, boolean lastRowDivider) {
        mDivider = ContextCompat.getDrawable(context, drawable);
        // A missing drawable, or a negative intrinsic size meaning no fixed size, gives 0, which
        // turns that gap off.
        mWidth = mDivider != null ? Math.max(0, mDivider.getIntrinsicWidth()) : 0;
        mHeight = mDivider != null ? Math.max(0, mDivider.getIntrinsicHeight()) : 0;
        mLastRowDivider = lastRowDivider;
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A LinearLayoutManager of either orientation counts as one column.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private boolean hasBottom(RecyclerView parent, int position) {
        if (mLastRowDivider) {
            return true;
        }
        int spanCount = getSpanCount(parent);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // Counts rows as if every item takes one span. Count 7 with 3 spans gives 7 - (6 % 3 + 1)
        // = 6, so only item 6 has no bottom; count 6 gives 3. Count 0 gives 0, so nothing is below
        // it.
        int lastRowStart = count - ((count - 1) % spanCount + 1);
        return position < lastRowStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // Columns share the gaps evenly, so every column keeps the same width.
        int left = column * mWidth / spanCount;
        int right = mWidth - (column + 1) * mWidth / spanCount;
        int bottom = hasBottom(parent, position) ? mHeight : 0;
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || mHeight == 0) {
            return;
        }
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasBottom(parent, position)) {
                continue;
            }
            // The strip lies in the bottom offset that getItemOffsets reserved below the child.
            int top = child.getBottom();
            mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mHeight);
            mDivider.draw(c);
        }
    }
}
