/*
 * Declares the library's contract with the ad SDK, which an implementation supplies. autoInit and
 * the upload, request and setter methods act on the SDK directly. newAdLoader hands out an
 * IAdLoader for one request, and its result comes back as an IAdItem through IAdListener. Ads from
 * networks outside the SDK come through IAdOutLoader implementations registered on the loader.
 * Each out loader reports through an IOutLoaderListener. OutLoaderListener is the bridge that
 * sends that report's load result back into the SDK and the ad's later events to the request's
 * IAdListener.
 */
package flow.frame.lib;

import android.content.Context;

import com.mopub.nativeads.ViewBinder;

import flow.frame.ad.AdType;
import flow.frame.ad.GDTAdCfg;
import flow.frame.ad.TTAdCfg;
import flow.frame.ad.requester.AdRequester;

import java.util.List;

/**
 * Access to the maker's ad SDK.
 */
public interface IAdHelper {
    /**
     * Takes the host's own context, not a wrapped one, together with the Env the SDK is set up
     * with.
     */
    void autoInit(Context hostContext, Env env);

    /**
     * Each call yields a separate loader, so settings made on one request never carry over to the
     * next.
     */
    IAdLoader newAdLoader(Context context, Env env);

    void requestAdData(Context context, Env env, List<Integer> moduleIds);

    void uploadAdClick(Context context, IAdItem adItem);

    void uploadAdShow(Context context, IAdItem adItem);

    long calculateCDays(Context context, Env env);

    void setTestServer(boolean isTestServer);

    /**
     * One ad delivered by the SDK.
     */
    interface IAdItem {
        int getAdSource();

        int getVirtualModuleId();

        int getModuleId();

        Object getAdObject();

        String getAdUnitId();
    }

    /**
     * Collects the settings of one ad request; load sends it.
     */
    interface IAdLoader {
        void setAdTypes(AdType... types);

        void setAdId(int adId);

        void addFilterType(AdType type);

        void setMopubViewBinder(ViewBinder binder);

        void setApplovinPlacement(String placement);

        void setMonetAppId(String appId);

        void setTTAdCfg(TTAdCfg cfg);

        TTAdCfg getTTAdCfg();

        void setGDTAdCfg(GDTAdCfg cfg);

        void setOutLoaderTimeout(long timeout);

        void setCacheAdOutLoaderListener(ICacheAdOutLoaderListener listener);

        void addOutAdLoader(AdType type, IAdOutLoader loader);

        /**
         * Call last: the setters before it shape the request, and both the result and the shown
         * ad's later events arrive on the listener given here.
         */
        void load(IAdListener callback);
    }

    /**
     * Result and events of one ad request.
     */
    interface IAdListener {
        void onAdInfoFinish(boolean isCache, IAdItem adItem);

        void onAdFail(int errCode);

        void onAdShowed(Object adObj);

        void onAdClosed(Object adObj);

        void onAdClicked(Object adObj);

        void onVideoPlayFinish(Object adObj);
    }

    /**
     * Loads an ad of one source and style from an ad network outside the SDK.
     */
    interface IAdOutLoader {
        /**
         * The outcome goes to outCallback, and source carries the network's ad unit and init ids
         * for this load.
         */
        void loadOutAd(Context context, IOutLoaderListener outCallback, IAdSource source);
    }

    /**
     * An out loader that can also tell whether its ad was already held by the network.
     */
    interface ICacheAdOutLoader extends IAdOutLoader {
        /**
         * Whether the last loadOutAd was served from an ad the network had already cached.
         */
        boolean isAlreadyCached();
    }

    interface ICacheAdOutLoaderListener {
        /**
         * Receives the requester and two type codes along with the alreadyCached flag of a
         * cache-capable out load.
         */
        void onCacheAdOutLoaded(AdRequester requester, int adSourceType, int onlineAdvType, boolean alreadyCached);
    }

    /**
     * What an out loader reports about its ad.
     */
    interface IOutLoaderListener {
        void onFinish(Object adObj);

        void onFail(int code);

        void onAdShowed(Object adObj);

        void onAdClicked(Object adObj);

        void onAdClosed(Object adObj);

        void onVideoPlayFinish(Object adObj);
    }

    /**
     * The network's ids for one out load.
     */
    interface IAdSource {
        String getAdUnitId();

        String getSourceInitId();
    }
}
