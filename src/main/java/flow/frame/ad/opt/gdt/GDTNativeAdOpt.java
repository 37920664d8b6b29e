/*
 * Adapts NativeUnifiedADData objects to the ViewAdOpt base, forwarding activity resume and destroy
 * to the SDK object after the base class has handled each. It is built with the same AdType
 * arguments as GDTTemplateAdOpt, so canHandle, which checks the object's class, is what separates
 * the two.
 */
package flow.frame.ad.opt.gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;

public class GDTNativeAdOpt extends ViewAdOpt {
    public static final String TAG = "GDTNativeAdOpt";

    private static final AdType TYPE_NATIVE = new AdType(62, 3);

    public GDTNativeAdOpt() {
        super(TAG, TYPE_NATIVE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof NativeUnifiedADData;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{NativeUnifiedADData.class};
    }

    @Override
    public void onActivityResume(Object adObj) {
        super.onActivityResume(adObj);
        NativeUnifiedADData nativeAd = (NativeUnifiedADData) adObj;
        nativeAd.resume();
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        NativeUnifiedADData nativeAd = (NativeUnifiedADData) adObj;
        nativeAd.destroy();
    }
}
