// Stand-in for the outside update SDK's check callback (no registry serves the SDK), written from
// the app's calls in MainActivity.
package com.baidu.autoupdatesdk;

/**
 * Receives the update server's answer to {@link BDAutoUpdateSDK#cpUpdateCheck}, on the main thread.
 */
public interface CPCheckUpdateCallback {

    /**
     * @param info       the latest version the server offers
     * @param infoForInstall always null in this stand-in: it keeps no earlier downloads
     */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
