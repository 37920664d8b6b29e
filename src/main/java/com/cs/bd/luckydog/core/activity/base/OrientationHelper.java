/*
 * Offers two static helpers for activities: one reads from the theme whether the window is
 * floating or translucent, and one resets the requested screen orientation by reflection. The
 * reset writes straight into Activity's private mActivityInfo field, so it works only where that
 * field exists.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Works around Android 8.0 throwing when a translucent or floating activity has a fixed
 * orientation.
 */
class OrientationHelper {

    static boolean isTranslucentOrFloating(Activity activity) {
        // Attributes in ascending id order, as obtainStyledAttributes expects.
        TypedArray ta = activity.obtainStyledAttributes(
            new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        // Either attribute being true is enough; both default to false when the theme leaves them
        // unset.
        boolean ret = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return ret;
    }

    /**
     * Resets the activity's requested orientation to unspecified; failures are ignored.
     */
    static void fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            // Needed because mActivityInfo is private to Activity.
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception ignored) {
        }
    }
}
