/*
 * Drives a grid of color presets and three sliders that send lighting mode commands through
 * mBleManager. The presets live in mSolidColorlist. Each time the fragment resumes, they are
 * reloaded from shared preferences, seeded with built-in entries when none are saved, and written
 * back; the grid's adapter shows that same list object. A tap selects a sendable entry and sends
 * it with the slider values through setModeControl, while a long tap opens ColorEditActivity,
 * whose result is read back from preferences. Slider moves are thinned before sending, and
 * releasing a slider resends its value 150 ms later.
 */
package com.quavidex.hzrgb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.activity.ColorEditActivity;
import com.quavidex.hzrgb.adapter.SolidColorAdapter;
import com.quavidex.hzrgb.entity.SolidColor;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 纯色
 */
public class SolidColorFragment extends BaseHomeFragment {

    @BindView(R.id.seekBar_interval)
    SeekBar mSeekBarInterval;
    @BindView(R.id.seekBar_brightness)
    SeekBar mSeekBarBrightness;
    @BindView(R.id.seekBar_speed)
    SeekBar mSeekBarSpeed;
    @BindView(R.id.grid_solidcolor)
    GridView mGridSolidcolor;

    private List<SolidColor> mSolidColorlist = new ArrayList<>();
    /**
     * Palette read by getColors; Addlist picks entries by their index in this array, so reordering
     * it changes every built-in preset.
     */
    private final String[] mColors = new String[]{"FFFFFF", "FFFF00", "FE0100", "0001FE", "00FF01", "00FFFF", "FF01FD",
            "FF6700", "000001"};
    /**
     * Index of the selected preset, or -1 for none; setModeControl sends nothing while it is -1.
     */
    private int mItemClickPosition = -1;
    private Animation mAnimation;
    private SolidColorAdapter mSolidColorAdapter;
    private Handler mHandlerSeekBar = new Handler();
    /**
     * Highlight ImageView of the last selected cell, kept so the next selection can clear its
     * background and animation.
     */
    private ImageView mView;

    private int REQUESTCODE = 100;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_solidcolor;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
        intiSolidColor();
        intiSeekBarlistenner();
    }

    @Override
    public void onResume() {
        super.onResume();

        SolidColor mSolidColor = SharePreferecnceUtil.getSolidColor();

        List<SolidColor> savedColors = SharePreferecnceUtil.getSolidJsonData();

        mSolidColorlist.clear();
        mSolidColorlist.addAll(savedColors);

        // When saved presets exist, the entry at the stored color's position is replaced by that
        // stored copy, so an edit saved elsewhere shows up; a position of -1 means there is
        // nothing to patch.
        if (mSolidColorlist.size() > 0) {
            if (mSolidColor.getSolidColorPosition() != -1) {
                mSolidColorlist.remove(mSolidColor.getSolidColorPosition());
                mSolidColorlist.add(mSolidColor.getSolidColorPosition(), mSolidColor);
            }

        } else {
            // Nothing is saved yet, so the twelve built-in presets are added, then three entries
            // with empty color lists, which a tap rejects until they are edited; a first launch
            // therefore shows 15 cells.
            Addlist();
            for (int i = 12; i < 15; i++) {
                mSolidColorlist.add(new SolidColor(1, new ArrayList<String>()));
            }
        }
        // Writes the merged list back so the next resume reads the same set, then refreshes the
        // grid.
        SharePreferecnceUtil.setSolidJsonData(mSolidColorlist);

        mSolidColorAdapter.notifyDataSetChanged();
    }

    Handler mHandler = new Handler();

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        // On becoming visible, RGB output is enabled first, and the current selection is resent
        // 150 ms later.
        if (isShow) {
            mBleManager.setRGB(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setModeControl();
                    mHandler.removeCallbacks(this);
                }
            }, 150);
        }
    }

    /**
     * Adds twelve presets. The first argument goes straight to SolidColor, and each array indexes
     * mColors, so {2, 4} takes the third and fifth strings.
     */
    private void Addlist() {
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{2, 4})));
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{3, 1})));
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{2, 6, 3})));
        mSolidColorlist.add(new SolidColor(1, getColors(new int[]{8, 2, 8, 7, 8, 1, 8, 4, 8, 5})));
        mSolidColorlist.add(new SolidColor(1, getColors(new int[]{2, 8, 4, 8})));
        mSolidColorlist.add(new SolidColor(1, getColors(new int[]{2, 7, 1, 4, 5, 3, 6})));

        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{2, 8})));
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{4, 8})));
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{3, 8})));

        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{2, 4})));
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{2, 8})));
        mSolidColorlist.add(new SolidColor(4, getColors(new int[]{7, 1, 4})));
    }


    /**
     * Maps each index to its mColors string, in order; an index of 9 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<String> getColors(int[] position) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < position.length; i++) {
            list.add(mColors[position[i]]);
        }
        return list;
    }


    /**
     * 纯色
     */
    private void intiSolidColor() {
        // The adapter holds mSolidColorlist itself, so the clear and addAll in onResume appear
        // after notifyDataSetChanged.
        mSolidColorAdapter = new SolidColorAdapter(getActivity(), mSolidColorlist);
        mGridSolidcolor.setAdapter(mSolidColorAdapter);
        mGridSolidcolor.setOnItemClickListener(mOnItemClickListener);
        mGridSolidcolor.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes both the index and the entry; the edit screen's result is read from
            // preferences in onActivityResult, not from the returned Intent.
            Intent mIntent = new Intent(getActivity(), ColorEditActivity.class);
            mIntent.putExtra(Constants.SOLIDPOSITION, position);
            mIntent.putExtra(Constants.SOLIDCOLOR, mSolidColorlist.get(position));
            startActivityForResult(mIntent, REQUESTCODE);

            return true;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("OnItemSelectedListener", "OnItemSelectedListener" + position);
            mItemClickPosition = position;

            // An entry counts as sendable only if it has at least one color and its first string
            // is at least six characters long; the empty placeholders fail this test.
            if (mSolidColorlist.get(mItemClickPosition).getSolidColor().size() > 0 && mSolidColorlist.get
                    (mItemClickPosition).getSolidColor().get(0).length() >= 6) {

                // Moves the highlight: the previous cell's background and animation are cleared
                // before the tapped cell gets them.
                if (null != mView) {
                    mView.setBackground(null);
                    mView.clearAnimation();
                }

                ImageView mSelect_bg = view.findViewById(R.id.select_bg);
                mSelect_bg.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_radius_black));
                mSelect_bg.startAnimation(mAnimation);

                mView = mSelect_bg;

                setModeControl();
            } else {
                // A rejected tap clears the selection, so slider changes fall back to the general
                // mode commands.
                mItemClickPosition = -1;
                Toast toast = Toast.makeText(getActivity(), R.string.please_long_click, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit screen's request with the agreed result code is handled; any other result
        // goes straight to super.
        if ((requestCode == REQUESTCODE) && (resultCode == Constants.resultCode)) {
            Log.e("onActivityResult", "onActivityResult" + REQUESTCODE);
            SolidColor mSolidColor = SharePreferecnceUtil.getSolidColor();
            if (mSolidColor.getSolidColorPosition() != -1) {
                // Copies the edited gradient flag and colors into the list entry in place.
                mSolidColorlist.get(mSolidColor.getSolidColorPosition()).setLinearGradient(mSolidColor.isLinearGradient());
                mSolidColorlist.get(mSolidColor.getSolidColorPosition()).setSolidColor(mSolidColor.getSolidColor());

                if (!(mSolidColorlist.get(mSolidColor.getSolidColorPosition()).getSolidColor().size() > 0 &&
                        mSolidColorlist.get(mSolidColor.getSolidColorPosition()).getSolidColor().get(0).length() >= 6)) {

                    // An edited entry that became empty loses its highlight and the selection only
                    // if it is the selected cell, so nothing sends it.
                    if (mItemClickPosition == mSolidColor.getSolidColorPosition()) {
                        mItemClickPosition = -1;
                        if (mView != null) {
                            mView.setBackground(null);
                            mView.clearAnimation();
                        }
                    }
                }
            }
            // Resends the selection, which may be the edited entry, or nothing if the selection
            // was just cleared.
            setModeControl();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 模式控制方式
     */
    private void setModeControl() {
        if (mItemClickPosition != -1) {
            // Sends the selected entry with the speed, brightness and interval read from the
            // sliders at call time.
            mBleManager.setModecontrol(mSolidColorlist.get(mItemClickPosition), mSeekBarSpeed.getProgress(),
                    mSeekBarBrightness.getProgress(), mSeekBarInterval.getProgress());
        }
    }

    /**
     * 监听
     */
    private void intiSeekBarlistenner() {
        mSeekBarInterval.setOnSeekBarChangeListener(mSeekBarIntervalChangeListener);
        mSeekBarBrightness.setOnSeekBarChangeListener(mSeekBarBrightChangeListener);
        mSeekBarSpeed.setOnSeekBarChangeListener(mSeekBarSpeedChangeListener);
    }

    /**
     * Each slider listener passes its own type constant, so setModeSpeedLight knows which single
     * value to send.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarIntervalChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgress(progress, Constants.INTERVAL);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setTounchUpProgress(Constants.INTERVAL);
        }
    };


    SeekBar.OnSeekBarChangeListener mSeekBarBrightChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgress(progress, Constants.LEVEL);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setTounchUpProgress(Constants.LEVEL);
        }
    };

    SeekBar.OnSeekBarChangeListener mSeekBarSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgress(progress, Constants.SPEED);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setTounchUpProgress(Constants.SPEED);
        }
    };


    private void setTounchUpProgress(final int type) {
        // Runs 150 ms after release, so the final position is sent even when setProgress skipped
        // it; releasing at 33 sends 33, which the thinning ignored.
        mHandlerSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setModeSpeedLight(type);
                mHandlerSeekBar.removeCallbacks(this);
            }
        }, 150);
    }

    private void setProgress(int progress, int type) {
        // Thins slider traffic so only 0, multiples of 5 and 255 are sent; dragging from 8 to 12
        // sends only at 10.
        if (progress == 0) {
            setModeSpeedLight(type);
        } else if (progress % 5 == 0 && progress != 255 && progress > 0) {
            setModeSpeedLight(type);
        } else if (progress == 255) {
            setModeSpeedLight(type);
        }
    }

    private void setModeSpeedLight(int type) {
        // While isOpenCrol is set, every slider change resends a full mode command instead of a
        // single value.
        if (mBleManager.isOpenCrol) {
            if (mItemClickPosition != -1) {
                setModeControl();
            } else {
                // With no selection, the manager's own color is used: a missing one is created
                // from a single color string, and a gradient value of 3 is reset to 1 before
                // sending.
                if (mBleManager.getSolidColor() == null) {
                    ArrayList<String> mcolor = new ArrayList<>();
                    mcolor.add("ffffff");
                    mBleManager.setSolidColor(new SolidColor(1, mcolor));

                } else if (mBleManager.getSolidColor().isLinearGradient() == 3) {
                    mBleManager.getSolidColor().setLinearGradient(1);
                }
                //恢复至纯色的时候，判断默认的渐变状态
                mBleManager.setModeControl(mSeekBarSpeed.getProgress(), mSeekBarBrightness.getProgress(),
                        mSeekBarInterval.getProgress());
            }
        } else {
            // While isOpenCrol is false, a speed below 2 switches it on and sends a full mode
            // command; otherwise only the changed value is sent.
            if (type == Constants.SPEED) {
                if (mSeekBarSpeed.getProgress() < 2) {
                    mBleManager.isOpenCrol = true;
                    mBleManager.setModeControl(mSeekBarSpeed.getProgress(), mSeekBarBrightness.getProgress(),
                            mSeekBarInterval.getProgress());
                } else {
                    mBleManager.setModeSpeed(mSeekBarSpeed.getProgress());
                }
            } else if (type == Constants.LEVEL) {
                mBleManager.setModeLevel(mSeekBarBrightness.getProgress());
            } else if (type == Constants.INTERVAL) {
                mBleManager.setModeInterval(mSeekBarInterval.getProgress());
            }
        }
    }
}
