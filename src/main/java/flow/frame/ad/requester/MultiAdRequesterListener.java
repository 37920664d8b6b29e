/*
 * Passes each requester callback to two lists of listeners: persistent ones first, then ordinary
 * ones in the order they were added. clear empties only the ordinary list. The pending flag set by
 * notifyVideoFinished makes the next close report a finished video first. A real video-finished
 * callback clears that flag, so one video is not reported twice.
 */
package flow.frame.ad.requester;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each callback on to its listeners; clear drops all but the persistent ones.
 */
public class MultiAdRequesterListener extends AdRequester.Listener {
    private final List<AdRequester.Listener> mListeners = new ArrayList<>();
    private final List<AdRequester.Listener> mPersistListeners = new ArrayList<>();
    /**
     * Set by notifyVideoFinished: the next close also counts as a finished video.
     */
    private boolean mVideoFinishPending;

    public void clear() {
        mListeners.clear();
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice for each event.
     */
    public void add(AdRequester.Listener listener) {
        mListeners.add(listener);
    }

    public void addPersist(AdRequester.Listener listener) {
        mPersistListeners.add(listener);
    }

    public boolean contains(AdRequester.Listener listener) {
        return mListeners.contains(listener) || mPersistListeners.contains(listener);
    }

    /**
     * Both removals always run, and the result is true if either list held the listener; each list
     * drops only its first matching entry.
     */
    public boolean remove(AdRequester.Listener listener) {
        boolean removed = mListeners.remove(listener);
        return mPersistListeners.remove(listener) || removed;
    }

    /**
     * For ads that report no video completion of their own.
     */
    public void notifyVideoFinished() {
        mVideoFinishPending = true;
    }

    /**
     * A copy, so listeners may add or remove listeners while being called.
     */
    private List<AdRequester.Listener> all() {
        List<AdRequester.Listener> all = new ArrayList<>(mPersistListeners);
        all.addAll(mListeners);
        return all;
    }

    @Override
    public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
        for (AdRequester.Listener l : all()) l.onAdLoaded(requester, loadedAd);
    }

    @Override
    public void onAdFailed(AdRequester requester, int code) {
        for (AdRequester.Listener l : all()) l.onAdFailed(requester, code);
    }

    @Override
    public void onAdShown(AdRequester requester) {
        for (AdRequester.Listener l : all()) l.onAdShown(requester);
    }

    @Override
    public void onAdClicked(AdRequester requester) {
        for (AdRequester.Listener l : all()) l.onAdClicked(requester);
    }

    @Override
    public void onAdClosed(AdRequester requester) {
        // Listeners hear of the finished video before the close, and onAdVideoFinished itself
        // resets the flag.
        if (mVideoFinishPending) onAdVideoFinished(requester);
        for (AdRequester.Listener l : all()) l.onAdClosed(requester);
    }

    @Override
    public void onAdVideoFinished(AdRequester requester) {
        mVideoFinishPending = false;
        for (AdRequester.Listener l : all()) l.onAdVideoFinished(requester);
    }

    @Override
    public void onAdDestroyed(AdRequester requester) {
        for (AdRequester.Listener l : all()) l.onAdDestroyed(requester);
    }
}
