/*
 * Specializes the requester for interstitial ads. show() displays the loaded ad through its
 * InterstitialAdOpt and marks it with a once-shown label, and label lookups on the loaded ad
 * answer whether it is a dialog or a video. Staleness uses its own fixed one-hour test, and a show
 * statistic is uploaded whenever the SDK reports the ad shown. Retry wraps each launch in a new
 * RetryAdLauncher, and an option can make every close also fire the video-finished callback.
 */
package flow.frame.ad.requester;

import android.app.Activity;
import android.content.Context;

import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.lib.Env;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

import java.util.concurrent.TimeUnit;

/**
 * 插屏广告请求器
 *
 */
public class InterstitialAdRequester extends AdRequester {
    /**
     * 1小时后的广告视为过时广告
     */
    private static final long AD_AVAILABLE_DURATION = TimeUnit.HOURS.toMillis(1);
    /**
     * 视频广告是否强制onVideoFinish被回调
     */
    private boolean mForceVideoFinishWhenClosed;

    /**
     * 广告请求位对象
     *  @param tag          指定标签
     * @param context      广告展示的启动Activity
     * @param adId         必须持有的广告位id
     * @param availableAdOpts 声明处理不同平台广告的方式
     */
    public InterstitialAdRequester(String tag, Context context, Env env, int adId, AbsAdOpt... availableAdOpts) {
        super(tag, context, env, adId, availableAdOpts);
    }

    @Override
    public AdRequester setRetry(final int retryTimes) {
        // Unlike the base version, this builds a new RetryAdLauncher for each launch, bound to
        // that loader, with a count of retryTimes + 1.
        setLauncher(new AdRequester.IAdLauncher() {
            @Override
            public void launch(IAdHelper.IAdLoader iAdLoader, AdRequester adRequester) {
                RetryAdLauncher launcher = new RetryAdLauncher(mTag, iAdLoader, InterstitialAdRequester.this,
                        retryTimes + 1);
                launcher.launch();
            }
        });
        return this;
    }

    @Override
    public void onAdShowed(Object adObj) {
        super.onAdShowed(adObj);
        // The statistic upload comes after super has notified the listeners of the show.
        uploadAdShow();
    }

    @Override
    public void performAdFailed(int code) {
        super.performAdFailed(code);
    }

    @Override
    public boolean checkWasted() {
        // Both single-argument overrides use isWasted's fixed hour; the base three-argument
        // overload still applies whatever duration it is given.
        return checkWasted(true);
    }

    @Override
    public boolean checkWasted(boolean needDestroy) {
        boolean result;
        if(isWasted()){
            if(needDestroy){
                FlowLog.d(mTag, "checkWasted: 已加载的广告超时，立即销毁");
                destroy();
            }else{
                FlowLog.d(mTag, "checkWasted: 已加载的广告超时，暂时不销毁");
                reset();
            }

            result = true;
        }else{
            result = false;
        }

        return result;
    }

    public boolean isWasted() {
        LoadedAd loadedAd = getLoadedAd();
        long ts = loadedAd != null ? loadedAd.loadedTimestamp : -1;
        // With no loaded ad, ts is -1 and the result is false. An ad loaded 3600001 ms ago is
        // wasted.
        return ts >= 0 &&
                System.currentTimeMillis() - ts > AD_AVAILABLE_DURATION;
    }

    /**
     * 是否一次性展示释放
     *
     * @return
     */
    public boolean isOnceShow() {
        LoadedAd loadedAd = getLoadedAd();
        return loadedAd != null && Boolean.TRUE.equals(loadedAd.getLabel("ad_label.once_show"));
    }

    /**
     * 展示广告
     *
     * @param activity 展示广告的activity，以便于广告SDK可以获取到它
     * @param resContext 展示广告使用的上下文
     * @return 是否首次展示
     */
    public boolean show(Activity activity, Context resContext) {
        boolean result;

        LoadedAd loadedAd = getLoadedAd();
        if (loadedAd != null) {
            Object onceShow = loadedAd.getLabel("ad_label.once_show");
            FlowLog.d(mTag, "show: 调用插屏展示, onceShow = ", onceShow);
            // Relies on the loaded ad's option being an InterstitialAdOpt; otherwise the cast
            // throws ClassCastException.
            InterstitialAdOpt opt = (InterstitialAdOpt) loadedAd.opt;
            opt.show(this, activity, resContext, loadedAd.adObj);
            // The label is set after showing, so the first call sees null and returns true, and
            // every later call on the same ad returns false.
            loadedAd.setLabel("ad_label.once_show", Boolean.TRUE);
            result = onceShow == null;
        } else {
            result = false;
        }

        return result;
    }

    public boolean isDialog() {
        LoadedAd loadedAd = getLoadedAd();
        return loadedAd != null && Boolean.TRUE.equals(loadedAd.getLabel("ad_label.is_dialog"));
    }

    /**
     * 当前插屏广告是否为视频广告
     *
     * @return
     */
    public boolean isVideo(){
        LoadedAd loadedAd = getLoadedAd();
        return loadedAd != null && Boolean.TRUE.equals(loadedAd.getLabel("ad_label.is_video"));
    }

    /**
     * 强制每个视频广告关闭时执行onVideoFinish回调，无论广告SDK是否给当前插屏请求器设置onVideoFinish回调
     *
     * @return
     */
    public InterstitialAdRequester forceVideoFinishWhenClosed() {
        this.mForceVideoFinishWhenClosed = true;
        return this;
    }

    @Override
    public void onAdClosed(Object adObj) {
        // The forced video-finish callback fires before super.onAdClosed, so listeners hear about
        // the finished video before the close.
        if (mForceVideoFinishWhenClosed) {
            onVideoPlayFinish(adObj);
        }

        super.onAdClosed(adObj);
    }
}
