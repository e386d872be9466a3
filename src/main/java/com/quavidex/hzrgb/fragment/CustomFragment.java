/*
 * Drives an LED color screen: the user picks a color from eight swatches or from a color-wheel
 * disk, and sets brightness and speed with two seek bars, and each change goes out through
 * mBleManager. Picks flow through choseColor. Slider moves flow through setProgress and
 * setModeSpeedLight, which end either in setColorFade or in a separate speed or level command, and
 * every send reads both bars' current progress. Shared state is the current hex color, the
 * highlighted swatch index with its saved background, and mBleManager.isOpenCrol, which chooses
 * between those two send paths. initAllMembersData dereferences the bound views, so binding must
 * be done before it runs.
 */
package com.quavidex.hzrgb.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;
import com.quavidex.hzrgb.widget.ColorPickerView;

/**
 * 灯光彩色灯
 */

public class CustomFragment extends BaseHomeFragment {

    private static final String TAG = "LightFragment";
    @BindView(R.id.colorPickerDisk)
    ColorPickerView colorDisk;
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

    @BindView(R.id.seekBar_light)
    SeekBar mSeekBarLight;
    @BindView(R.id.seekBar_speed)
    SeekBar mSeekBarSpeed;

    /**
     * Eight swatch text views in the same order as mRelativeLayout (white first); index 7 is the
     * tv_black view. setBg indexes this array and mColors with the same number.
     */
    @BindViews({R.id.white, R.id.yellow, R.id.red, R.id.blue, R.id.green, R.id.cyan, R.id.purple, R.id.tv_black})
    TextView[] mTextViews;

    // 第一个白色，第二个黄色，依次往下排列
    RelativeLayout[] mRelativeLayout = {};
    /**
     * Runs the delayed refresh when the page is shown and the delayed disk send after a drag ends.
     */
    Handler mHandler = new Handler();
     /**
      * Used only for the 150 ms send after a seek bar is released.
      */
     Handler mHandlerSeekBar = new Handler();
    // 当前对象
    private static CustomFragment mInstance;
    /**
     * Counts move events on the disk; every 11th one sends a color (see initDisk).
     */
    private int count = 0;

    private String r = "FF", g = "FF", b = "FF",w="255";
    /**
     * Index of the highlighted swatch into mRelativeLayout, mTextViews and mColors. It is -1 until
     * a swatch is clicked, and while it is -1 the brightness bar leaves every swatch's alpha
     * alone.
     */
    private int selectNum = -1;
    /**
     * Current color as six hex digits without '#'. Every send uses it, and readColor falls back to
     * FFFFFF when the manager returns null.
     */
    private String color = "FFFFFF";
    /**
     * Original background of mTextViews[oldSelectNum], kept so the bordered drawable can be
     * swapped back out; null until the first swatch is picked.
     */
    private Drawable mDrawable;
    private int oldSelectNum;
    private RelativeLayout mSelsectColor;
    private int progressNum;
    private boolean isTouch;
    private boolean isColor;
    private String queryXY;
    // 颜色样式
    private final String[] mColors = new String[]{"#ffFFFFFF", "#ffFFFF00", "#ffFE0100", "#ff0001FE", "#ff00FF01", "#ff00FFFF",
            "#ffFF01FD", "#ffFF6700", "#ff000000"};

    // 返回当前对象
    public static CustomFragment getmInstance() {
        // Static handle set in initAllMembersData and cleared in onDestroy, so callers get null
        // outside that span.
        return mInstance;
    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_custom;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mInstance = this;
        // Built here, not at the field, because the bound views are still null when field
        // initializers run. The order must match the indices that onClick passes to setBg.
        mRelativeLayout = new RelativeLayout[]{mWhite, mYellow, mRed, mBlue, mGreen, mCyan, mPurple, mOrange};
        // Both bars start at full, and they are set before the listeners are attached, so this
        // initial value sends nothing.
        mSeekBarLight.setProgress(255);

        mSeekBarSpeed.setProgress(255);

        mSeekBarLight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over drags on the brightness bar; returning false
                // lets the SeekBar still handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mSeekBarLight.setOnSeekBarChangeListener(mSeekBarBrightChangeListener);

        mSeekBarSpeed.setOnSeekBarChangeListener(mSeekBarSpeedChangeListener);
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Throttled, so only multiples of 5 reach the device while dragging.
            setProgress(progress, Constants.SPEED);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            // Sends the final value on release, because throttling may skip it: a release at 127
            // leaves 125 as the last value sent during the drag.
            setTounchUpProgress(Constants.SPEED);
        }
    };
    private SeekBar.OnSeekBarChangeListener mSeekBarBrightChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgress(progress, Constants.LEVEL);
            Log.e(TAG, "progress" + progress);

            // Dims the disk with brightness; getAlpha keeps it at an alpha of at least 0.6.
            colorDisk.setAlpha(getAlpha(progress));

            // Only the highlighted swatch follows the brightness bar; onClick puts every swatch
            // back to full alpha before picking.
            if(selectNum!=-1){
                mRelativeLayout[selectNum].setAlpha(getAlpha(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            setTounchUpProgress(Constants.LEVEL);
        }
    };


    private void setTounchUpProgress() {
        mHandlerSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setColorFade();
                mHandlerSeekBar.removeCallbacks(this);
            }
        }, 150);
    }

    private void setTounchUpProgress(final int type) {
        // Waits 150 ms after release, then sends using the bars' progress at that moment rather
        // than a value captured at release.
        mHandlerSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setModeSpeedLight(type);
                mHandlerSeekBar.removeCallbacks(this);
            }
        }, 150);
    }


    private void setProgress(int progress) {
        if (progress == 0) {
            setColorFade();
        } else if (progress % 5 == 0 && progress != 100 && progress > 0) {
            setColorFade();
        } else if (progress == 100) {
            setColorFade();
        }
    }
    /**
     * Together the three branches send exactly when progress is a multiple of 5 (0, 5, ..., 255).
     * For example, 12 is skipped and 15 sends.
     */
    private void setProgress(int progress,int type) {
        if (progress == 0) {
            setModeSpeedLight(type);
        } else if (progress % 5 == 0 && progress != 255 && progress > 0) {
            setModeSpeedLight(type);
        } else if (progress == 255) {
            setModeSpeedLight(type);
        }
    }


    /**
     * Sends the color plus both bars' current progress. setOP must run before setRGB so that it
     * compares against the manager's previous mode, not the one about to be written.
     */
    private void setColorFade() {
        setOP();
        mBleManager.setRGB(SharePreferecnceUtil.getLedSelect());
        mBleManager.setColorFade(color, mSeekBarLight.getProgress(), mSeekBarSpeed.getProgress());
    }

    // 第一个值 为0 表示修改 速度  1表示亮度
    private void setModeSpeedLight(int type) {
        // Once isOpenCrol is true, every slider change goes out as a full color fade; nothing in
        // this class sets it back to false.
        if (mBleManager.isOpenCrol) {
            setColorFade();
        } else {
            if (type == Constants.SPEED) {
                // A speed below 2 (0 or 1) switches to the mode-control command with both values
                // and sets isOpenCrol, so later slider moves take the color-fade path above.
                if (mSeekBarSpeed.getProgress() < 2) {
                    mBleManager.isOpenCrol = true;
                    mBleManager.setModeControl(mSeekBarSpeed.getProgress(), mSeekBarLight.getProgress());
                } else {
                    mBleManager.setModeSpeed(mSeekBarSpeed.getProgress());
                }
            } else if (type == Constants.LEVEL) {
                // Sends brightness alone, leaving the color untouched.
                mBleManager.setModeLevel(mSeekBarLight.getProgress());
            }
        }
    }


    public void reset(boolean isChecked) {
        // Resends the current color only when the requested state differs from the manager's
        // isRGB; equal values do nothing.
        if (isChecked != mBleManager.isRGB())
            setColorFade();
    }


    @Override
    protected void onShowFragment(boolean isVisibleToUser) {
        super.onShowFragment(isVisibleToUser);
        if (isVisibleToUser) {
            // After 150 ms on mHandler, reads and sends the device's color, then redraws the disk
            // at the saved point.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readColor();
                    initDisk();
                    mHandler.removeCallbacks(this);
                }
            }, 150);
        } else {
            // Leaving the page sets the manager back to RGB mode, the same value MusicFragment
            // sets when it appears.
            mBleManager.setRGB(true);
        }

    }

    private void choseColor(String strColor, float x, float y) {
        // Stores the pick so later slider sends reuse it; x and y carry the disk position along
        // with the color.
        color = strColor;
        setOP();
        mBleManager.setRGB(SharePreferecnceUtil.getLedSelect());
        mBleManager.setColorFade(x, y, strColor, mSeekBarLight.getProgress(), mSeekBarSpeed.getProgress());
    }

    private void setOP() {
        // Marks control as open when the stored LED choice disagrees with the manager's current
        // mode. Callers then call setRGB with the stored choice, so this check has to come first.
        if (SharePreferecnceUtil.getLedSelect() != mBleManager.isRGB()) {
            mBleManager.isOpenCrol = true;
        }
    }

    @OnClick({R.id.tv_white, R.id.tv_yellow, R.id.tv_red, R.id.tv_blue, R.id.tv_green, R.id.tv_cyan, R.id.tv_purple, R.id.tv_orange})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Resets every swatch to full alpha first, so only the new pick is dimmed by brightness.
        setCancleAllBg();
        switch (v.getId()) {
            case R.id.tv_red:
                setBg(mRed, 2);
                // Each case sends a hex color and a fixed disk position converted by
                // TextUtil.pxToDp; initDisk then redraws the disk from the saved point.
                choseColor("FE0100", TextUtil.pxToDp(180), TextUtil.pxToDp(106));
                initDisk();
                break;
            case R.id.tv_green:
                setBg(mGreen, 4);
                choseColor("00FF01", TextUtil.pxToDp(58), TextUtil.pxToDp(35));
                initDisk();
                break;
            case R.id.tv_blue:
                setBg(mBlue, 3);
                choseColor("0001FE", TextUtil.pxToDp(72), TextUtil.pxToDp(180));
                initDisk();
                break;
            case R.id.tv_yellow:
                choseColor("FFFF00", TextUtil.pxToDp(150), TextUtil.pxToDp(40));
                setBg(mYellow, 1);
                initDisk();
                break;
            case R.id.tv_cyan:
                setBg(mCyan, 5);
                choseColor("00FFFF", TextUtil.pxToDp(23), TextUtil.pxToDp(114));
                initDisk();
                break;
            case R.id.tv_purple:
                setBg(mPurple, 6);
                choseColor("FF01FD", TextUtil.pxToDp(150), TextUtil.pxToDp(170));
                initDisk();
                break;
            case R.id.tv_orange:
                setBg(mOrange, 7);
                choseColor("FF6700", TextUtil.pxToDp(170), TextUtil.pxToDp(67));
                initDisk();
                break;
            case R.id.tv_white:
                choseColor("FFFFFF", TextUtil.pxToDp(103), TextUtil.pxToDp(103));
                setBg(mWhite, 0);
                initDisk();
                break;
        }
    }


    // 读取颜色值
    private void readColor() {
        color = mBleManager.readColor();
        if (color == null) {
            color = "FFFFFF";
        }
        Log.e("CXJ", "color====" + color);
        // Sends the read color right away with both bars' current values.
        setColorFade();
    }

    // 设置选中边框
    private void setBg(RelativeLayout mbg, int selectNum) {
        this.selectNum = selectNum;
        // Alpha follows brightness, so at progress 0 the picked swatch shows at 0.6.
        mbg.setAlpha(getAlpha(mSeekBarLight.getProgress()));
        setBg(selectNum);
    }

    private void setBg(int selectNum) {
        // Restores the previous swatch's original background before capturing the new one. In this
        // order, reselecting the same swatch still captures its original drawable rather than the
        // bordered one.
        if (mDrawable != null) {
            mTextViews[oldSelectNum].setBackground(mDrawable);
        }
        mDrawable = mTextViews[selectNum].getBackground();
        GradientDrawable drawable = new GradientDrawable();
        // The fill comes from mColors at the same index; for example, index 2 gives #ffFE0100,
        // with a black stroke of width Constants.STROKE.
        drawable.setColor(Color.parseColor(mColors[selectNum]));
        drawable.setStroke(Constants.STROKE, Color.BLACK);
        mTextViews[selectNum].setBackground(drawable);
        oldSelectNum = selectNum;
    }


    // 设置取消选中边框
    private void setCancleBg(RelativeLayout mbg) {
        mbg.setAlpha(1f);
    }

    /**
     * Midpoint example: progress 128 gives 0.6 + 0.502 × 0.4 ≈ 0.80.
     */
    private float getAlpha(int progress) {
        // Maps the 0..255 bar: progress 0 → 0.6, 255 → 1.0.
        return (float) (0.6 + ((progress / 255f) * 0.4));
    }

    // 取消所有边框
    private void setCancleAllBg() {
        setCancleBg(mWhite);
        setCancleBg(mBlue);
        setCancleBg(mGreen);
        setCancleBg(mPurple);
        setCancleBg(mOrange);
        setCancleBg(mRed);
        setCancleBg(mCyan);
        setCancleBg(mYellow);
    }

    private void initDisk() {
        // Draws the marker at the saved point, then attaches a fresh listener whose mDownColor
        // starts out null on each call.
        queryXY = SharePreferecnceUtil.getdateXY();
        Log.e(TAG, "====================" + queryXY);
        colorDisk.setPoint(queryXY);
        colorDisk.invalidate();
        //选择颜色盘回调监听
        colorDisk.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            private String mDownColor;

            @Override
            public void onColorChanged(int colorText, final String resultStr, final float x, final float y, int action) {
                // Any disk event removes the highlighted swatch's border by putting back its saved
                // background; selectNum and the swatch's alpha stay as they are.
                if(selectNum!=-1) {
                    if (mDrawable != null) {
                        mTextViews[oldSelectNum].setBackground(mDrawable);
                    }
                }


                // On release, the color is sent again after 160 ms only if it differs from the one
                // sent on press, so a tap without movement sends once.
                if(action==MotionEvent.ACTION_UP){
                    if(!TextUtils.equals(mDownColor, resultStr)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                choseColor(resultStr, x, y);
                                mHandler.removeCallbacks(this);
                            }
                        }, 160);
                    }
                    // Restarts the move throttle for the next drag.
                    count = 0;
                }else if (action == MotionEvent.ACTION_DOWN) {
                    // A press sends at once and remembers the color for the comparison on release.
                    choseColor(resultStr, x, y);
                mDownColor=resultStr;
                } else {
                    // Move events are throttled: count climbs from 0 to 10, and the event that
                    // finds it at 10 sends and resets it, giving one send per 11 moves.
                    if (count == 10) {
                        choseColor(resultStr, x, y);
                        count = 0;
                    }else{
                        count++;
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped with the fragment, so the static field keeps no old views alive.
        mInstance = null;
    }
}
