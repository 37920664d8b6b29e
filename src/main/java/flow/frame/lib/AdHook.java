/*
 * A single shared IAdHook that accepts an opt exactly when the opt's isResolved returns true.
 */
package flow.frame.lib;

import flow.frame.ad.opt.AbsAdOpt;

/**
 * Accepts an opt only when the classes of its ad network are present.
 */
public class AdHook implements IAdHook {
    private static final AdHook INSTANCE = new AdHook();

    public static IAdHook getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean acceptAd(AbsAdOpt opt) {
        return opt.isResolved();
    }
}
