/*
 * Samples the microphone while this page is shown and the main activity's position is 1.0. Each
 * buffer is drawn on a waveform view and passed with the chosen colour to MusicUtils.ReceFFt while
 * TAB_3 is active. onShowFragment drives this: setRece creates the RecordingThread once, then
 * either starts it (asking for RECORD_AUDIO if needed) and broadcasts ISRECORD_REC, or stops it
 * and broadcasts ISPLAYING. Eight colour swatches send a fixed colour with x/y values through
 * mBleManager, and the chosen swatch gets a black outline.
 */
package com.quavidex.hzrgb.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.MusicUtils;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;
import com.quavidex.hzrgb.utils.recording.AudioDataReceivedListener;
import com.quavidex.hzrgb.utils.recording.RecordingThread;
import com.quavidex.hzrgb.utils.recording.WaveformView;

public class RecordFragment extends BaseHomeFragment {
    @BindView(R.id.main_wv_waveform)
    WaveformView mWvWaveform;

    private RecordingThread mRecordingThread;
    /**
     * Matched in onRequestPermissionsResult to start recording after a grant.
     */
    private static final int REQUEST_RECORD_AUDIO = 13;
    /**
     * Kept after the record broadcast, so hiding only broadcasts ISPLAYING when a record broadcast
     * was sent earlier.
     */
    private Intent intent;
    /**
     * Original background of the outlined swatch, restored by setBg when another swatch is picked.
     */
    private Drawable mDrawable;
    private boolean mIsShow;
    private String mReadColor = "ffffff";
    /**
     * setBg uses the same index in this array and in mColors, e.g. index 2 outlines R.id.red
     * filled with #ffFE0100.
     */
    @BindViews({R.id.white, R.id.yellow, R.id.red, R.id.blue, R.id.green,
            R.id.cyan, R.id.purple, R.id.tv_black})
    TextView[] mTextViews;

    private final String[] mColors = {"#ffFFFFFF", "#ffFFFF00", "#ffFE0100",
            "#ff0001FE", "#ff00FF01", "#ff00FFFF", "#ffFF01FD",
            "#ffFF6700", "#ff000000"};

    /**
     * Index of the swatch currently outlined; starts at 0.
     */
    private int oldSelectNum;
    private String mOldReadColor = "FFFFFF";
    private RelativeLayout[] mRelativeLayout;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        // Recording is started or stopped before the colour is re-read.
        setRece(isShow);
        readColor();
    }

    //采样控制
    private void setRece(boolean isShow) {
        intiRece();
        // Position must equal exactly 1.0F; any other value takes the stop branch.
        if (isShow && MainActivity.getInstance() != null
                && MainActivity.getInstance().getPosition() == 1.0F) {
            // Skips starting when the thread already reports recording.
            if (!mRecordingThread.recording()) {
                startAudioRecordingSafe();
            }
            intent = new Intent();
            intent.setAction(Constants.ISRECORD_REC);
            getActivity().sendBroadcast(intent);
        } else {
            if (intent != null) {
                intent.setAction(Constants.ISPLAYING);
                getActivity().sendBroadcast(intent);
            }
            if (mRecordingThread != null) {
                mRecordingThread.stopRecording();
            }
        }
    }

    //实例化采样线程
    private void intiRece() {
        if (mRecordingThread == null) {
            // Only the overload with a length does work; the other is left empty.
            mRecordingThread = new RecordingThread(new AudioDataReceivedListener() {
                @Override
                public void onAudioDataReceived(short[] data) {
                }

                @Override
                public void onAudioDataReceived(short[] data, long len) {
                    // A buffer is drawn and turned into colour only while the waveform view is
                    // bound and the main activity reports TAB_3.
                    if (mWvWaveform != null)
                        if (MainActivity.getInstance() != null)
                            if (MainActivity.getInstance().getTitlePosition() == Constants.TAB_3) {
                                mWvWaveform.setSamples(data);
                                MusicUtils.ReceFFt(data, mReadColor, mBleManager, len);
                            }
                }
            });
        }
    }

    //视图点击
    @OnClick({R.id.tv_red, R.id.tv_green, R.id.tv_blue, R.id.tv_yellow,
            R.id.tv_cyan, R.id.tv_purple, R.id.tv_orange, R.id.tv_white})
    public void onViewClicked(View view) {
        // Each case outlines one swatch and sends its colour with two fixed coordinates converted
        // by TextUtil.pxToDp; e.g. red uses index 2, FE0100, 180 and 106.
        switch (view.getId()) {
            case R.id.tv_red:
                setBg(2);
                choseColor("FE0100",
                        TextUtil.pxToDp(180), TextUtil.pxToDp(106));
                break;
            case R.id.tv_green:
                setBg(4);
                choseColor("00FF01",
                        TextUtil.pxToDp(58), TextUtil.pxToDp(35));
                break;
            case R.id.tv_blue:
                setBg(3);
                choseColor("0001FE",
                        TextUtil.pxToDp(72), TextUtil.pxToDp(180));
                break;
            case R.id.tv_yellow:
                setBg(1);
                choseColor("FFFF00",
                        TextUtil.pxToDp(150), TextUtil.pxToDp(40));
                break;
            case R.id.tv_cyan:
                setBg(5);
                choseColor("00FFFF",
                        TextUtil.pxToDp(23), TextUtil.pxToDp(114));
                break;
            case R.id.tv_purple:
                setBg(6);
                choseColor("FF01FD",
                        TextUtil.pxToDp(150), TextUtil.pxToDp(170));
                break;
            case R.id.tv_orange:
                setBg(7);
                choseColor("FF6700",
                        TextUtil.pxToDp(170), TextUtil.pxToDp(67));
                break;
            case R.id.tv_white:
                setBg(0);
                choseColor("FFFFFF",
                        TextUtil.pxToDp(103), TextUtil.pxToDp(103));
                break;
        }
    }

    //封包发送
    private void choseColor(String hexStrColor, float x, float y) {
        // Stored so later microphone buffers use the picked colour, until readColor replaces it on
        // the next show.
        mReadColor = hexStrColor;
        mBleManager.setColor(x, y, hexStrColor, 100);
    }

    //点击颜色边框变黑
    private void setBg(int selectnum) {
        // On the first pick mDrawable is null, so no swatch is restored.
        if (mDrawable != null) {
            mTextViews[oldSelectNum].setBackground(mDrawable);
        }
        // Saved before replacement so the next pick can put it back.
        mDrawable = mTextViews[selectnum].getBackground();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(mColors[selectnum]));
        drawable.setStroke(Constants.STROKE, Color.BLACK);
        mTextViews[selectnum].setBackground(drawable);
        oldSelectNum = selectnum;
    }

    //录音
    private void startAudioRecordingSafe() {
        // Records at once when RECORD_AUDIO is granted; otherwise asks for it and leaves starting
        // to the permission callback.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            mRecordingThread.startRecording();
        } else {
            requestMicrophonePermission();
        }
    }

    //录音权限获取
    private void requestMicrophonePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.RECORD_AUDIO)) {
            // When the system says a rationale is due, the request is made only after the user
            // taps OK, and the bar stays until then.
            Snackbar.make(mWvWaveform, "Microphone access is required in order to record audio",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment's own requestPermissions routes the result to this
                            // fragment's onRequestPermissionsResult.
                            requestPermissions(
                                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                        }
                    })
                    .show();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    //权限回调，用于录音
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO: {
                // Only a grant starts recording; a denial or an empty result leaves the thread
                // idle.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mRecordingThread.startRecording();

                }
            }
        }
    }

    //读取颜色
    private void readColor() {
        // Replaces any swatch choice with the stored colour on each show, but only when a BLE
        // manager is present.
        if (mBleManager != null) {
            mReadColor = SharePreferecnceUtil.getRecordRGBBright();
        }
    }


}
