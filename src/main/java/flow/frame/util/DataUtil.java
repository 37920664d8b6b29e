/*
 * Each helper gives a fallback instead of throwing on null or bad input. The get methods return
 * null, getSize returns 0 and the parse methods return their default, so callers can't tell a
 * missing value from one that equals the fallback.
 */
package flow.frame.util;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection and parsing helpers.
 */
public class DataUtil {

    public interface Filter<T> {
        boolean accept(T t);
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return get(list, 0);
    }

    @Nullable
    public static <T> T get(@Nullable List<T> list, int index) {
        // Index checks keep list.get from throwing: for a two-item list, get(list, 2) and
        // get(list, -1) both give null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Nullable
    public static <K, V> V get(@Nullable Map<K, V> map, K key) {
        // Also null when the key is absent or maps to null.
        return map != null ? map.get(key) : null;
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getSize(@Nullable Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static int getSize(@Nullable Object[] array) {
        return array != null ? array.length : 0;
    }

    public static int getSize(@Nullable int[] array) {
        return array != null ? array.length : 0;
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int def) {
        // Catching Exception covers null and malformed text alike: parseInt("12a"), parseInt(" 5")
        // and the overflowing parseInt("2147483648") all return def.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String str) {
        return parseLong(str, 0L);
    }

    public static long parseLong(String str, long def) {
        // Same fallback for longs: parseLong(null) and parseLong("9223372036854775808") both
        // return def.
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDouble(String str, double def) {
        try {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3",
            // which gives 1000.0; null throws NullPointerException, which is caught here.
            return Double.parseDouble(str);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The items the filter accepts, in order; null for a null list.
     */
    @Nullable
    public static <T> List<T> filter(@Nullable List<T> list, Filter<T> filter) {
        // A null list stays null, while an empty list yields a new empty list.
        if (list == null) {
            return null;
        }
        // Results go into a new list; the input list is left untouched.
        List<T> ret = new ArrayList<>();
        for (T t : list) {
            if (filter.accept(t)) {
                ret.add(t);
            }
        }
        return ret;
    }
}
