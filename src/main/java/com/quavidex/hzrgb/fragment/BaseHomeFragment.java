/*
 * Base class for the home-screen fragments: it binds the layout, watches A2DP connections and
 * adapter power, and passes BleManager events to hooks that subclasses override. onAttach stores
 * the host BaseHomeActivity. onCreateView then registers the fragment as an observer of the
 * BleManager singleton, inflates getContentViewId, binds views, calls initAllMembersData and
 * finally onShowFragment(true). onStart queries the A2DP proxy and registers a broadcast receiver
 * once; both report through showBtConneted and showBtDisconnect. onDestroy undoes the observer,
 * the receiver and the view bindings.
 */
package com.quavidex.hzrgb.fragment;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.blelib.ble.bleapi.BleUtils;
import com.quavidex.hzrgb.activity.BaseHomeActivity;
import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.ble.Protocol;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.entity.ObserverEntity;
import com.quavidex.hzrgb.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseHomeFragment extends Fragment implements View.OnClickListener, Observer {
    public String TAG = getClass().getSimpleName();
    private Unbinder mUnbinder;
    protected BaseHomeActivity mBaseActivity;
    protected View mViewRoot;
    protected Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    protected BleManager mBleManager;
    /**
     * Static, so the latest connection status is shared by all instances of every subclass. update
     * writes it, and onDestroy of any instance clears it to null.
     */
    private static DeviceEntity mConnectStatus;
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height"; // 状态栏的dimen名
    protected boolean mIsDestroy;
    /**
     * Created once in listenBlueState; the null check there keeps repeated onStart calls from
     * registering a second receiver.
     */
    private FoundDeviceReceiver mFondDevieReceiver;
    private TitleBar mTitleBar;
    BluetoothDevice mDevice;

    /**
     * 获取布局id
     */
    public abstract int getContentViewId();

    /**
     * 初始化所有的 数据、View 的单个实例对象
     */
    protected abstract void initAllMembersData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the fragment is attached to any activity that is
        // not a BaseHomeActivity.
        mBaseActivity = (BaseHomeActivity) context;
        mContext = mBaseActivity;
        mBleManager = BleManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The adapter must be set here, before onStart, because requestProfileConnectionState
        // calls getProfileProxy on it.
        mBluetoothAdapter = BleUtils.getBleAdapter(getActivity());
        mBleManager = BleManager.getInstance();
        // onDestroy removes this observer with deleteObserver; until then the singleton calls
        // update on this fragment.
        mBleManager.addObserver(this);
        mViewRoot = inflater.inflate(getContentViewId(), container, false);
        mUnbinder = ButterKnife.bind(this, mViewRoot);
        // Runs after ButterKnife binding, so subclasses can use bound views, and before the first
        // onShowFragment(true).
        initAllMembersData(savedInstanceState);
        onShowFragment(true);
        return mViewRoot;

    }

    /**
     * Returns 0 unless the host activity is immersive; otherwise it returns the system status bar
     * height in pixels.
     */
    public int getStatusBarHeight() {
        return mBaseActivity.isImmersive() ? getInternalDimensionSize(Resources.getSystem(),
                STATUS_BAR_HEIGHT_RES_NAME) : 0;
    }

    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        // Looks up the platform dimen by name in the "android" package. An identifier of 0 means
        // the dimen was not found, and the method returns 0.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        listenBlueState();
    }

    private synchronized void listenBlueState() {
        // Queries the current A2DP state on each start; the receiver registered below reports
        // changes after that.
        requestProfileConnectionState();
        if (mFondDevieReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mFondDevieReceiver = new FoundDeviceReceiver();
            getActivity().registerReceiver(mFondDevieReceiver, intentFilter);
        }
    }

    private class FoundDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals
                    (action)) {
                // A2DP broadcasts carry EXTRA_STATE. The adapter extra defaults to
                // Integer.MIN_VALUE, so a missing extra never equals STATE_CONNECTED.
                int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                int adpateStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                        Integer.MIN_VALUE);
                if (BluetoothAdapter.STATE_CONNECTED == connectionState || BluetoothAdapter
                        .STATE_CONNECTED == adpateStatus) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice
                            .EXTRA_DEVICE);
                    showBtConneted(device);
                } else if (BluetoothAdapter.STATE_CONNECTING == connectionState) {

                } else if (BluetoothAdapter.STATE_DISCONNECTED == connectionState) {
                    showBtDisconnect();
                }
            }
            // STATE_OFF reports a disconnect and then calls openBle, STATE_ON calls closeBle, and
            // the two transitional states only log.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter
                        .ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF://已关闭
                        Log.e("kestrel", "STATE_OFF");
                        showBtDisconnect();
                        //TODO BLUE KENEL开启蓝牙
                        openBle();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://关闭中
                        Log.e("kestrel", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON://已开启
                        Log.e("kestrel", "STATE_ON");
                        closeBle();
                        //TODO BLUE KENEL关闭蓝牙
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON://开启中
                        Log.e("kestrel", "STATE_TURNING_ON");
                        break;

                    default:
                        break;
                }
            }

        }


    }

    protected void closeBle() {
    }

    protected void openBle() {

    }

    protected void showBtDisconnect() {

    }

    /**
     * Stores the device and returns false. The return value tells ProxyListener whether to stop at
     * this device, so an override that returns true handles only the first connected one.
     */
    protected boolean showBtConneted(BluetoothDevice device) {
        this.mDevice = device;
        return false;
    }

    private class ProxyListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (proxy != null) {
                // Each connected A2DP device is offered to showBtConneted until one returns true.
                // An empty list or a null proxy is reported as a disconnect.
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                if (devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        if (showBtConneted(devices.get(i))) {
                            break;
                        }
                    }
                } else {
                    showBtDisconnect();
                }
                // The proxy is closed right after this one-time query, so onServiceDisconnected
                // has nothing to release.
                mBluetoothAdapter.closeProfileProxy(profile, proxy);
            } else {
                showBtDisconnect();
            }
        }


        @Override
        public void onServiceDisconnected(int profile) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both visibility callbacks lead into onShowFragment, covering hide/show changes and
        // user-visible-hint changes alike.
        onShowFragment(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onShowFragment(isVisibleToUser);
    }

    /**
     * Does nothing until onAttach has set mBleManager. The handler passed comes from
     * getBleHandler, which is null unless a subclass overrides it.
     */
    protected void registerProtocol(Class<? extends Protocol> protocol) {
        if (mBleManager != null) {
            mBleManager.registerProtocol(protocol, getBleHandler());
        }
    }

    private void requestProfileConnectionState() {
        mBluetoothAdapter.getProfileProxy(getActivity(), new ProxyListener(), BluetoothProfile.A2DP);
    }

    public TitleBar getTopTitleBar() {
        return mTitleBar;
    }

    protected Handler getBleHandler() {
        return null;
    }

    protected void onBleConnectStatus(DeviceEntity deviceEntity) {

    }

    protected TextView getTextView2ShowConnectStatus() {
        return null;
    }

    protected void setConnectStatus(TextView textshow, DeviceEntity connectStatus) {

    }

    protected void onScanResultLists(ArrayList<DeviceEntity> mDateListsEntity) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is cast directly to ObserverEntity, so each notification from BleManager must carry
        // that type.
        ObserverEntity observerEntity = (ObserverEntity) arg;
        BleManager.Message message = BleManager.Message.valueOf(observerEntity.type);
        switch (message) {
            case CONNECT_STATUS:
                mConnectStatus = (DeviceEntity) observerEntity.obj;
                // The status text is set before onBleConnectStatus runs, using whatever TextView
                // the subclass supplies (null by default).
                setConnectStatus(getTextView2ShowConnectStatus(), mConnectStatus);
                onBleConnectStatus(mConnectStatus);
                break;
            case SCAN_RESULT:
                onScanResultLists((ArrayList<DeviceEntity>) observerEntity.obj);
                break;
        }
    }

    protected void onShowFragment(boolean isShow) {

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mBleManager.deleteObserver(this);
        mConnectStatus = null;
        // Clears the handler on the shared BleManager, whichever fragment set it.
        BleManager.getInstance().setHandler(null);
        if (mFondDevieReceiver != null) {
            getActivity().unregisterReceiver(mFondDevieReceiver);
        }
        mIsDestroy = true;
    }
}
