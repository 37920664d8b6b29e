/*
 * Initializes the AppMonet SDK at most once per process, using a MoPub-side application id, and
 * skips the call when the id is null; the banner, interstitial and native opts call it from their
 * prepare step.
 */
package flow.frame.ad.opt.mopub;

import android.content.Context;

import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;

import flow.frame.util.FlowLog;

/**
 * 只对Mopub使用;
 */
public class Appmonet {
    private static volatile boolean sAppMonetInited = false;//AppMonet初始化

    public static void initMonet(Context ctx, String mopubId) {
        if (mopubId != null && !sAppMonetInited) {
            AppMonetConfiguration config = new AppMonetConfiguration.Builder()
                    .applicationId(mopubId)
                    .disableBannerListener(true)
                    .build();
            AppMonet.init(ctx.getApplicationContext(), config);
            FlowLog.d("AppMonet", "init AppMonet");
            // The flag is set only after init returns, so if init throws, the flag stays false and
            // a later call tries again.
            sAppMonetInited = true;
        }
    }
}
