/*
 * Declares the opt kind for in-view ads, which may cover several ad types at once; setRefresh and
 * onActivityResume do nothing unless a subclass overrides them.
 */
package flow.frame.ad.opt;

import android.support.annotation.Nullable;
import android.view.View;

import flow.frame.ad.AdType;

/**
 * Opts for ads that are shown inside a view of the app.
 */
public abstract class ViewAdOpt extends AbsAdOpt {
    public ViewAdOpt(String tag, AdType... adTypes) {
        super(tag, adTypes);
    }

    /**
     * Turns the ad's own refreshing on or off while its view is shown or hidden.
     */
    public void setRefresh(Object adObj, @Nullable View madeView, boolean refresh) {
    }

    public void onActivityResume(Object adObj) {
    }
}
