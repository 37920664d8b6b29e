/*
 * Holds one loaded ad: the opt that handles it, the SDK's ad item, and the ad object read from the
 * item at construction. Labels give callers a map of values for each ad. The upload methods report
 * a show or a click of this item to AdHelper, using the requester's context.
 */
package flow.frame.ad.requester;

import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.lib.AdHelper;
import flow.frame.lib.IAdHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded ad with the opt that handles it.
 */
public class LoadedAd {
    public final AbsAdOpt opt;
    public final IAdHelper.IAdItem adItem;
    public final Object adObj;
    /**
     * When the ad was loaded (System.currentTimeMillis).
     */
    public long loadedTimestamp;
    private final AdRequester mRequester;
    private final Map<String, Object> mLabels = new HashMap<>();

    LoadedAd(AdRequester requester, AbsAdOpt opt, IAdHelper.IAdItem adItem) {
        mRequester = requester;
        this.opt = opt;
        this.adItem = adItem;
        adObj = adItem.getAdObject();
        // Set at construction; the field is not final, so callers can change it later.
        loadedTimestamp = System.currentTimeMillis();
    }

    public Object getLabel(String key) {
        return mLabels.get(key);
    }

    public void setLabel(String key, Object value) {
        mLabels.put(key, value);
    }

    public void uploadAdShow() {
        AdHelper.getInstance().uploadAdShow(mRequester.getContext(), adItem);
    }

    public void uploadAdClicked() {
        AdHelper.getInstance().uploadAdClick(mRequester.getContext(), adItem);
    }
}
