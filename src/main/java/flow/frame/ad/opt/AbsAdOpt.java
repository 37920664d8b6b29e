/*
 * Base class for handling one ad network: a subclass names the ad types it serves and the SDK
 * classes it needs, and overrides the hooks a requester calls around a load. isResolved checks for
 * the SDK by running resolveClasses and treats any throwable as missing. The defaults accept every
 * loaded ad, do nothing on attach, prepare and load, and only log on destroy.
 */
package flow.frame.ad.opt;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * How one ad network's ads of some types are loaded, checked and released for a requester.
 */
public abstract class AbsAdOpt {
    private final String mTag;
    private final AdType[] mAdTypes;

    public AbsAdOpt(String tag, AdType... adTypes) {
        mTag = tag;
        mAdTypes = adTypes;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * The ad types this opt asks the ad SDK for.
     */
    public AdType[] getAdTypes() {
        return mAdTypes;
    }

    /**
     * Whether every SDK class the opt needs is present at runtime.
     */
    public boolean isResolved() {
        try {
            // A missing class shows up as NoClassDefFoundError, which is an Error and not an
            // Exception; that is why Throwable is caught.
            resolveClasses();
            return true;
        } catch (Throwable e) {
            FlowLog.d(mTag, "isResolved: 广告SDK类不存在：", e);
            return false;
        }
    }

    /**
     * Names the SDK classes the opt needs; a missing one throws when this runs.
     */
    protected abstract Class[] resolveClasses();

    /**
     * Called once when a requester takes this opt; a throw drops the opt.
     */
    public void onAttach(AdRequester requester) throws Throwable {
    }

    public abstract boolean canHandle(Object adObj);

    /**
     * Sets up the loader before each load.
     */
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
    }

    /**
     * Whether a loaded ad object may be kept; false drops it as a failed load.
     */
    public boolean canUse(AdRequester requester, Object adObj) {
        return true;
    }

    public void onLoaded(AdRequester requester, LoadedAd loadedAd) {
    }

    public void destroy(AdRequester requester, Object adObj) {
        FlowLog.d(mTag, "destroy: ", adObj);
    }
}
