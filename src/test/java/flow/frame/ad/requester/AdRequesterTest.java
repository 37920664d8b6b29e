/*
 * Drives AdRequester and its interstitial and reward subclasses through load, show, reset, waste
 * and destroy under Robolectric, using GDT, Criteo, AdMob and MoPub opts. Loads and callbacks are
 * posted to the main looper, so each step is followed by idle or runOneTask before state is
 * checked. mRecorder writes each listener callback into mEvents. Opts overridden in tests add the
 * ad objects they destroy to mDestroyed, so both the order of callbacks and which ad was destroyed
 * can be asserted.
 */
package flow.frame.ad.requester;

import android.app.Activity;
import android.os.Looper;

import com.criteo.view.CriteoNativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import flow.frame.Frame;
import flow.frame.ad.AdType;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.ad.opt.admob.AdmobBannerAdOpt;
import flow.frame.ad.opt.admob.AdmobInstallAdOpt;
import flow.frame.ad.opt.admob.AdmobInterstitialAdOpt;
import flow.frame.ad.opt.criteo.CriteoBannerOutOpt;
import flow.frame.ad.opt.criteo.CriteoNativeOutOpt;
import flow.frame.ad.opt.gdt.GDTInterstitialAdOpt;
import flow.frame.ad.opt.gdt.GDTInterstitialOutOpt;
import flow.frame.ad.opt.gdt.GDTRewardOutOpt;
import flow.frame.ad.opt.mopub.MoPubRewardOutOpt;
import flow.frame.lib.Env;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    /**
     * An Env with empty values: the loader reads only the buy channel, user source and install time.
     */
    private static final Env ENV = (Env) Proxy.newProxyInstance(Env.class.getClassLoader(), new Class[]{Env.class},
            (proxy, method, args) -> method.getReturnType() == long.class ? 0L : null);

    private final List<String> mEvents = new ArrayList<>();
    private final List<Object> mDestroyed = new ArrayList<>();
    private Activity mActivity;
    private ShadowLooper mLooper;

    private final AdRequester.Listener mRecorder = new AdRequester.Listener() {
        @Override
        public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
            mEvents.add("loaded");
        }

        @Override
        public void onAdFailed(AdRequester requester, int code) {
            mEvents.add("failed");
        }

        @Override
        public void onAdShown(AdRequester requester) {
            mEvents.add("shown");
        }

        @Override
        public void onAdClosed(AdRequester requester) {
            mEvents.add("closed");
        }

        @Override
        public void onAdDestroyed(AdRequester requester) {
            mEvents.add("destroyed");
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mLooper = shadowOf(Looper.getMainLooper());
        // Runs the tasks left by the activity's setup, so the looper steps later in each test
        // reach only the requester's work.
        mLooper.idle();
    }

    @Test
    public void interstitialLoadsShowsClosesAndDestroysItsAd() {
        InterstitialAdRequester requester = new InterstitialAdRequester("test", mActivity, ENV, 11,
                new GDTInterstitialOutOpt() {
                    @Override
                    public void destroy(AdRequester r, Object adObj) {
                        super.destroy(r, adObj);
                        mDestroyed.add(adObj);
                    }
                });
        requester.add(mRecorder);
        assertTrue(requester.isIdle());
        assertTrue(requester.prepare());
        // prepare only posts the load; the requester stays loading until the looper runs.
        assertTrue(requester.isLoading());
        mLooper.idle();
        assertTrue(requester.isLoaded());
        assertTrue(requester.isDialog());
        Object ad = requester.getLoadedAd().adObj;

        assertTrue(requester.show(mActivity, mActivity));
        mLooper.idle();
        // After one idle the ad has been both shown and closed, following the earlier loaded.
        assertEquals("[loaded, shown, closed]", mEvents.toString());

        // reset destroys the loaded ad through the opt, which is why exactly that object is
        // recorded, and returns the requester to idle.
        assertTrue(requester.reset());
        assertTrue(requester.isIdle());
        assertEquals(1, mDestroyed.size());
        assertSame(ad, mDestroyed.get(0));

        // A fresh ad is not wasted; one loaded over an hour ago is destroyed with the requester.
        requester.prepare();
        mLooper.idle();
        assertFalse(requester.checkWasted());
        // Moves the load time back 3,600,001 ms, one hour plus one millisecond, so the ad is just
        // past the hour.
        requester.getLoadedAd().loadedTimestamp -= 3600001L;
        assertTrue(requester.checkWasted());
        // A wasted ad destroys the whole requester, not just the ad, so prepare is refused
        // afterwards.
        assertTrue(requester.isDestroyed());
        assertEquals(2, mDestroyed.size());
        assertFalse(requester.prepare());
    }

    @Test
    public void rewardVideoIsSeenFinished() {
        // As the ad pool builds it: on the application context.
        RewardAdRequester requester = new RewardAdRequester("test", RuntimeEnvironment.getApplication(), ENV, 12,
                new GDTRewardOutOpt());
        requester.prepare();
        mLooper.idle();
        assertTrue(requester.isLoaded());

        // The recorder is added only after loading, so its events hold no loaded entry.
        VideoAdListener listener = new VideoAdListener();
        requester.add(listener).add(mRecorder);
        assertTrue(requester.show(mActivity, mActivity));
        mLooper.idle();
        // Showing the video counts as watching it to the end.
        assertTrue(listener.isOnceVideoFinished());
        assertEquals("[shown, closed]", mEvents.toString());

        // MoPub's video loads once its SDK is initialized.
        Frame.getInstance().setup(RuntimeEnvironment.getApplication());
        RewardAdRequester mopub = new RewardAdRequester("test", mActivity, ENV, 18, new MoPubRewardOutOpt());
        mopub.prepare();
        mLooper.idle();
        assertTrue(mopub.isLoaded());
    }

    @Test
    public void viewAdLoadsThroughItsOutLoader() {
        AdRequester requester = new AdRequester("test", mActivity, ENV, 13, new CriteoNativeOutOpt());
        requester.prepare();
        mLooper.idle();
        assertTrue(requester.isLoaded());
        assertTrue(requester.getLoadedAd().adObj instanceof CriteoNativeAd);

        // A zone with no ad fails at once, for the native and the banner loader alike.
        for (AbsAdOpt opt : new AbsAdOpt[]{new CriteoNativeOutOpt(), new CriteoBannerOutOpt()}) {
            // Each opt gets its own requester, and idling inside the loop records each failure
            // before the next one starts.
            AdRequester none = new AdRequester("test", mActivity, ENV, 0, opt);
            none.add(mRecorder);
            none.prepare();
            mLooper.idle();
        }
        assertEquals("[failed, failed]", mEvents.toString());
    }

    @Test
    public void directOptsLoadTheAdSdksOwnAd() {
        AdRequester banner = new AdRequester("test", mActivity, ENV, 16, new AdmobBannerAdOpt() {
            @Override
            public void destroy(AdRequester r, Object adObj) {
                super.destroy(r, adObj);
                mDestroyed.add(adObj);
            }
        });
        banner.add(mRecorder);
        banner.prepare();
        mLooper.idle();
        Object adView = banner.getLoadedAd().adObj;
        assertTrue(adView instanceof AdView);
        banner.destroy();
        assertEquals(Collections.singletonList(adView), mDestroyed);

        InterstitialAdRequester interstitial = new InterstitialAdRequester("test", mActivity, ENV, 17,
                new AdmobInterstitialAdOpt());
        interstitial.add(mRecorder);
        interstitial.prepare();
        mLooper.idle();
        assertTrue(interstitial.getLoadedAd().adObj instanceof InterstitialAd);
        assertTrue(interstitial.show(mActivity, mActivity));
        mLooper.idle();
        // In order: the banner's loaded and destroyed, then the interstitial's loaded, shown and
        // closed, all from one shared recorder.
        assertEquals("[loaded, destroyed, loaded, shown, closed]", mEvents.toString());
    }

    @Test
    public void noOutLoaderGetsNoFillAndRetries() {
        // A type the ad SDK stand-in has no ad of its own for.
        InterstitialAdRequester requester = new InterstitialAdRequester("test", mActivity, ENV, 14,
                new GDTInterstitialAdOpt() {
                    @Override
                    public AdType[] getAdTypes() {
                        return new AdType[]{new AdType(20, 2)};
                    }
                });
        requester.add(mRecorder);
        requester.prepare();
        mLooper.idle();
        // With no retry, one failure reports failed and returns the requester to idle.
        assertTrue(requester.isIdle());
        assertEquals("[failed]", mEvents.toString());

        // Two retries: the requester stays loading through the first two failures.
        requester.setRetry(2);
        // Each runOneTask runs one load attempt. The first and second fail and keep it loading;
        // the third fails and ends in idle. Only one more failed is reported, so the listener
        // hears just the final failure.
        requester.prepare();
        mLooper.runOneTask();
        assertTrue(requester.isLoading());
        mLooper.runOneTask();
        assertTrue(requester.isLoading());
        mLooper.runOneTask();
        assertTrue(requester.isIdle());
        assertEquals("[failed, failed]", mEvents.toString());

        // (8,3) serves its two classes in turn, so one retry lets each install opt load its own.
        for (int i = 0; i < 2; i++) {
            AdRequester install = new AdRequester("test", mActivity, ENV, 15, new AdmobInstallAdOpt()).setRetry(1);
            install.prepare();
            mLooper.idle();
            assertTrue(install.getLoadedAd().adObj instanceof NativeAppInstallAd);
        }
    }

    @Test
    public void unresolvedOptIsDropped() {
        AbsAdOpt missing = new GDTRewardOutOpt() {
            @Override
            protected Class[] resolveClasses() {
                // Makes resolving the opt's classes fail as if they were not on the classpath.
                throw new NoClassDefFoundError("com/qq/e/ads/rewardvideo/RewardVideoAD");
            }
        };
        AdRequester mixed = new RewardAdRequester("test", mActivity, ENV, 15, missing, new GDTRewardOutOpt());
        // The opt whose classes fail to resolve is dropped at construction, leaving only the
        // second.
        assertEquals(1, mixed.mAdOpts.size());
        assertTrue(mixed.isIdle());

        AdRequester none = new RewardAdRequester("test", mActivity, ENV, 15, missing);
        // With no opt left, the requester is destroyed at once and will not prepare.
        assertTrue(none.isDestroyed());
        assertFalse(none.prepare());
    }
}
