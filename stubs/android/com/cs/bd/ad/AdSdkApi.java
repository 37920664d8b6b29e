// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdLoadListener;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

/**
 * Serves every request from the outer loader: the first filter type (else the first supported
 * type) with unit id String.valueOf(moduleId). Without an outer loader there is no fill.
 */
public class AdSdkApi {
    public static final int ERR_NO_FILL = 21;
    public static final int ERR_TIMEOUT = 22;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static void initSDK(Context context, String packageName, String goId, String googleId, String channel,
                               ClientParams params) {
    }

    public static void requestAdData(Context context, List<Integer> moduleIds, AdSdkParamsBuilder params) {
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper ad,
                                           String remark) {
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper ad,
                                          String remark) {
    }

    /**
     * Day of use since installation, counting from 1.
     */
    public static long calculateCDays(Context context, long installTimestamp) {
        return Math.max(0, System.currentTimeMillis() - installTimestamp) / DAY + 1;
    }

    public static void setTestServer(boolean testServer) {
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        final Handler main = new Handler(Looper.getMainLooper());
        final AdLoadListener listener = params.mListener;
        final OuterAdLoader outer = params.mOuterAdLoader;
        AdSet set = params.mFilterAdSet != null ? params.mFilterAdSet : params.mSupportAdSet;
        if (outer == null || set == null || set.mTypes.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFail(ERR_NO_FILL);
                }
            });
            return;
        }
        AdSet.AdType type = set.mTypes.get(0);
        final int moduleId = params.mModuleId;
        final BaseModuleDataItemBean item = new BaseModuleDataItemBean(type.mSource, type.mStyle, moduleId,
                String.valueOf(moduleId));
        outer.setAdSourceInfo(item);
        final OuterAdLoader.OuterSdkAdSourceListener result = new OuterAdLoader.OuterSdkAdSourceListener() {
            private boolean mDone;

            @Override
            public void onFinish(Object adObj) {
                if (mDone) return;
                mDone = true;
                listener.onAdInfoFinish(false, new AdModuleInfoBean(item, moduleId, adObj));
            }

            @Override
            public void onException(int code) {
                if (mDone) return;
                mDone = true;
                listener.onAdFail(code);
            }
        };
        main.post(new Runnable() {
            @Override
            public void run() {
                outer.loadAd(result);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                result.onException(ERR_TIMEOUT);
            }
        }, outer.getTimeOut());
    }
}
