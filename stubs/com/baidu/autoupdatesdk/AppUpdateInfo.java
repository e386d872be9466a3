// Stand-in for the outside update SDK's version info (no registry serves the SDK), written from the
// app's calls in MainActivity and TestUpdateDialogActivity.
package com.baidu.autoupdatesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest version the update server offers (see {@link BDAutoUpdateSDK} for the answer's
 * format). Parcelable, so it can travel in an Intent extra.
 */
public class AppUpdateInfo implements Parcelable {

    private final String versionName;
    private final long size;
    /** Absolute address of the APK, read by the download. */
    final String apkUrl;

    AppUpdateInfo(String versionName, long size, String apkUrl) {
        this.versionName = versionName;
        this.size = size;
        this.apkUrl = apkUrl;
    }

    public String getAppVersionName() {
        return versionName;
    }

    /** The APK's size in bytes. */
    public long getAppSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeLong(size);
        dest.writeString(apkUrl);
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in.readString(), in.readLong(), in.readString());
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
