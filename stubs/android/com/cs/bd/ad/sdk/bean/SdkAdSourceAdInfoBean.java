// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.sdk.bean;

import java.util.Collections;
import java.util.List;

public class SdkAdSourceAdInfoBean {
    private final List<SdkAdSourceAdWrapper> mAdViewList;

    public SdkAdSourceAdInfoBean(Object adObj) {
        mAdViewList = Collections.singletonList(new SdkAdSourceAdWrapper(adObj));
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
