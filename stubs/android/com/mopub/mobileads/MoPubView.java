// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.mobileads;

public class MoPubView {
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void destroy() {
    }
}
