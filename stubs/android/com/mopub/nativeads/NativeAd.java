// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public void prepare(View view) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }
}
