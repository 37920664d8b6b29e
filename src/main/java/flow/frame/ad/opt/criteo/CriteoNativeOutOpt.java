/*
 * Loads Criteo native ads for one ad type, with this object acting as its own out loader. prepare
 * adds the type as a filter and registers this object under it. loadOutAd builds a CriteoNativeAd
 * with the parsed unit id and a listener passed to the constructor, stores the ad in a one-slot
 * array and then requests it. The listener reports fetch, display, click and close with the stored
 * ad. A failed request and a display with no ad are both reported as failure code 1.
 */
package flow.frame.ad.opt.criteo;

import android.content.Context;

import com.criteo.Criteo;
import com.criteo.view.CriteoNativeAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

public class CriteoNativeOutOpt extends ViewAdOpt implements IAdHelper.IAdOutLoader {
    public static final String TAG = "CriteoNativeOutOpt";
    private static final AdType AD_TYPE = new AdType(60, 3);

    public CriteoNativeOutOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof CriteoNativeAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{CriteoNativeAd.class};
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        loader.addFilterType(AD_TYPE);
        // Registered as both a filter type and an out loader for the same type.
        loader.addOutAdLoader(AD_TYPE, this);
    }

    @Override
    public void loadOutAd(Context displayContext, final IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource source) {
        FlowLog.d(TAG, "loadOutAd");
        // Holds the ad so the listener can reference it after construction
        final CriteoNativeAd[] adArray = new CriteoNativeAd[1];
        // The listener is a constructor argument, so it cannot name criteoNativeAd directly; it
        // reads adArray[0], which is filled right after construction.
        CriteoNativeAd criteoNativeAd = new CriteoNativeAd(displayContext, DataUtil.parseInt(source.getAdUnitId()), new Criteo.OnCriteoAdListener() {
            @Override
            public void onAdRequest(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdRequest");
            }

            @Override
            public void onAdRequestFiltered(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdRequestFiltered");
            }

            @Override
            public void onAdFetched(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdFetched");
                // adArray has length 1, so this test holds on every call; the ad passed is the one
                // stored after construction.
                if (adArray.length > 0)
                    outCallback.onFinish(adArray[0]);
            }

            @Override
            public void onAdRequestFailed(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdRequestFailed");
                // Criteo gives no error code, so every failure is reported as 1.
                outCallback.onFail(1);
            }

            @Override
            public void onAdDisplayed(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdDisplayed");
                if (adArray.length > 0)
                    outCallback.onAdShowed(adArray[0]);
            }

            @Override
            public void onAdDisplayNoAd(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdDisplayNoAd");
                // Same code 1 as a failed request, so the caller cannot tell the two apart.
                outCallback.onFail(1);
            }

            @Override
            public void onAdClicked(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdClicked");

                if (adArray.length > 0)
                    outCallback.onAdClicked(adArray[0]);
            }

            @Override
            public void onAdClosed(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdClosed");
                if (adArray.length > 0)
                    outCallback.onAdClosed(adArray[0]);
            }
        });
        // Stored before requestAd so the fetch and later callbacks find the ad.
        adArray[0] = criteoNativeAd;
        criteoNativeAd.requestAd();
    }

}
