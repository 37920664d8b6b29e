/*
 * Resolves a resource name to its id with getIdentifier against mContext's own package, then reads
 * the value.
 */
package flow.frame.util;

import android.content.Context;

/**
 * Looks resources up by name in the given context's package.
 */
public class ResourcesFinder {
    private final Context mContext;

    public ResourcesFinder(Context context) {
        mContext = context;
    }

    /**
     * Throws Resources.NotFoundException when no string has that name.
     */
    public String getString(String resName) {
        // getIdentifier returns 0 for a missing name, and getString(0) is what throws.
        int id = mContext.getResources().getIdentifier(resName, "string", mContext.getPackageName());
        return mContext.getResources().getString(id);
    }
}
