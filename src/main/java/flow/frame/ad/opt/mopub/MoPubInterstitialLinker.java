/*
 * Passes MoPub interstitial listener callbacks on to the framework's out-loader events. Each
 * callback logs and then calls the matching invoke method inherited from OutAdLinker.
 * MoPubInterstitialOutOpt attaches the single shared INSTANCE to each new interstitial before
 * loading and sets it as that interstitial's listener. On construction it applies fixCloseCallback
 * to the two MoPub activity classes that display interstitials.
 */
package flow.frame.ad.opt.mopub;

import android.app.Application;

import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MraidActivity;

import flow.frame.Frame;
import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.ContextUtil;
import flow.frame.util.FlowLog;

/**
 * mopub插屏广告的Linker
 */
public class MoPubInterstitialLinker extends OutAdLinker implements MoPubInterstitial.InterstitialAdListener {
    private static final String TAG = "MoPubInterstitialLinker";

    /**
     * Every interstitial load shares this one instance; the callbacks use their interstitial
     * argument only in logs.
     */
    public static final MoPubInterstitialLinker INSTANCE = new MoPubInterstitialLinker();

    public MoPubInterstitialLinker() {
        super(TAG);
        // 修复mopub插屏广告的关闭回调
        Application application = ContextUtil.getApplication(Frame.getInstance().getContext());
        // Each activity class is patched inside its own try, so a failure on one, such as a class
        // missing from the bundled SDK, still lets the other be patched and never breaks
        // construction.
        try {
            this.fixCloseCallback(TAG, application, MoPubActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            this.fixCloseCallback(TAG, application, MraidActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        FlowLog.d(TAG, "onInterstitialLoaded(), interstitial = " + interstitial);
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        FlowLog.d(mTag, "onInterstitialFailed(), interstitial = " + interstitial + ", errCode:" + errorCode);
        // The MoPub error code is only logged; every failure reaches the framework as code 1.
        invokeOutLoadFailed(1);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        FlowLog.d(mTag, "onInterstitialShown(), interstitial = " + interstitial);
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        FlowLog.d(mTag, "onInterstitialClicked(), interstitial = " + interstitial);
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        FlowLog.d(mTag, "onInterstitialDismissed(), interstitial = " + interstitial);
        invokeOutLoaderOnAdClosed();
    }

}
