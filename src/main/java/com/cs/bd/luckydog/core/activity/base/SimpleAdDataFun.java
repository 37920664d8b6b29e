/*
 * Extends the data fun base with getAd, which returns AdPool.getInstance() instead of holding a
 * pool of its own.
 */
package com.cs.bd.luckydog.core.activity.base;

import com.cs.bd.luckydog.core.ad.AdPool;

/**
 * A data fun that also shows rewarded ads from the shared pool.
 */
public class SimpleAdDataFun extends SimpleDataFun {

    public AdPool getAd() {
        return AdPool.getInstance();
    }
}
