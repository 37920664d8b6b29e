/*
 * Filters ad opts for a requester: acceptAd returning false keeps that opt out, and EMPTY is the
 * pass-everything default.
 */
package flow.frame.lib;

import flow.frame.ad.opt.AbsAdOpt;

/**
 * Decides which ad opts a requester may use.
 */
public interface IAdHook {
    /**
     * Accepts every opt.
     */
    IAdHook EMPTY = new IAdHook() {
        @Override
        public boolean acceptAd(AbsAdOpt opt) {
            return true;
        }
    };

    boolean acceptAd(AbsAdOpt opt);
}
