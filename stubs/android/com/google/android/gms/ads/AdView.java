// Stand-in for Google Mobile Ads (com.google.android.gms.ads); ad services are not rebuilt.
package com.google.android.gms.ads;

public class AdView {
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
