/*
 * Handles NativeExpressADView template ads. Prepare switches the loader's GDT configuration to
 * native express mode, and each loaded ad's view is rendered once the base has handled the load.
 * Destroy runs the base cleanup and then destroys the view.
 */
package flow.frame.ad.opt.gdt;

import com.qq.e.ads.nativ.NativeExpressADView;

import flow.frame.ad.AdType;
import flow.frame.ad.GDTAdCfg;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;

public class GDTTemplateAdOpt extends ViewAdOpt {
    public static final String TAG = "GDTTemplateAdOpt";
    private static final AdType AD_TYPE = new AdType(62, 3);

    public GDTTemplateAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof NativeExpressADView;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{NativeExpressADView.class};
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader adLoader) {
        // A new config object with express mode enabled replaces the loader's GDT settings; this
        // prepare does not call the base prepare.
        GDTAdCfg gdtAdCfg = new GDTAdCfg();
        gdtAdCfg.setUseNativeAdExpress(true);
        adLoader.setGDTAdCfg(gdtAdCfg);
    }

    @Override
    public void onLoaded(AdRequester requester, LoadedAd loadedAd) {
        super.onLoaded(requester, loadedAd);

        NativeExpressADView view = (NativeExpressADView) loadedAd.adObj;
        // Rendering is triggered as soon as the base has processed the loaded ad.
        view.render();
    }

    @Override
    public void onActivityResume(Object adObj) {
        super.onActivityResume(adObj);
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);

        NativeExpressADView nativeAd = (NativeExpressADView) adObj;
        nativeAd.destroy();
    }
}
