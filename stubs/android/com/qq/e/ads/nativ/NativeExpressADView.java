// Stand-in for the GDT ad SDK (com.qq.e); ad services are not rebuilt.
package com.qq.e.ads.nativ;

public class NativeExpressADView {
    public void render() {
    }

    public void destroy() {
    }
}
