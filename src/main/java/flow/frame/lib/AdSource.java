/*
 * Reads an ad source's ids from the SDK's module data item: the unit id is the first entry of its
 * id list, taken through DataUtil.getFirst, and the init id is the app id.
 */
package flow.frame.lib;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

import flow.frame.util.DataUtil;

/**
 * The network ids of the ad source the SDK picked for an out load.
 */
class AdSource implements IAdHelper.IAdSource {
    private final BaseModuleDataItemBean mAdInfo;

    AdSource(BaseModuleDataItemBean adInfo) {
        mAdInfo = adInfo;
    }

    @Override
    public String getAdUnitId() {
        return DataUtil.getFirst(mAdInfo.getFbIds());
    }

    @Override
    public String getSourceInitId() {
        return mAdInfo.getAppId();
    }
}
