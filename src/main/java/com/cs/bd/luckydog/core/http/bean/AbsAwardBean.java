/*
 * Abstract award bean whose subclasses supply a type code and a text value. isSupport accepts only
 * the two type codes declared here, and the currency symbol comes from the inherited
 * AbsCurrencyBean field.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.text.TextUtils;

/**
 * An award: a value type and the value as text. Type 5 is tokens (the value is the count), type 1
 * cash (the value is the amount).
 */
public abstract class AbsAwardBean extends AbsCurrencyBean {
    public static final int VAL_TYPE_CASH = 1;
    public static final int VAL_TYPE_TOKEN = 5;

    public abstract int getValType();

    public abstract String getVal();

    /**
     * True for a token or cash award with a value.
     */
    public boolean isSupport() {
        int type = getValType();
        // A null or empty value fails even for a known type, so type 5 with "" gives false.
        return (type == VAL_TYPE_TOKEN || type == VAL_TYPE_CASH) && !TextUtils.isEmpty(getVal());
    }
}
