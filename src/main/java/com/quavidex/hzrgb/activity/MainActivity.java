/*
 * Hosts the main screen: a four-entry bottom tab bar whose first entry opens ConnectDialogActivity
 * for a channel choice and whose other three swap among the custom, solid-colour and music
 * fragments in one container. Fragments are created once, kept by class name tag, and hidden or
 * shown on later switches. The title text follows the tab and, on the music tab, the pager
 * position reported through changeBg. The activity also shows BLE connection status in the left
 * icon, toggles an open state through mBleManager from the right icon, runs a one-time update
 * check, and exposes itself through a static instance.
 */
package com.quavidex.hzrgb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.hzrgb.HZRGBApplication;
import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.entity.TabEntity;
import com.quavidex.hzrgb.fragment.CustomFragment;
import com.quavidex.hzrgb.fragment.MusicFragment;
import com.quavidex.hzrgb.fragment.SolidColorFragment;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;
import com.quavidex.hzrgb.widget.BleConnectedDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MainActivity extends BaseHomeActivity {

    @BindArray(R.array.main_tab)
    String[] mBottomTitles;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero until the first
     * press.
     */
    private long exitTime;
    private int[] mIconSelectIds;
    private int[] mIconUnselectIds;
    /**
     * Content index, tab position minus one: 0 custom, 1 solid, 2 music.
     */
    private int mTitlePosition;
    /**
     * Last pager position given to changeBg; onTabSelect uses it to title the music tab.
     */
    private float mPosition;

    public int getTitlePosition() {
        return mTitlePosition;
    }

    public float getPosition() {
        return mPosition;
    }

    @BindView(R.id.main_bottombar_container)
    CommonTabLayout mTabBottomLayout;
    @BindView(R.id.img_lift)
    ImageView mLift;
    @BindView(R.id.lay_title)
    View mLayTitle;
    @BindView(R.id.tv_tab_title)
    TextView mTabTitle;
    @BindView(R.id.img_right)
    ImageView mRight;
    @BindView(R.id.lay_bg)
    LinearLayout mLayoutBg;
    @BindView(R.id.main_bg)
    LinearLayout mMainbg;


    private BleConnectedDialog mBleDialog;
    private MusicFragment mMusicFragment;
    private SolidColorFragment mSolidColorFragment;
    private CustomFragment mCustomFragment;
    private Fragment mCurFragment;
    private AppUpdateInfo appUpdateInfo;
    /**
     * Set in initAllMembersData and cleared on back-button exit; getInstance returns null outside
     * that span, and the update callback checks it before opening a screen.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        instance = this;
        initBottomTab();
        // Top padding of the status bar height keeps the title below the status bar.
        mLayTitle.setPadding(0, getStatusBarHeight(), 0, 0);
        mTabBottomLayout.setUnEqulePosition(0);
        // Tab 1 maps to content index 0, so the custom fragment shown next matches the selected
        // tab; mTitlePosition already defaults to 0.
        mTabBottomLayout.setCurrentTab(1);
        switchCenterWithTitle(CustomFragment.class);

        setblackTitle();
        //检查版本更新
        if (isNetworkConnected() && HZRGBApplication.UPDATE_IS_UPDATE) {
            BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
            HZRGBApplication.UPDATE_IS_UPDATE = false;
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a connection still being set up counts as
        // connected.
        return (ni != null) && (ni.isConnectedOrConnecting());
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback{

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // Any difference in the version name string, not only a higher one, opens
            // TestUpdateDialogActivity with the update info under the extra key info.
            if (!info.getAppVersionName().equals(TextUtil.getVersion(MainActivity.this))) {
                if (instance != null) {
                    appUpdateInfo = info;
                    Intent it = new Intent(MainActivity.this,TestUpdateDialogActivity.class);
                    it.putExtra("info", appUpdateInfo);
                    startActivity(it);
                }
            }
        }
    }

    private void initBottomTab() {
        onChangeIcon();
        mTabBottomLayout.setOnTabSelectListener(mOnTabSelectListener);
    }

    private void onChangeIcon() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Slot 0 shows the same icon whether selected or not, chosen by the stored channel option,
        // so it marks the current choice rather than a selection state. Both arrays need at least
        // as many entries as mBottomTitles, or the loop below goes out of bounds.
        mIconSelectIds = new int[]{SharePreferecnceUtil.getLedSelect() ?
                R.drawable.ic_channel_three : R.drawable.ic_channel_four,

                R.drawable.ic_tab_custom_selected,
                R.drawable.ic_tab_solid_selected,
                R.drawable.ic_tab_music_selected};
        mIconUnselectIds = new int[]{SharePreferecnceUtil.getLedSelect() ?
                R.drawable.ic_channel_three : R.drawable.ic_channel_four,

                R.drawable.ic_tab_custom,
                R.drawable.ic_tab_solid,
                R.drawable.ic_tab_music};
        for (int i = 0; i < mBottomTitles.length; i++) {
            tabEntities.add(new TabEntity(mBottomTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // Called again from onActivityResult so the first tab's icon follows a new channel choice.
        mTabBottomLayout.setTabData(tabEntities);
    }
    
    /**
     * Only acts while tab index 3 (music) is current. Alpha is 255 * (1 - positionOffset): an offset of
     * 0.25 gives 191, and 1 gives 0. Resting on page 1 forces full transparency.
     */
    public void changeBg(float position,float positionOffset) {
        // Recorded on every call, even when the music tab is not current, so the title is right
        // when that tab is later picked.
        mPosition = position;
        if (mTabBottomLayout.getCurrentTab() == 3) {
            mLayoutBg.setBackgroundColor(Color.argb((int) (255 * (1 - positionOffset)), 33, 42, 53));
            if (position == 1 && positionOffset == 0) {
                mLayoutBg.setBackgroundColor(Color.argb(0, 33, 42, 53));
                mTabTitle.setText(getString(R.string.txt_main_tab_microphone));

            } else if (position == 0 && positionOffset == 0) {
                mTabTitle.setText(getString(R.string.txt_main_tab_music));
            }
        }
    }

    private void setblackTitle() {
        mLayoutBg.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.title_bg));
    }

    public void switchCenterWithTitle(Class<? extends Fragment> clazz) {
        switchCenter(clazz);
    }

    /**
     * 切换fragment
     */
    private void switchCenter(Class<? extends Fragment> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Tagging by class name lets a later switch to the same class find the existing fragment
        // instead of creating a second one.
        Fragment userFragment = fm.findFragmentByTag(clazz.getName());
        if (userFragment == null) {
            try {
                userFragment = clazz.newInstance();
                if(userFragment instanceof MusicFragment) {
                    mMusicFragment = (MusicFragment) userFragment;
                }
                if (userFragment instanceof CustomFragment) {
                    mCustomFragment = (CustomFragment) userFragment;
                }
                if (userFragment instanceof SolidColorFragment) {
                    mSolidColorFragment = (SolidColorFragment) userFragment;
                }
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
        // Only the previous fragment is hidden; fragments stay added, so their state survives
        // switches.
        if (mCurFragment != null && mCurFragment != userFragment) {
            ft.hide(mCurFragment);
        }

        if (!userFragment.isAdded()) {
            ft.add(R.id.main_fragment, userFragment, clazz.getName());
        } else {
            ft.show(userFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
        mCurFragment = userFragment;
    }
    
    @OnClick({R.id.lay_lift, R.id.lay_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_lift:
                startActivity(new Intent(MainActivity.this, ConnectDeviceActivity.class));
                break;
            case R.id.lay_right:
                // The open state sent to mBleManager is true only when the id read back from
                // mRight equals ic_open after the swap.
                TextUtil.changeSrc(mRight, R.drawable.ic_open, R.drawable.ic_close);
                int drawableId = TextUtil.getDrawableId(mRight, R.drawable.ic_close);
                mBleManager.setOpen(drawableId == R.drawable.ic_open);
                break;
        }
    }


    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {

        @Override
        public void onTabSelect(int position) {
            // Tab 0 does not change the content. Its result arrives in onActivityResult under
            // request code REQUESTCODE_DEVICESETTING_ACTIVITY.
            if (position == 0) {
                //启动频道选择
                Intent intent = new Intent(MainActivity.this, ConnectDialogActivity.class);
                startActivityForResult(intent, Constants.REQUESTCODE_DEVICESETTING_ACTIVITY);
            } else {
                // Positions 1, 2 and 3 give i of 0, 1 and 2 and select CustomFragment,
                // SolidColorFragment and MusicFragment.
                int i = position - 1;
                mTitlePosition = i;
                switchCenterWithTitle(2 == i ? MusicFragment.class : 1 == i ? SolidColorFragment.class : CustomFragment.class);
                if (2 != i) {
                    mTabTitle.setText(i == 0 ? getString(R.string.txt_main_tab_custom) : getString(R.string.txt_main_tab_solid));
                    setblackTitle();
                } else{
                    if (mPosition == 1) {
                        mTabTitle.setText(getString(R.string.txt_main_tab_microphone));
                    } else if (mPosition == 0) {
                        mTabTitle.setText(getString(R.string.txt_main_tab_music));
                    }
                }
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    protected void onBleConnectStatus(DeviceEntity connectStatus) {
        super.onBleConnectStatus(connectStatus);
        if (connectStatus.isConnected()) {
            TextUtil.setImageResourceTag(mLift, R.drawable.ic_connected);
            mBleManager.isOpenCrol = true;
        } else if (connectStatus.getStatus() == BlePublicApi.STATUS_DISCONNECTED) {
            // With two devices connected, one dropping keeps the connected icon; the unconnected
            // icon appears only when none remain.
            if (mBleManager.getConnected().size() == 0) {
                TextUtil.setImageResourceTag(mLift, R.drawable.ic_connect_uncon);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeBle();
        }
    };

    private int OPENBLEDIALOG = 0x0B;

    /**
     * Creates the dialog only when none is showing and schedules it to close after 2000 ms; a
     * second call in that window does nothing.
     */
    public void OpenBleDialog() {
        if (mBleDialog == null) {
            mBleDialog = new BleConnectedDialog(MainActivity.this, "", null);
            mHandler.sendEmptyMessageDelayed(OPENBLEDIALOG, 2000);
        }
    }

    @Override
    protected void closeBle() {
        // Removing the pending message first means an early close also cancels the timed one, and
        // clearing mBleDialog lets OpenBleDialog show a new dialog.
        mHandler.removeMessages(OPENBLEDIALOG);
        if (null != mBleDialog) {
            mBleDialog.dialog.dismiss();
            mBleDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: exitTime starts at 0, so the first press always shows the toast; a second
            // press 1500 ms later fails this test and exits, while one 2500 ms later shows the
            // toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.again_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                instance = null;
                HZRGBApplication.getInstance().finishActivity();
            }
            consumed = true;
        }
        // Keys other than back are reported as not consumed, without the superclass handling them
        // here.
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUESTCODE_DEVICESETTING_ACTIVITY) {
            if (Activity.RESULT_OK == resultCode) {
                onChangeIcon();
                // The custom fragment is reset to the stored channel option only when it is the
                // current content; otherwise only the tab icon changes.
                if (mTitlePosition == 0) {
                    CustomFragment.getmInstance().reset(SharePreferecnceUtil.getLedSelect());
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
