// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.http.bean;

import java.util.Collections;
import java.util.List;

/**
 * The ad source picked for a request. The unit id serves as the network's app id as well.
 */
public class BaseModuleDataItemBean {
    private final int mAdvDataSource;
    private final int mOnlineAdvType;
    private final int mModuleId;
    private final String mUnitId;

    public BaseModuleDataItemBean(int advDataSource, int onlineAdvType, int moduleId, String unitId) {
        mAdvDataSource = advDataSource;
        mOnlineAdvType = onlineAdvType;
        mModuleId = moduleId;
        mUnitId = unitId;
    }

    public int getAdvDataSource() {
        return mAdvDataSource;
    }

    public int getOnlineAdvType() {
        return mOnlineAdvType;
    }

    public int getModuleId() {
        return mModuleId;
    }

    public List<String> getFbIds() {
        return Collections.singletonList(mUnitId);
    }

    public String getAppId() {
        return mUnitId;
    }
}
