/*
 * Shows a string resource as a short toast through Toast.makeText with the given context.
 */
package flow.frame.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }
}
