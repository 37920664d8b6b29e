// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.params;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

/**
 * Lets the app load the ad of the picked source itself.
 */
public abstract class OuterAdLoader {
    private BaseModuleDataItemBean mAdSourceInfo;

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    /**
     * How long the SDK waits for the result of loadAd.
     */
    public long getTimeOut() {
        return 5000;
    }

    public BaseModuleDataItemBean getAdSourceInfo() {
        return mAdSourceInfo;
    }

    public void setAdSourceInfo(BaseModuleDataItemBean info) {
        mAdSourceInfo = info;
    }

    public interface OuterSdkAdSourceListener {
        void onFinish(Object adObj);

        void onException(int code);
    }
}
