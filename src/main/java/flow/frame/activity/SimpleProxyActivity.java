package flow.frame.activity;

import com.cs.bd.luckydog.core.activity.base.ProxyActivity;

/**
 * Hosts the proxy named in its intent (see ProxyActivityHelper.newProxyIntent) through
 * ProxyActivity, whose helper reads it; the activity is also the resource context.
 */
public class SimpleProxyActivity extends ProxyActivity {
    /**
     * True when restored from saved state; set by subclasses.
     */
    protected boolean mRecreated;
}
