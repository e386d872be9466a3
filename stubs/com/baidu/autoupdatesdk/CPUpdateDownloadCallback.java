// Stand-in for the outside update SDK's download callback (no registry serves the SDK), written
// from the app's calls in TestUpdateDialogActivity.
package com.baidu.autoupdatesdk;

/**
 * Progress of {@link BDAutoUpdateSDK#cpUpdateDownload}, reported on the main thread: onStart, then
 * onPercent as the bytes come, then onDownloadComplete(path) and onStop, or onFail.
 */
public interface CPUpdateDownloadCallback {

    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String content);

    void onStop();
}
