// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.params;

public class ClientParams {
    public ClientParams(String buyChannel, long installTimestamp, boolean isUpgrade) {
    }
}
