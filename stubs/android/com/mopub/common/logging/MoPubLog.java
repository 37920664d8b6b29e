// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        NONE
    }
}
