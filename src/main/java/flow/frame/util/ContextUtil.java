/*
 * Context helpers: getApplication casts the context itself when it already is the Application,
 * otherwise its application context, and getHostContext defers to DomainHelper.
 */
package flow.frame.util;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

public class ContextUtil {

    public static Application getApplication(Context context) {
        return context instanceof Application ? (Application) context
            : (Application) context.getApplicationContext();
    }

    /**
     * The innermost base context of the ContextWrapper chain; null for null.
     */
    @Nullable
    public static Context getHostContext(@Nullable Context context) {
        return DomainHelper.getHostContext(context);
    }
}
