/*
 * Wraps one ad SDK module result behind IAdHelper.IAdItem and reads source, module ids, the ad
 * object and the unit id from it. AdHelper reads the wrapped bean directly for its statistics.
 */
package flow.frame.lib;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import flow.frame.util.DataUtil;

public class AdItem implements IAdHelper.IAdItem {

    final AdModuleInfoBean mAdModuleInfoBean;

    public AdItem(AdModuleInfoBean adModuleInfoBean) {
        mAdModuleInfoBean = adModuleInfoBean;
    }

    @Override
    public int getAdSource() {
        // The only fully null-safe getter: a missing bean or missing module data gives source 0.
        BaseModuleDataItemBean itemBean = mAdModuleInfoBean != null ? mAdModuleInfoBean.getModuleDataItemBean() : null;
        return itemBean != null ? itemBean.getAdvDataSource() : 0;
    }

    @Override
    public int getVirtualModuleId() {
        // Unlike getAdSource, this getter has no null check on the wrapped bean.
        return mAdModuleInfoBean.getVirtualModuleId();
    }

    @Override
    public int getModuleId() {
        BaseModuleDataItemBean bean = mAdModuleInfoBean.getModuleDataItemBean();
        // -1 marks a result that has no module data.
        return bean != null ? bean.getModuleId() : -1;
    }

    @Override
    public Object getAdObject() {
        SdkAdSourceAdInfoBean adInfoBean = mAdModuleInfoBean.getSdkAdSourceAdInfoBean();
        // The ad object is the first entry of the ad view list.
        SdkAdSourceAdWrapper wrapper = (SdkAdSourceAdWrapper) adInfoBean.getAdViewList().get(0);
        return wrapper.getAdObject();
    }

    @Override
    public String getAdUnitId() {
        BaseModuleDataItemBean bean = mAdModuleInfoBean.getModuleDataItemBean();
        // The unit id is the first entry of the bean's ids list, taken through DataUtil.getFirst.
        return DataUtil.getFirst(bean != null ? bean.getFbIds() : null);
    }

    @Override
    public String toString() {
        // Builds a JSON-like string around the bean's own toString.
        return "{" +
                "\"mAdModuleInfoBean\":" + mAdModuleInfoBean +
                '}';
    }

}
