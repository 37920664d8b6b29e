/*
 * Gives out loaders the flag that isAlreadyCached reports; a subclass sets it through
 * setAlreadyCached, and it stays false until then.
 */
package flow.frame.ad.opt;

import flow.frame.lib.IAdHelper;

/**
 * An out loader that records whether its load was served from the network's cache.
 */
public abstract class SimpleCacheAdOutLoader implements IAdHelper.ICacheAdOutLoader {
    private boolean mAlreadyCached;

    @Override
    public boolean isAlreadyCached() {
        return mAlreadyCached;
    }

    protected void setAlreadyCached(boolean alreadyCached) {
        mAlreadyCached = alreadyCached;
    }
}
