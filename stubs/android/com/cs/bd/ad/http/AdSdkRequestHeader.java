// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.http;

public class AdSdkRequestHeader {
    public static class S2SParams {
        public String mApplovinPlacement;
    }
}
