// Stand-in for the maker's commerce util library (com.cs.bd.commerce.util).
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DrawUtils {

    /**
     * Puts the system display density back into the context's resources, undoing any density the
     * host app changed.
     */
    public static void resetDensity(Context context) {
        DisplayMetrics sys = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dm.density = sys.density;
        dm.densityDpi = sys.densityDpi;
        dm.scaledDensity = sys.scaledDensity;
    }
}
