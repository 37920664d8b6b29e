/*
 * Bridges UnifiedInterstitialAD listener callbacks to OutAdLinker notifications. Load success,
 * load failure with the SDK error code, shown, clicked and closed are forwarded, while exposure
 * and leaving the app are only logged. GDTInterstitialOutOpt creates a fresh linker for each load,
 * so each ad reports through its own instance.
 */
package flow.frame.ad.opt.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.FlowLog;

public class GDTInterstitialLinker extends OutAdLinker implements UnifiedInterstitialADListener {
    public static final String TAG = "GDTInterstitialLinker";
    public GDTInterstitialLinker() {
        super(TAG);
    }

    @Override
    public void onADReceive() {
        FlowLog.d(TAG, "onADReceive: ");
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onNoAD(AdError adError) {
        int code = adError.getErrorCode();
        String msg = adError.getErrorMsg();
        FlowLog.d(TAG, "onNoAD: code=" + code + " , msg=" + msg);
        // Only the numeric code is passed on; the message goes to the log alone.
        invokeOutLoadFailed(code);
    }

    @Override
    public void onADOpened() {
        FlowLog.d(TAG, "onADOpened: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onADExposure() {
        FlowLog.d(TAG, "onADExposure: ");
    }

    @Override
    public void onADClicked() {
        FlowLog.d(TAG, "onADClicked: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onADLeftApplication() {
        FlowLog.d(TAG, "onADLeftApplication: ");
    }

    @Override
    public void onADClosed() {
        FlowLog.d(TAG, "onADClosed: ");
        invokeOutLoaderOnAdClosed();
    }
}
