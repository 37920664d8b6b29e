// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdLoadListener;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves every request's first filter type (else the first supported type) with unit id
 * String.valueOf(moduleId): from the outer loader if there is one, else with its own stand-in ad of
 * that type (see newAd); a type it has no ad class for gets no fill.
 */
public class AdSdkApi {
    public static final int ERR_NO_FILL = 21;
    public static final int ERR_TIMEOUT = 22;
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final Map<Integer, Integer> TURNS = new HashMap<>();

    public static void initSDK(Context context, String packageName, String goId, String googleId, String channel,
                               ClientParams params) {
    }

    public static void requestAdData(Context context, List<Integer> moduleIds, AdSdkParamsBuilder params) {
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper ad,
                                           String remark) {
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper ad,
                                          String remark) {
    }

    /**
     * Day of use since installation, counting from 1.
     */
    public static long calculateCDays(Context context, long installTimestamp) {
        return Math.max(0, System.currentTimeMillis() - installTimestamp) / DAY + 1;
    }

    public static void setTestServer(boolean testServer) {
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        final Handler main = new Handler(Looper.getMainLooper());
        final AdLoadListener listener = params.mListener;
        final OuterAdLoader outer = params.mOuterAdLoader;
        AdSet set = params.mFilterAdSet != null ? params.mFilterAdSet : params.mSupportAdSet;
        final int moduleId = params.mModuleId;
        final BaseModuleDataItemBean item = set == null || set.mTypes.isEmpty() ? null
                : new BaseModuleDataItemBean(set.mTypes.get(0).mSource, set.mTypes.get(0).mStyle, moduleId,
                String.valueOf(moduleId));
        if (outer == null || item == null) {
            final Object ad = item == null ? null : newAd(params.mContext, item, listener);
            main.post(() -> {
                if (ad == null) listener.onAdFail(ERR_NO_FILL);
                else listener.onAdInfoFinish(false, new AdModuleInfoBean(item, moduleId, ad));
            });
            return;
        }
        outer.setAdSourceInfo(item);
        final OuterAdLoader.OuterSdkAdSourceListener result = new OuterAdLoader.OuterSdkAdSourceListener() {
            private boolean mDone;

            @Override
            public void onFinish(Object adObj) {
                if (mDone) return;
                mDone = true;
                listener.onAdInfoFinish(false, new AdModuleInfoBean(item, moduleId, adObj));
            }

            @Override
            public void onException(int code) {
                if (mDone) return;
                mDone = true;
                listener.onAdFail(code);
            }
        };
        main.post(new Runnable() {
            @Override
            public void run() {
                outer.loadAd(result);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                result.onException(ERR_TIMEOUT);
            }
        }, outer.getTimeOut());
    }

    /**
     * The SDK's own ad for a type: an object of the class the app's opt for it accepts, or null (no
     * fill). A type two opts read as two classes serves them in turn. Interstitials pass their shown
     * and closed to the listener.
     */
    private static Object newAd(Context context, BaseModuleDataItemBean item, final AdLoadListener listener) {
        int key = item.getAdvDataSource() * 10 + item.getOnlineAdvType();
        boolean first = TURNS.merge(key, 1, Integer::sum) % 2 == 1;
        Activity activity = context instanceof Activity ? (Activity) context : null;
        switch (key) {
            case 81: case 85: return new AdView();
            case 83: return first ? new NativeContentAd() : new NativeAppInstallAd();
            case 23: return new com.facebook.ads.NativeAd();
            case 623: return first ? new NativeExpressADView() : new NativeUnifiedADData() {
                @Override
                public void resume() {
                }

                @Override
                public void destroy() {
                }
            };
            case 391: case 395: return new MoPubView();
            case 393: return new com.mopub.nativeads.NativeAd();
            case 82: {
                final InterstitialAd ad = new InterstitialAd(context);
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        listener.onAdShowed(ad);
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed(ad);
                    }
                });
                return ad;
            }
            case 622: {
                GdtRelay relay = new GdtRelay(listener);
                return relay.mAd = new UnifiedInterstitialAD(activity, item.getAppId(), item.getAppId(), relay);
            }
            case 392: {
                MoPubInterstitial ad = new MoPubInterstitial(activity, item.getAppId());
                ad.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        listener.onAdShowed(interstitial);
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        listener.onAdClosed(interstitial);
                    }
                });
                ad.load(); // MoPub shows only a loaded interstitial; it is ready before the result.
                return ad;
            }
            default: return null;
        }
    }

    private static class GdtRelay implements UnifiedInterstitialADListener {
        private final AdLoadListener mListener;
        private Object mAd;

        GdtRelay(AdLoadListener listener) {
            mListener = listener;
        }

        @Override
        public void onADReceive() {
        }

        @Override
        public void onNoAD(AdError adError) {
        }

        @Override
        public void onADOpened() {
            mListener.onAdShowed(mAd);
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADClosed() {
            mListener.onAdClosed(mAd);
        }
    }
}
