/*
 * Declares what the host must supply: ids, channels, install and user details, the server choice
 * and plugin details, each read through a getter.
 */
package flow.frame.lib;

/**
 * The host's init parameters as the statistics and ad helpers read them.
 */
public interface Env {
    String getCID();

    String getChannel();

    String getDataChannel();

    int get105StatisticsProductId();

    String getClientBuychannel();

    long getInstallTimestamp();

    boolean isUpgradeUser();

    Integer getUserFrom();

    boolean isTestServer();

    String getPluginPackage();

    int getPluginVersionCode();

    boolean isPluginIntegration();
}
