/*
 * Connects the framework to the ad SDK. autoInit sets the SDK up with device ids and environment
 * values. requestAdData sends a batch of module ids in one request. The show and click uploads
 * report the first ad view of an AdItem. Instances come only from the singleton.
 */
package flow.frame.lib;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import flow.frame.util.DataUtil;

import java.util.List;

public class AdHelper implements IAdHelper {

    public static final String TAG = AdHelper.class.getSimpleName();
    private volatile static AdHelper instance = null;

    /**
     * Lazily created singleton using double-checked locking on a volatile field.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            synchronized (AdHelper.class) {
                if (instance == null) {
                    instance = new AdHelper();
                }
            }
        }
        return instance;
    }

    private AdHelper() {

    }

    @Override
    public void autoInit(Context hostContext, Env env) {
        // The device ids come from StatisticHelper, which is built from the host context.
        String goId = StatisticHelper.getInstance(hostContext).getUDID();
        String googleId = StatisticHelper.getInstance(hostContext).getGoogleId();
        boolean isUpgrade = env.isUpgradeUser();
        // Client parameters carry the buy channel, install time and upgrade flag from Env.
        ClientParams params = new ClientParams(env.getClientBuychannel(), env.getInstallTimestamp(), isUpgrade);
        AdSdkApi.initSDK(hostContext, hostContext.getPackageName(), goId, googleId, String.valueOf(env.getChannel()), params);
    }

    @Override
    public IAdHelper.IAdLoader newAdLoader(Context context, Env env) {
        return new AdLoader(context, env);
    }

    @Override
    public void requestAdData(Context context, Env env, List<Integer> moduleIds) {
        // The first id builds the request parameters, while the whole list goes into the request;
        // a null first id ends the call.
        Integer mainModuleId = DataUtil.getFirst(moduleIds);
        if (mainModuleId == null)
            return;
        if (DataUtil.isEmpty(moduleIds)) {
            return;
        }
        String buyuserchannel = env.getClientBuychannel();

        // cdays is computed from the install timestamp and narrowed from long to int.
        int cdays = (int) AdHelper.getInstance().calculateCDays(context, env);

        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context,
                mainModuleId,
                null,
                null);
        builder.buyuserchannel(buyuserchannel).cdays(cdays);
        builder.userFrom(env.getUserFrom());
        AdSdkParamsBuilder adSdkParamsBuilder = builder.build();
        AdSdkApi.requestAdData(context, moduleIds, adSdkParamsBuilder);
    }

    @Override
    public void uploadAdClick(Context context, IAdHelper.IAdItem adItem) {
        // Only AdItem instances work here; any other IAdItem makes this cast throw
        // ClassCastException.
        AdItem item = (AdItem) adItem;
        AdModuleInfoBean bean = item.mAdModuleInfoBean;
        // Only the first wrapper in the ad view list is reported, the same one that
        // AdItem.getAdObject returns.
        AdSdkApi.sdkAdClickStatistic(context, bean.getModuleDataItemBean(), (SdkAdSourceAdWrapper) bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), null);
    }

    @Override
    public void uploadAdShow(Context context, IAdHelper.IAdItem adItem) {
        AdItem item = (AdItem) adItem;
        AdModuleInfoBean bean = item.mAdModuleInfoBean;
        AdSdkApi.sdkAdShowStatistic(context, bean.getModuleDataItemBean(), (SdkAdSourceAdWrapper) bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), null);
    }

    @Override
    public long calculateCDays(Context context, Env env) {
        return AdSdkApi.calculateCDays(context, env.getInstallTimestamp());
    }

    @Override
    public void setTestServer(boolean isTestServer) {
        AdSdkApi.setTestServer(isTestServer);
    }

}
