// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); ad services are not rebuilt.
package com.facebook.ads;

public class NativeAd {
    public void destroy() {
    }
}
