/*
 * Wraps one loader run for an AdRequester with retries. newLauncher gives the requester a factory
 * that builds a fresh RetryAdLauncher for each loader, so the attempt count starts at zero for
 * every load. Each launch passes this object to the loader as its listener. A failure, or an ad no
 * opt handles, loads again while attempts remain and the requester is still loading. All other
 * callbacks are relayed unchanged.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * Runs one load of a requester and loads again on failure, up to totalTimes loads in all. It
 * stands between the loader and the requester and passes every other callback on.
 */
public class RetryAdLauncher extends AdListenerImpl {
    private final String mTag;
    private final IAdHelper.IAdLoader mLoader;
    private final AdRequester mRequester;
    private final int mTotalTimes;
    private int mTimes;

    public static AdRequester.IAdLauncher newLauncher(final String tag, final int totalTimes) {
        return new AdRequester.IAdLauncher() {
            @Override
            public void launch(IAdHelper.IAdLoader loader, AdRequester requester) {
                new RetryAdLauncher(tag, loader, requester, totalTimes).launch();
            }
        };
    }

    public RetryAdLauncher(String tag, IAdHelper.IAdLoader loader, AdRequester requester, int totalTimes) {
        mTag = tag;
        mLoader = loader;
        mRequester = requester;
        mTotalTimes = totalTimes;
    }

    public void launch() {
        // The attempt is counted before loading. With totalTimes 3, failures after loads 1 and 2
        // retry, and the third failure is passed on. With totalTimes 0 or 1 there is no retry.
        mTimes++;
        FlowLog.d(mTag, "launch: 第", mTimes, "次加载，共", mTotalTimes, "次");
        mLoader.load(this);
    }

    @Override
    public void onAdFail(int errCode) {
        // A retry only makes sense while the requester still waits for this load.
        if (mTimes < mTotalTimes && mRequester.isLoading()) {
            launch();
        } else {
            mRequester.onAdFail(errCode);
        }
    }

    @Override
    public void onAdInfoFinish(boolean isCache, IAdHelper.IAdItem adItem) {
        // An ad that none of the requester's opts handles is a failed load too, so it is retried.
        if (mRequester.findOpt(adItem.getAdObject()) == null && mTimes < mTotalTimes && mRequester.isLoading()) {
            launch();
        } else {
            // Once attempts are used up, an ad without an opt is still passed on, and the
            // requester decides what to do with it.
            mRequester.onAdInfoFinish(isCache, adItem);
        }
    }

    @Override
    public void onAdShowed(Object adObj) {
        mRequester.onAdShowed(adObj);
    }

    @Override
    public void onAdClosed(Object adObj) {
        mRequester.onAdClosed(adObj);
    }

    @Override
    public void onAdClicked(Object adObj) {
        mRequester.onAdClicked(adObj);
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
        mRequester.onVideoPlayFinish(adObj);
    }
}
