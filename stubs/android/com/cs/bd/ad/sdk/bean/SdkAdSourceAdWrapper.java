// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
    private final Object mAdObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        mAdObject = adObject;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
