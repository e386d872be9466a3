/*
 * Edits the color list of one saved scene light mode and saves it back. The caller passes a slot
 * index and a SolidColor. initAllMembersData loads the colors and the mode into the
 * LinearSelsectView, where a value of 4 means fade (gradient) and any other value means flash.
 * Colors come from two sources: drags on the color picker disk, throttled in initDisk's listener,
 * and eight preset buttons that each add a fixed hex color and store a disk position in queryXY
 * for the next initDisk. Saving writes the list and mode through SharePreferecnceUtil under the
 * same slot and returns Constants.resultCode to the caller.
 */
package com.quavidex.hzrgb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.entity.SolidColor;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;
import com.quavidex.hzrgb.widget.ColorPickerView;
import com.quavidex.hzrgb.widget.LinearSelsectView;

/**
 * 情景灯模式编辑
 */
public class ColorEditActivity extends BaseHomeActivity {

    @BindView(R.id.tv_black)
    TextView mTvBlack;
    @BindView(R.id.tv_mode)
    ImageView mTvMode;
    @BindView(R.id.linear_selsect_view)
    LinearSelsectView mLinearSelsectView;
    @BindView(R.id.colorPickerDisk)
    ColorPickerView mColorPickerDisk;
    @BindView(R.id.tv_white)
    RelativeLayout mWhite;
    @BindView(R.id.tv_yellow)
    RelativeLayout mYellow;
    @BindView(R.id.tv_red)
    RelativeLayout mRed;
    @BindView(R.id.tv_blue)
    RelativeLayout mBlue;
    @BindView(R.id.tv_green)
    RelativeLayout mGreen;
    @BindView(R.id.tv_cyan)
    RelativeLayout mCyan;
    @BindView(R.id.tv_purple)
    RelativeLayout mPurple;
    @BindView(R.id.tv_orange)
    RelativeLayout mOrange;
    @BindView(R.id.white)
    TextView mTvWhite;
    @BindView(R.id.lay_title)
    LinearLayout mlayTitle;
    /**
     * Slot index from the intent, or -1 when the extra is absent; it is passed unchanged to
     * setSolidColor on save.
     */
    private int mSolidposition;
    private RelativeLayout[] mRelativeLayout;
    private String color;
    /**
     * Throttle counter for move callbacks from the disk; it is reset to 0 whenever a color is
     * added.
     */
    private int count;
    private int selectNum;
    private boolean isChangeColor;
    /**
     * Disk position as "x,y" text, written by choseColor and read by initDisk; it is null until a
     * preset is chosen.
     */
    private String queryXY;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_color_edit;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mTvBlack.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_bg_white));
        mTvWhite.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_bg_black));
        mlayTitle.setPadding(0, getStatusBarHeight(), 0, 0);
        // The array order matches the selectNum indices passed to setBg: white 0, yellow 1, red 2,
        // blue 3, green 4, cyan 5, purple 6, orange 7.
        mRelativeLayout = new RelativeLayout[]{mWhite, mYellow, mRed, mBlue, mGreen, mCyan, mPurple, mOrange};
        Intent intent = getIntent();
        mSolidposition = intent.getIntExtra(Constants.SOLIDPOSITION, -1);
        // The SolidColor extra must be present: if it is null, the next line throws before the
        // disk is set up.
        SolidColor solidColor = (SolidColor) intent.getSerializableExtra(Constants.SOLIDCOLOR);
        // Only the value 4 turns gradient on. The same test picks the fade or flash icon below, so
        // the icon and the flag start in step.
        mLinearSelsectView.setLinearGradient(solidColor.isLinearGradient() == 4);
        mLinearSelsectView.setColorList(solidColor.getSolidColor());
        TextUtil.setImageResourceTag(mTvMode, solidColor.isLinearGradient() == 4 ? R.drawable.ic_mode_fade : R.drawable.ic_mode_flash);
        initDisk();
    }

    /**
     * 上色盘
     */
    private void initDisk() {
        // On the first call, from initAllMembersData, queryXY is still null; after a preset is
        // chosen it holds the point that choseColor built.
        mColorPickerDisk.setPoint(queryXY);
        mColorPickerDisk.invalidate();
        // Each call installs a new listener in place of the old one, and count keeps its value
        // across calls.
        mColorPickerDisk.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int colorText, String hexStrColor, float x, float y, int action) {
                // On ACTION_UP, the color is added at once and the throttle resets.
                // Otherwise only one callback in eleven adds a color: count climbs 0→10 over ten
                // calls, and the eleventh call adds and resets it to 0.
                if (action == MotionEvent.ACTION_UP) {
                    color = hexStrColor;
                    mLinearSelsectView.addColor(color);
                    count = 0;
                } else {
                    if (count == 10) {//十次获取一次
                        color = hexStrColor;
                        mLinearSelsectView.addColor(color);
                        count = 0;
                    } else {
                        count++;
                    }
                }
            }
        });
    }

    /**
     * Below API 16 (JELLY_BEAN) this does nothing, so the button keeps its old background.
     */
    private void setBackground(RelativeLayout mbg, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mbg.setBackground(drawable);
        }
    }

    @OnClick({R.id.tv_white, R.id.tv_yellow, R.id.tv_red, R.id.tv_blue, R.id.tv_green, R.id.tv_cyan, R.id.tv_purple, R.id.tv_orange, R.id.tv_clear, R.id.tv_mode, R.id.tv_cancel, R.id.tv_over})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Leaves without saving or setting a result, so edits made here are dropped.
            case R.id.tv_cancel://取消
                finish();
                break;
            case R.id.tv_over://保存

                // The mode is written as 4 for gradient and 1 otherwise, which matches the test in
                // initAllMembersData.
                SharePreferecnceUtil.setSolidColor(mSolidposition, mLinearSelsectView.isLinearGradient() ? 4 : 1, mLinearSelsectView.getColorList());
                setResult(Constants.resultCode);
                finish();
                break;
            case R.id.tv_mode:
                // The icon and the flag are toggled together; only the flag is read when saving.
                TextUtil.changeSrc(mTvMode, R.drawable.ic_mode_flash, R.drawable.ic_mode_fade);
                mLinearSelsectView.setLinearGradient(!mLinearSelsectView.isLinearGradient());
                break;
            case R.id.tv_clear://清除颜色
                mLinearSelsectView.clearColor();
                break;
            case R.id.tv_red:
                // Each preset adds its hex color through choseColor, then setBg re-points the disk
                // at the stored coordinates.
                choseColor("FE0100", TextUtil.pxToDp(180.0F), TextUtil.pxToDp(106.0F));
                setBg(mRed, 2);//红
                break;
            case R.id.tv_green:
                choseColor("00FF01", TextUtil.pxToDp(58.0F), TextUtil.pxToDp(35.0F));
                setBg(mGreen, 4);//绿
                break;
            case R.id.tv_blue:
                choseColor("0001FE", TextUtil.pxToDp(72.0F), TextUtil.pxToDp(180.0F));
                setBg(mBlue, 3);//蓝
                break;
            case R.id.tv_yellow:
                choseColor("FFFF00", TextUtil.pxToDp(150.0F), TextUtil.pxToDp(40.0F));
                setBg(mYellow, 1);//黄
                break;
            case R.id.tv_cyan:
                choseColor("00FFFF", TextUtil.pxToDp(23.0F), TextUtil.pxToDp(114.0F));
                setBg(mCyan, 5);//青
                break;
            case R.id.tv_purple:
                choseColor("FF01FD", TextUtil.pxToDp(150.0F), TextUtil.pxToDp(170.0F));
                setBg(mPurple, 6);//紫
                break;
            case R.id.tv_orange:
                choseColor("FF6700", TextUtil.pxToDp(170.0F), TextUtil.pxToDp(67.0F));
                setBg(mOrange, 7);//橙
                break;
            case R.id.tv_white:
                // White has index 0, so setBg does not re-run initDisk here; queryXY is still
                // stored and used by the next initDisk call.
                choseColor("000001", TextUtil.pxToDp(103.0F), TextUtil.pxToDp(103.0F));
                setBg(mWhite, 0);//白
                break;
        }
    }

    /**
     * Example: with x 60.0 and y 35.0, the float concatenation gives queryXY "60.0,35.0".
     */
    private void choseColor(String hexStrColor, float x, float y) {
        color = hexStrColor;
        mLinearSelsectView.addColor(color);
        queryXY = x + "," + y;
    }

    /**
     * 取消背景
     */
    private void setCancleBg(RelativeLayout mbg) {
        setBackground(mbg, null);
    }

    /**
     * 设置背景
     */
    private void setBg(RelativeLayout mbg, int selectNum) {
        // selectNum is kept in the field; a non-zero index re-runs initDisk, which moves the disk
        // marker to queryXY and redraws it.
        this.selectNum = selectNum;
        if (selectNum != 0)
            initDisk();
    }

    /**
     * 取消所有背景
     */
    private void setCancleAllBg() {
        // Clears the backgrounds of all eight preset buttons through setCancleBg, which passes
        // null to setBackground.
        setCancleBg(mWhite);
        setCancleBg(mBlue);
        setCancleBg(mGreen);
        setCancleBg(mPurple);
        setCancleBg(mOrange);
        setCancleBg(mRed);
        setCancleBg(mCyan);
        setCancleBg(mYellow);
    }

}
