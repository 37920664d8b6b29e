/*
 * Horizontal bar built in code, not from a layout. The constructor reads android:text from the XML
 * attributes, then adds a fixed return TextView and a title TextView that takes the rest of the
 * width. Only the return button is kept in a field, so its click listener can be set later.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

/**
 * A screen's title bar: a return button and the title, taken from android:text in the layout.
 */
public class TopBar extends LinearLayout {

    private final TextView mReturnBtn;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only android:text is requested, so index 0 is the title. The array is recycled as soon
        // as the title has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // Null when the layout gives no text, which leaves the title empty.
        CharSequence title = ta.getText(0);
        ta.recycle();

        mReturnBtn = new TextView(context);
        // A fixed id, so other code can find the button with findViewById.
        mReturnBtn.setId(R.id.top_bar_return);
        mReturnBtn.setText(R.string.luckydog_back);
        mReturnBtn.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for the screen density, so density 3 gives 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        mReturnBtn.setPadding(padding, padding, padding, padding);
        addView(mReturnBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 lets the title fill the space left after the button.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setReturnBtnClickListener(OnClickListener listener) {
        mReturnBtn.setOnClickListener(listener);
    }
}
