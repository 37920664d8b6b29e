// Stand-in for the GDT ad SDK (com.qq.e); ad services are not rebuilt.
package com.qq.e.comm.util;

/**
 * Never raised by the stand-ins, which do not fail.
 */
public class AdError {
    public int getErrorCode() {
        return 0;
    }

    public String getErrorMsg() {
        return null;
    }
}
