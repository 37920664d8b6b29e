/*
 * Hosts an ActivityProxy: each lifecycle callback and each activity result is passed on after the
 * platform's own handling, but only while hasProxy reports a proxy. Subclasses supply the proxy
 * through getProxy and hasProxy. hasProxy is checked again on every callback.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * An activity that forwards its lifecycle and results to its ActivityProxy. Without a proxy it
 * finishes at once.
 */
public abstract class AbsProxyActivity extends Activity {

    public abstract ActivityProxy getProxy();

    public abstract boolean hasProxy();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasProxy()) {
            getProxy().onCreate(savedInstanceState);
        } else {
            // With no proxy there is nothing to show, so the activity finishes; the later
            // callbacks check hasProxy again and skip forwarding.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasProxy()) {
            getProxy().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasProxy()) {
            getProxy().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasProxy()) {
            getProxy().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the proxy's cleanups run after the activity's own
        // teardown.
        super.onDestroy();
        if (hasProxy()) {
            getProxy().onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasProxy()) {
            getProxy().onActivityResult(requestCode, resultCode, data);
        }
    }
}
