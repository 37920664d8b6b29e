// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.params;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Result of AdSdkApi.loadAdBean, then the shown and closed of an interstitial the SDK served.
 */
public interface AdLoadListener {
    void onAdInfoFinish(boolean isCache, AdModuleInfoBean info);

    void onAdFail(int statusCode);

    void onAdShowed(Object adObj);

    void onAdClosed(Object adObj);
}
