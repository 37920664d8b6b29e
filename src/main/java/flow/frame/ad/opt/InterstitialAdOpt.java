/*
 * Declares the opt kind for interstitials: a subclass is bound to a single AdType and must show a
 * loaded ad object itself when asked.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.content.Context;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;

/**
 * Opts for full-screen ads that the SDK shows itself.
 */
public abstract class InterstitialAdOpt extends AbsAdOpt {
    public InterstitialAdOpt(String tag, AdType adType) {
        super(tag, adType);
    }

    public abstract void show(AdRequester requester, Activity activity, Context resContext, Object adObj);
}
