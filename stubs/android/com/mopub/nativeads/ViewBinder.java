// Stand-in for the MoPub SDK (com.mopub); ad services are not rebuilt.
package com.mopub.nativeads;

public class ViewBinder {
}
