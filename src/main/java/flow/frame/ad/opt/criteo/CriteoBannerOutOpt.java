/*
 * Loads Criteo banner ads for two ad types that share a single loader, this object. prepare
 * registers it under both types. loadOutAd builds a CriteoBannerAd on the display context and
 * initializes it with the source's unit id, parsed as an int, and a listener; it then requests the
 * ad. The listener reports fetch, display, click and close with the banner itself. A failed
 * request and a display with no ad are both reported as failure code 1, and request and filtered
 * events are only logged.
 */
package flow.frame.ad.opt.criteo;

import android.content.Context;

import com.criteo.Criteo;
import com.criteo.view.CriteoBannerAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

public class CriteoBannerOutOpt extends ViewAdOpt implements IAdHelper.IAdOutLoader {
    public static final String TAG = "CriteoBannerOutOpt";
    /**
     * Both types go to the constructor; prepare registers the loader for the same two numbers.
     */
    public static final AdType[] AD_TYPE = {new AdType(60, 1),
            new AdType(60, 5)};

    public CriteoBannerOutOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof CriteoBannerAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{CriteoBannerAd.class};
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        //banner和small共用同一个加载器
        loader.addOutAdLoader(new AdType(60, 1), this);
        // Each registration builds a new AdType with the same numbers as AD_TYPE rather than
        // reusing the array entries.
        loader.addOutAdLoader(new AdType(60, 5), this);
    }

    @Override
    public void loadOutAd(Context displayContext, final IAdHelper.IOutLoaderListener outCallback, IAdHelper.IAdSource source) {
        FlowLog.d(TAG, "loadOutAd");
        // A new banner per call; the final local lets every listener callback pass back this same
        // banner.
        final CriteoBannerAd criteoBannerAd = new CriteoBannerAd(displayContext);
        // The listener is installed during initialization, before requestAd, so fetch and failure
        // events are caught.
        criteoBannerAd.OnCriteoAdInitialization(displayContext, DataUtil.parseInt(source.getAdUnitId()), new Criteo.OnCriteoAdListener() {
            @Override
            public void onAdRequest(final Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdRequest");
            }

            @Override
            public void onAdRequestFiltered(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdRequestFiltered");
            }

            @Override
            public void onAdFetched(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdFetched");
                outCallback.onFinish(criteoBannerAd);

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
                outCallback.onAdShowed(criteoBannerAd);
            }

            @Override
            public void onAdDisplayNoAd(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdDisplayNoAd");
                // No ad at display time is reported with the same code 1 as a failed request.
                outCallback.onFail(1);
            }

            @Override
            public void onAdClicked(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdClicked");
                outCallback.onAdClicked(criteoBannerAd);
            }

            @Override
            public void onAdClosed(Criteo.ADType adType) {
                FlowLog.d(TAG, "onAdClosed");
                outCallback.onAdClosed(criteoBannerAd);
            }
        });
        // The request starts only after initialization has set the listener.
        criteoBannerAd.requestAd();
    }

}
