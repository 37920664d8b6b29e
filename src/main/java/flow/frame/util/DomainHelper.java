/*
 * Reads one custom-domain string resource once, parses it as a Uri, and answers scheme, host, port
 * and an IP-literal check from that parse. A single instance is created lazily with double-checked
 * locking on the class, so only the context from the first call is ever used. Any failure while
 * reading or parsing leaves no domain, and every getter then returns null or -1.
 */
package flow.frame.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * like a txt reader, read custom domain from resource file
 */
public class DomainHelper {
    private static volatile DomainHelper sInstance;

    public static DomainHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new DomainHelper(context);
                }
            }
        }
        return sInstance;
    }

    public static final String TAG = "DomainHelper";
    static final String CUSTOM_DOMAIN = "cfg_commerce_custom_domain";
    private Uri mCustomDomain;
    private final boolean mIsIP;
    private Context mContext;
    private ResourcesFinder mResFinder;

    /**
     * Follows getBaseContext through nested ContextWrapper layers to the innermost context,
     * stopping early at a wrapper whose base is null; a null context is returned as is.
     */
    static Context getHostContext(Context context) {
        Context ret = context;
        if (ret != null) {
            while (ret instanceof ContextWrapper) {
                if (((ContextWrapper) ret).getBaseContext() == null) {
                    break;
                }
                ret = ((ContextWrapper) ret).getBaseContext();
            }
        }

        return ret;
    }

    private DomainHelper(Context context) {
        mContext = context.getApplicationContext();
        mResFinder = new ResourcesFinder(getHostContext(context));
        String domain = null;
        try {
            domain = mResFinder.getString(CUSTOM_DOMAIN);
            mCustomDomain = Uri.parse(domain);
        } catch (Throwable e) {
            mCustomDomain = null;
        }
        String host = getHost();
        boolean isIP = false;
        if (host != null) {
            isIP = Pattern.matches("^\\d+(\\.\\d+)+", host);
        }
        mIsIP = isIP;
        FlowLog.d(TAG, "Custom Domain config is[" + domain + "] parsed is " + (mCustomDomain != null ? mCustomDomain
            .toString() : null) + " IsIP=" + mIsIP);
    }

    public Uri getCustomDomain() {
        return mCustomDomain;
    }

    public boolean valid() {
        return !TextUtils.isEmpty(getSchema()) && !TextUtils.isEmpty(getHost());
    }

    public boolean isIP() {
        return mIsIP;
    }

    public String getSchema() {
        return mCustomDomain != null ? mCustomDomain.getScheme() : null;
    }

    public String getHost() {
        return mCustomDomain != null ? mCustomDomain.getHost() : null;
    }

    public int getPort() {
        return mCustomDomain != null ? mCustomDomain.getPort() : -1;
    }

    public String getPortHost() {
        int port = getPort();
        // Port 8080 on host h gives "h:8080"; Uri reports an absent port as -1, which yields just
        // the host.
        return port > -1 ? getHost() + ":" + port : getHost();
    }

}
