/*
 * Bridges the SDK's AdListener callbacks for one interstitial onto OutAdLinker's invoke methods,
 * logging each one under the tag passed to the constructor. Each linker owns exactly one
 * AdmobListener. asAdmobListener hands it out so it can be set on the ad before loading.
 */
package flow.frame.ad.opt.admob;

import com.google.android.gms.ads.AdListener;

import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.FlowLog;

public class AdmobInterstitialLinker extends OutAdLinker {
    private final AdmobListener admobListener = new AdmobListener();

    public AdmobInterstitialLinker(String tag) {
        super(tag);
    }

    public AdmobListener asAdmobListener() {
        return admobListener;
    }

    /**
     * A non-static inner class, so its callbacks reach the enclosing linker's mTag and invoke
     * methods. The private constructor keeps creation inside the linker.
     */
    class AdmobListener extends AdListener {

        private AdmobListener() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            FlowLog.d(mTag, "onAdFailedToLoad: " + errorCode);
            invokeOutLoadFailed(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            FlowLog.d(mTag, "onAdLoaded: ");
            // A completed load is reported with false. AdmobRewardOutOpt passes true only for its
            // already-loaded case.
            invokeOutLoadSuccess(false);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            FlowLog.d(mTag, "onAdClosed: ");
            invokeOutLoaderOnAdClosed();
        }

        /**
         * Leaving the app and an explicit click both map to the same clicked callback.
         */
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            FlowLog.d(mTag, "onAdLeftApplication: ");
            invokeOutLoaderOnAdClicked();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            FlowLog.d(mTag, "onAdOpened: ");
            invokeOutLoaderOnAdShowed();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            FlowLog.d(mTag, "onAdClicked: ");
            invokeOutLoaderOnAdClicked();
        }

        /**
         * Impressions reach only the parent listener and are not forwarded to the out loader.
         */
        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    }


}
