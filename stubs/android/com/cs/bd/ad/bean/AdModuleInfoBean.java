// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

public class AdModuleInfoBean {
    private final BaseModuleDataItemBean mItem;
    private final int mVirtualModuleId;
    private final SdkAdSourceAdInfoBean mAdInfo;

    public AdModuleInfoBean(BaseModuleDataItemBean item, int virtualModuleId, Object adObj) {
        mItem = item;
        mVirtualModuleId = virtualModuleId;
        mAdInfo = new SdkAdSourceAdInfoBean(adObj);
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mItem;
    }

    public int getVirtualModuleId() {
        return mVirtualModuleId;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mAdInfo;
    }
}
