/*
 * Maps an award's val type to the slot machine symbol that shows it. Only token and cash awards
 * have a symbol.
 */
package com.cs.bd.luckydog.core.db.earn;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;

/**
 * The symbols of the slot machine, one per supported award val type.
 */
public enum Slot {
    /**
     * Val type 5: tokens.
     */
    TOKEN(AbsAwardBean.VAL_TYPE_TOKEN),
    /**
     * Val type 1: cash.
     */
    CASH(AbsAwardBean.VAL_TYPE_CASH);

    private final int mValType;

    Slot(int valType) {
        mValType = valType;
    }

    /**
     * The symbol of the award's val type, or null for a null award or an unsupported type.
     */
    @Nullable
    public static Slot pick(@Nullable AbsAwardBean award) {
        if (award == null) {
            return null;
        }
        // The type is read once and compared with every constant: type 5 picks TOKEN, type 1 picks
        // CASH, and any other value ends in null.
        int valType = award.getValType();
        for (Slot slot : values()) {
            if (slot.mValType == valType) {
                return slot;
            }
        }
        return null;
    }
}
