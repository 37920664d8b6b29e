/*
 * Sets its flag on the first video-finished callback and never clears it, so it stays true for the
 * rest of the listener's life.
 */
package flow.frame.ad.requester;

/**
 * Remembers whether the video of the requester's ad played to the end.
 */
public class VideoAdListener extends AdRequester.Listener {
    private boolean mOnceVideoFinished;

    @Override
    public void onAdVideoFinished(AdRequester requester) {
        mOnceVideoFinished = true;
    }

    public boolean isOnceVideoFinished() {
        return mOnceVideoFinished;
    }
}
