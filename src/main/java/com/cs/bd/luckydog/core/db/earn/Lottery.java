/*
 * A fixed set of big scratch card kinds, each pairing an event sequence with the category string
 * used in statistics. pick turns an event's sequence into its kind.
 */
package com.cs.bd.luckydog.core.db.earn;

import android.support.annotation.Nullable;

/**
 * The kinds of big scratch card, one per event sequence 1..3. EarnConfig keys its refresh counts
 * by ordinal, so new kinds go at the end.
 */
public enum Lottery {
    BIG_CARD_1(1, "1"),
    BIG_CARD_2(2, "2"),
    BIG_CARD_3(3, "3");

    private final int mSequence;
    private final String mTabCategory;

    Lottery(int sequence, String tabCategory) {
        mSequence = sequence;
        mTabCategory = tabCategory;
    }

    /**
     * The kind of the big card event with this sequence, or null for any other sequence.
     */
    @Nullable
    public static Lottery pick(int sequence) {
        // For example, pick(2) gives BIG_CARD_2, while 0 or 4 gives null, so callers have to check
        // for null.
        for (Lottery lottery : values()) {
            if (lottery.mSequence == sequence) {
                return lottery;
            }
        }
        return null;
    }

    /**
     * The tab category reported in statistics.
     */
    public String getTabCategory() {
        return mTabCategory;
    }
}
