/*
 * An immutable pair of ad source and style; equals is not overridden, so instances compare by
 * identity.
 */
package flow.frame.ad;

/**
 * An ad kind as the ad SDK names it: ad source (network) and style.
 */
public class AdType {
    public final int mSource;
    public final int mStyle;

    public AdType(int source, int style) {
        mSource = source;
        mStyle = style;
    }
}
