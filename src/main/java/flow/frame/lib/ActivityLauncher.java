/*
 * Starts activities on behalf of the framework. Each logical screen is an ActivityProxy class
 * carried inside an intent that targets one host activity. findProxy works the other way,
 * recovering the proxy class from a running host. Instances come only from the lazily created
 * singleton.
 */
package flow.frame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.base.LuckyDogActivity;

import flow.frame.activity.ActivityProxy;
import flow.frame.activity.ProxyActivityHelper;

public class ActivityLauncher implements IActivityLauncher {

    public static final String TAG = "ActivityLauncher";
    
    private volatile static ActivityLauncher instance = null;

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static ActivityLauncher getInstance() {
        if (instance == null) {
            synchronized (ActivityLauncher.class) {
                if (instance == null) {
                    instance = new ActivityLauncher();
                }
            }
        }
        return instance;
    }

    private ActivityLauncher() {

    }

    @Override
    public void startActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public Intent newIntent(Context context, Class proxy) {
        // The intent always targets the fixed host activity; ProxyActivityHelper records which
        // proxy class it should run.
        return ProxyActivityHelper.newProxyIntent(LuckyDogActivity.class, context, proxy);
    }

    @Override
    @Nullable
    public Class<? extends ActivityProxy> findProxy(Context context) {
        Class<? extends ActivityProxy> clazz = null;
        // Any context other than the host activity yields null.
        if (context instanceof LuckyDogActivity) {
            LuckyDogActivity proxyActivity = (LuckyDogActivity) context;
            clazz = proxyActivity.getProxy().getClass();
        }
        return clazz;
    }

    @Override
    public void startActivityForResult(Context context, Intent intent, int requestCode) {
        // A non-Activity context cannot receive results, so the request is dropped without
        // starting anything.
        if(context instanceof  Activity){
            Activity activity =(Activity)context;
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
