/*
 * Extends LuckyDogAction's post-parse step so that the server-reported currency_symbol is copied
 * into money beans, either the result itself or each element of a list result.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.bean.AbsCurrencyBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * An action whose result carries money: the envelope's currency_symbol goes to an
 * AbsCurrencyBean result, or to each AbsCurrencyBean element of a list result.
 */
public abstract class AbsCurrencyAction<T> extends LuckyDogAction<T> {

    public AbsCurrencyAction(String tag, Type type, String path) {
        super(tag, type, path);
    }

    @Override
    protected void onParsed(@Nullable T result, @NonNull JsonObject envelope) {
        // The parent runs first, so the timestamp is still applied. Dropping this call would lose
        // it.
        super.onParsed(result, envelope);
        JsonElement element = envelope.get("currency_symbol");
        // An absent or JSON-null symbol is passed on as null and overwrites any symbol the bean
        // already had. List elements that are not AbsCurrencyBean are skipped, and results of
        // other types are left untouched.
        String symbol = element == null || element.isJsonNull() ? null : element.getAsString();
        if (result instanceof AbsCurrencyBean) {
            ((AbsCurrencyBean) result).setCurrencySymbol(symbol);
        } else if (result instanceof List) {
            for (Object item : (List<?>) result) {
                if (item instanceof AbsCurrencyBean) {
                    ((AbsCurrencyBean) item).setCurrencySymbol(symbol);
                }
            }
        }
    }
}
