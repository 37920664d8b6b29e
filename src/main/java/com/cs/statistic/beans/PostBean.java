/*
 * A linked node that carries one row's ids, text and post state from StatisticsManager to the
 * uploader.
 */
package com.cs.statistic.beans;

/**
 * One stored statistics line on its way to the server; lines posted together are chained by
 * mNext.
 */
public class PostBean {
    /** 0 not posted yet, 2 failed, 3 posted. */
    public int mState;
    public String mData;
    public PostBean mNext;
    public int mFunId;
    public int mLogId;
}
