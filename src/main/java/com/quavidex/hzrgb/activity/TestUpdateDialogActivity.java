/*
 * Shows an update prompt for an AppUpdateInfo passed in the intent, downloads the new APK through
 * the Baidu auto-update SDK when the user confirms, and offers to install it. Confirming starts
 * the download and switches the layout to a progress view. The inner callback then moves the
 * progress bar, records the downloaded file path and, on stop, reveals the install controls and
 * starts installation. apkPath is shared between the callback and the install button, so
 * installing needs onDownloadComplete to have stored a path first.
 */
package com.quavidex.hzrgb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.quavidex.hzrgb.R;

import java.text.DecimalFormat;

public class TestUpdateDialogActivity extends BaseHomeActivity implements View.OnClickListener{

    @BindView(R.id.lay_progressbar)LinearLayout layProgress;
    @BindView(R.id.lay_btn)LinearLayout LayBtn;
    @BindView(R.id.lay_install) LinearLayout layInstall;
    @BindView(R.id.tv_size)TextView tv_size;
    @BindView(R.id.lay_tip)LinearLayout layTip;
    @BindView(R.id.pb_update)ProgressBar pb_progress;
    @BindView(R.id.img_close) ImageView imgClose;
    @BindView(R.id.lay_close)LinearLayout layClose;
    @BindView(R.id.tv_tip)TextView tv_tip;
    @BindView(R.id.tv_title)TextView tv_title;
    //缓存更新相关信息的数据结构
    private AppUpdateInfo appUpdateInfo;
    //下载好的apk文件路径
    private String apkPath;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_testupdatedialog;

    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {

        // The extra must be present: the size line below dereferences appUpdateInfo without a null
        // check, and the download call reuses it.
        appUpdateInfo = getIntent().getParcelableExtra("info");
        // A max of 100 lets the percent value from onPercent be written straight into the bar.
        pb_progress.setMax(100);
        DecimalFormat df = new DecimalFormat("0.00");
        // Size is shown in MiB with two decimals. For example, 5,242,880 bytes gives "5.00MB", and
        // 524,288 bytes gives "0.50MB".
        tv_size.setText(df.format(appUpdateInfo.getAppSize() / (1024.0 * 1024)) + "MB");
        }


    /**
     * Butter Knife routes clicks on these four ids here; cancel and the close icon both just
     * finish the activity.
     */
    @Override
       @OnClick({R.id.tv_cancel, R.id.tv_done,R.id.img_close,R.id.tv_install })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_done:
                BDAutoUpdateSDK.cpUpdateDownload(this, appUpdateInfo, new MyCPUpdateDownloadCallback()); //调用SDK提供下载的方法来下载最新版本
                // Hides the button row and shows the progress bar, and swaps the title for the
                // downloading tip.
                LayBtn.setVisibility(View.GONE);
                layProgress.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
                layTip.setVisibility(View.VISIBLE);
                tv_tip.setText(getResources().getString(R.string.tip_downloading));
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_install:
                installApk();
                break;
            default:
                break;
        }
    }
    private void installApk() {
        BDAutoUpdateSDK.cpUpdateInstall(TestUpdateDialogActivity.this, apkPath);//要安装的apk文件路径
    }
    private class MyCPUpdateDownloadCallback implements CPUpdateDownloadCallback {
        @Override
        public void onDownloadComplete(String apkpath) {
            apkPath = apkpath;       //获取下载好的apk路径
        }
        @Override
        public void onStart() {
        }
        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {

            pb_progress.setProgress(percent);
            Log.e("baidu",percent+"");
        }
        @Override
        public void onFail(Throwable error, String content) {
            Toast.makeText(TestUpdateDialogActivity.this, TestUpdateDialogActivity.this.getString(R.string.update_load_fail), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStop() {
            // Reveals the install and close controls and calls installApk at once, which uses
            // whatever path onDownloadComplete stored; apkPath stays null if that method has not
            // run.
            layInstall.setVisibility(View.VISIBLE);
            layTip.setVisibility(View.GONE);
            layClose.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getString(R.string.tip_downloaded));
            installApk();
        }
    }
}
