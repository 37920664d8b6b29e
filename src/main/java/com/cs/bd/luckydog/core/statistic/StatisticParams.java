/*
 * Immutable value for one 105 statistics line, filled through Builder and turned into text by
 * toLine. The builder keeps the application context and the fields. build() reads LuckyDogCore
 * once to decide the entrance, and toLine reads it again for the product id, so both depend on the
 * core's state at those two moments. Statistics creates these params and hands the text to
 * StatisticsManager.
 */
package com.cs.bd.luckydog.core.statistic;

import android.content.Context;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;

/**
 * The values of one 105 statistics line. The line is the fields joined by "||": product id, fun
 * id, operation code, sender, entrance, tab category, position, associated object, option results,
 * aId, remark (a field not set is empty).
 * <p>
 * Entrance rule: when LuckyDogCore.getFromInfoFlow() is true at build(), the entrance is
 * {@link #ENTRANCE_INFO_FLOW} ("1") whatever the builder was given; otherwise it is the builder's
 * entrance ("2" for the SDK's own lines, "luckysub_&lt;id&gt;" for the app's custom lines).
 */
public class StatisticParams {
    /**
     * Put before every field after the product id, so the eleven fields are joined by ten
     * separators.
     */
    public static final String SEPARATOR = "||";
    /**
     * The entrance of every line built while the user came from the info flow.
     */
    public static final String ENTRANCE_INFO_FLOW = "1";

    /**
     * The application context where one exists, so holding it does not keep an activity alive.
     */
    final Context mContext;
    final int mFunId;
    final String mSender;
    final String mEntrance;
    final String mTabCategory;
    final String mPosition;
    final String mAssociatedObj;
    final String mOptionResults;
    final boolean mWeridProduct;
    final String mAId;
    final String mRemark;

    protected StatisticParams(Builder builder) {
        mContext = builder.mContext;
        mFunId = builder.mFunId;
        mSender = builder.mSender;
        // Decided at build(), not at toLine(), so a params built before the info flow flag changes
        // keeps its old entrance.
        mEntrance = LuckyDogCore.getInstance().getFromInfoFlow() ? ENTRANCE_INFO_FLOW : builder.mEntrance;
        mTabCategory = builder.mTabCategory;
        mPosition = builder.mPosition;
        mAssociatedObj = builder.mAssociatedObj;
        mOptionResults = builder.mOptionResults;
        mWeridProduct = builder.mWeridProduct;
        mAId = builder.mAId;
        mRemark = builder.mRemark;
    }

    /**
     * The 105 line of these values with the given operation code. The product id is the current
     * Params' 105 product id (0 before setup).
     */
    String toLine(String operationCode) {
        // Read on each call, so the product id follows the current Params, not the one present at
        // build time.
        Params params = LuckyDogCore.getInstance().getParams();
        int productId = params != null ? params.get105StatisticsProductId() : 0;
        StringBuilder sb = new StringBuilder();
        // The product id starts the line with no separator before it.
        sb.append(productId);
        append(sb, String.valueOf(mFunId));
        append(sb, operationCode);
        append(sb, mSender);
        append(sb, mEntrance);
        append(sb, mTabCategory);
        append(sb, mPosition);
        append(sb, mAssociatedObj);
        append(sb, mOptionResults);
        append(sb, mAId);
        append(sb, mRemark);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String field) {
        // Null becomes empty, so a missing field still keeps its separator and later fields keep
        // their places. For example, entrance "2", a null tab category and position "p" give
        // "||2||||p".
        sb.append(SEPARATOR).append(field != null ? field : "");
    }

    /**
     * Collects the fields of a line; every setter returns the builder for chaining.
     */
    public static class Builder {
        final Context mContext;
        final int mFunId;
        String mSender;
        String mEntrance;
        String mTabCategory;
        String mPosition;
        String mAssociatedObj;
        String mOptionResults;
        boolean mWeridProduct;
        String mAId;
        String mRemark;

        public Builder(Context context, int funId, String entrance) {
            // When getApplicationContext returns null, the given context itself is kept. A null
            // context throws NullPointerException here.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mFunId = funId;
            // entrance() can replace this, and at build() the info flow rule can override it.
            mEntrance = entrance;
        }

        public Builder sender(String sender) {
            mSender = sender;
            return this;
        }

        public Builder entrance(String entrance) {
            mEntrance = entrance;
            return this;
        }

        public Builder tabCategory(String tabCategory) {
            mTabCategory = tabCategory;
            return this;
        }

        public Builder position(String position) {
            mPosition = position;
            return this;
        }

        public Builder associatedObj(String associatedObj) {
            mAssociatedObj = associatedObj;
            return this;
        }

        public Builder optionResults(int optionResults) {
            // Stored as decimal text, so 3 gives "3".
            mOptionResults = String.valueOf(optionResults);
            return this;
        }

        /**
         * Marks the line as coming from an unusual product. The 105 line has no field for it, so
         * it is only kept on the params.
         */
        public Builder weridProduct(boolean weridProduct) {
            mWeridProduct = weridProduct;
            return this;
        }

        public Builder aId(String aId) {
            mAId = aId;
            return this;
        }

        public Builder remark(String remark) {
            mRemark = remark;
            return this;
        }

        public StatisticParams build() {
            // Each call makes a new instance from the builder's current fields, so one builder can
            // produce several params.
            return new StatisticParams(this);
        }
    }
}
