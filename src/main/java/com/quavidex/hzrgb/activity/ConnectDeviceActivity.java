/*
 * Scans for BLE devices and lists them, then connects the ones the user taps, one after another.
 * It also shows the saved devices that are currently connected, with a button that disconnects
 * them all. Scanning is driven through mHandler: START_SCAN starts a scan and queues STOP_SCAN six
 * seconds later. A tap hands the selection to connect2Devices, whose worker thread asks
 * mBleManager to connect each unconnected device and then waits on LOCK until onBleConnectStatus
 * or onDestroy notifies it. isConnecting, isFlagConnectOnce and mCurConnectMac are shared between
 * that worker and the status callbacks, and intiCon rebuilds conDevices from saved MAC data and
 * the manager's connected list.
 */
package com.quavidex.hzrgb.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.blelib.ble.bleapi.BleUtils;
import com.quavidex.hzrgb.HZRGBApplication;
import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.adapter.ConDeviceAdapter;
import com.quavidex.hzrgb.adapter.DiscoverBleDeviceAdapter;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;

import java.util.ArrayList;

public class ConnectDeviceActivity extends BaseHomeActivity {

    private static final String TAG = ConnectDeviceActivity.class.getSimpleName();
    /**
     * Monitor for the wait/notify handshake between the connect worker and the status callbacks;
     * every wait and notify here synchronizes on it.
     */
    private static final String LOCK = "lock";
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 0;
    private static final int START_SCAN = 22;
    private static final int STOP_SCAN = 23;
    private static final int HANDLER_DISCONNECTED = 0;
    private static final int CONNECT_TYPE_2_IDLE = -1;
    public static final int KEY_COMMON = 1;
    public static final int SELECT_MAX = 8;
    public static final String START_KEY = "start_key";

    @BindView(R.id.lv_devices)
    ListView lvDevices;
    @BindView(R.id.tv_uncon_tip)
    TextView tvUnconTip;
    @BindView(R.id.img_right)
    ImageView imgRefresh;
    @BindView(R.id.lay_con)
    LinearLayout layCon;
    @BindView(R.id.lay_device)
    LinearLayout layDevice;
    @BindView(R.id.lay_title)
    View layTitle;
    @BindView(R.id.lay_none)
    LinearLayout layNone;
    @BindView(R.id.tv_none)
    TextView tvNone;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.btn_setting)
    Button mBtnSetting;
    @BindView(R.id.tv_version)
    TextView mVersion;

    private BluetoothAdapter bleAdapter;
    /**
     * True from the tap that starts a connect run until the worker's final UI-thread step; scan
     * results and further taps are ignored in the meantime.
     */
    private boolean isConnecting;
    /**
     * True while a single connect attempt is in flight; it tells the second status branch that a
     * disconnect belongs to the device being connected.
     */
    private boolean isFlagConnectOnce;
    /**
     * MAC of the device the worker last asked to connect; it is compared in onBleConnectStatus and
     * passed to cacheInvalidConnected in onDestroy.
     */
    private String mCurConnectMac;
    private int mBtnClickType = CONNECT_TYPE_2_IDLE;
    private int mStartKey;

    /**
     * Saved devices whose MAC appears in the manager's connected list; this list drives the
     * connected-devices panel.
     */
    private ArrayList<DeviceEntity> conDevices = new ArrayList<DeviceEntity>();

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. The
     * three what values are tested separately, not as else-if.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_DISCONNECTED) {  //disconnect
                // Disconnects the entries still selected in the scan list, then resetStatus starts
                // a fresh scan.
                mBleManager.disconnectDirectLists(mAdapter.getExistSelectedDataInLists());
                resetStatus();
            }
            if (START_SCAN == msg.what) {
                startScanDevice();
            }
            if (STOP_SCAN == msg.what) {
                stopScanDevice();
            }
        }
    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are dropped while a connect run is active, so a second selection cannot start a
            // second worker.
            if (!isConnecting) {
                DeviceEntity item = mAdapter.getItem(position);
                mAdapter.selectItem2Connecting(item);
                connect2Devices();
            }
        }
    };
    private DiscoverBleDeviceAdapter mAdapter;
    private ConDeviceAdapter mDevicesAdapter;

    private AdapterView.OnItemClickListener mOnDevicesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };


    @Override
    public int getContentViewId() {
        return R.layout.fragment_device_connect;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Falls back to KEY_COMMON when the caller gives no start key.
        mStartKey = getIntent().getIntExtra(START_KEY, KEY_COMMON);
        initUI();
        // intiData must run before conDeviceChange, which uses mDevicesAdapter. The START_SCAN
        // sent by initUI is only handled after this method returns, by which time mAdapter exists.
        intiData();
        bleAdapter = BleUtils.getBleAdapter(this);
        intiCon();
        conDeviceChange();
    }

    /**
     * Example: with saved devices A and B and the manager reporting only B as connected,
     * conDevices becomes [B]. The connected list is fetched again for each saved entry.
     */
    private void intiCon() {
        conDevices.clear();
        ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData();
        for (DeviceEntity deviceEntity : macAddressJsonData) {
            ArrayList<String> connected = mBleManager.getConnected();
            for (String s : connected)
                if (deviceEntity.getMacAddress().equals(s))
                    conDevices.add(deviceEntity);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void initUI() {
        layTitle.setPadding(0,getStatusBarHeight(),0,0);
        layDevice.setVisibility(View.VISIBLE);
        layNone.setVisibility(View.VISIBLE);
        mBtnSetting.setVisibility(View.GONE);
        // Queued rather than called, so the scan starts on the next turn of the main looper.
        mHandler.sendEmptyMessage(START_SCAN);
        mVersion.setText(getString(R.string.app_version, TextUtil.getVersion(this)));
    }

    private void startAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_turn);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);//动画时间
        imgRefresh.startAnimation(anim);
    }

    private void stopAnimation() {
        if (imgRefresh != null)
            imgRefresh.clearAnimation();
    }

    private void intiData() {
        mAdapter = new DiscoverBleDeviceAdapter(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(mOnItemClickListener);
        mDevicesAdapter = new ConDeviceAdapter(this);
        lvDevices.setAdapter(mDevicesAdapter);
        lvDevices.setOnItemClickListener(mOnDevicesItemClickListener);
    }

    @OnClick({R.id.btn_setting, R.id.lay_lift, R.id.lay_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_lift:
                finish();
                break;
            case R.id.lay_right:
                // With Bluetooth off, this asks the system to enable it instead of scanning; the
                // user must tap again to scan.
                if (!bleAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enableBtIntent);
                } else {
                    startScanDevice();
                }
                break;
            case R.id.btn_setting:
                if (conDevices.size() > 0) {
                    mBleManager.disconnectDirectLists(conDevices);
                    mBleManager.disconnectAll();
                    // Sent through the handler, which also disconnects the scan list's selected
                    // entries and restarts scanning via resetStatus.
                    mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
                    conDevices.clear();
                    mDevicesAdapter.setDataChange(conDevices);
                    mDevicesAdapter.notifyDataSetChanged();
                    layCon.setVisibility(View.GONE);
                    mBtnSetting.setVisibility(View.GONE);
                    mBtnSetting.setText(R.string.settings);
                    tvUnconTip.setText(R.string.connected_device);
                }

                break;
        }
    }

    /**
     * 连接设备
     */
    private synchronized void connect2Devices() {
        // The selection is copied out before clearSelectedStatus runs, so the worker still has the
        // entities; an empty selection starts nothing.
        final ArrayList<DeviceEntity> selectedInfoLists = mAdapter.getExistSelectedDataInLists();
        if (selectedInfoLists.size() == 0) {
            return;
        }
        mBleManager.disUnconnectedDevices();
        stopScanDevice();
        mAdapter.setSelectedItem2Connecting();
        mAdapter.clearSelectedStatus();
        // Set here on the UI thread, so a second tap before the worker starts is ignored.
        isConnecting = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker holds LOCK for the whole run; each LOCK.wait releases it so that a
                // status callback can take it and notify.
                synchronized (LOCK) {
                    for (int index = 0; index < selectedInfoLists.size(); index++) {
                        DeviceEntity itemInfo = selectedInfoLists.get(index);
                        // Devices that are already connected are skipped without waiting, so only
                        // real connect attempts block the loop.
                        if (!itemInfo.isConnected()) {
                            mCurConnectMac = itemInfo.getMacAddress();
                            isConnecting = true;
                            isFlagConnectOnce = true;
                            mBleManager.connect2DeviceNotAutoConnect(mCurConnectMac);
                            /*----------------------BEGIN 同步块锁---------------------------*/
                            try {
                                // Resumes on a notify from one of the three branches of
                                // onBleConnectStatus, or from onDestroy.
                                LOCK.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            /*----------------------END 同步块锁---------------------------*/
                            if (isDestory) {
                                // After onDestroy wakes the worker, it returns here and leaves the
                                // flags as they are.
                                return;
                            }
                        }
                    }
                    // The flags are cleared on the UI thread, where the tap and scan-result
                    // handlers read them.
                    ConnectDeviceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isConnecting = false;
                            isFlagConnectOnce = false;
                        }
                    });
                }
            }
        }, "ConnectDeviceActivity#connect2Devices"); //Set Thread Name
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }


    private void resetStatus() {
        mAdapter.clearSelectedStatus();
        mBtnSetting.setText(R.string.settings);
        mBtnSetting.setVisibility(View.GONE);
        startScanDevice();
    }

    private void startScanDevice() {
        startAnimation();
        mBleManager.startScanDevice();
        // Every call queues another STOP_SCAN, so each scan is stopped 6000 ms after it starts.
        mHandler.sendEmptyMessageDelayed(STOP_SCAN, 6000);
    }

    private void stopScanDevice() {
        mBleManager.stopScanDevice();
        stopAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // From Android 6.0, BLE scans need location services, so the check runs only on API 23 and
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isLocationEnable(this)) {
                showOpenGPSTipDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanDevice();
    }

    /**
     * True when either the network provider or the GPS provider is enabled.
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }

    @Override
    protected void onScanResultLists(ArrayList<DeviceEntity> lists) {
        // While connecting, scan results do not touch the list, but conDeviceChange still runs.
        if (!isConnecting) {
            if (lists != null) {
                if (lists.size() == 0) {
                    layNone.setVisibility(View.VISIBLE);
                    mAdapter.clearSelectedStatus();
                } else {
                    layNone.setVisibility(View.GONE);
                }
                mAdapter.setOriginalData(lists);
            } else {
                // A null list falls back to the manager's connection history, or to an empty list
                // when there is none, and the scan is ended.
                layNone.setVisibility(View.VISIBLE);
                if (mBleManager.getConnectHistoryCount() > 0) {
                    mAdapter.setOriginalData(mBleManager.getConnectHistoryLists());
                } else {
                    mAdapter.delAll();
                }
                mAdapter.clearSelectedStatus();
                mAdapter.clearSelectedStatus();
                stopScanDevice();
            }
        }
        conDeviceChange();
    }

    @Override
    protected void onBleConnectStatus(DeviceEntity connectStatus) {
        super.onBleConnectStatus(connectStatus);
        logShow("onBleConnectStatus: " + connectStatus.toString());
        mAdapter.setItem2ConnectState(connectStatus);

        DeviceEntity itemDeviceEntity = mAdapter.getDeviceEntity(connectStatus.getMacAddress());

        // Connected, and the scan list knows the device with a name and MAC: the device is saved,
        // MainActivity is told to open its dialog, and the worker is woken for the next device.
        if (connectStatus.isConnected() && itemDeviceEntity != null && itemDeviceEntity.getDeviceName() != null && itemDeviceEntity.getMacAddress() != null) {
            isFlagConnectOnce = false;
            DeviceEntity deviceEntity = mAdapter.getDeviceEntity(connectStatus.getMacAddress());
            mAdapter.updateWhichShoe(itemDeviceEntity);
            mBleManager.addMacAddrJsonData(deviceEntity);
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().OpenBleDialog();
            }
            mBleManager.delete(connectStatus);
            mBleManager.isOpenCrol = true;
            synchronized (LOCK) {
                LOCK.notify();
            }
        } else if (connectStatus.getStatus() == BlePublicApi.STATUS_DISCONNECTED && itemDeviceEntity != null
                && isFlagConnectOnce && mCurConnectMac.equals(connectStatus.getMacAddress())) {
            // Disconnected while this MAC was the one being connected: the attempt ended, so
            // scanning restarts and the worker moves on.
            isFlagConnectOnce = false;
            // conDevices is matched by searching the list's text for the MAC rather than by
            // comparing entries.
            if (conDevices.toString().contains(itemDeviceEntity.getMacAddress()))
                conDevices.remove(itemDeviceEntity);

            startScanDevice();
            synchronized (LOCK) {
                LOCK.notify();
            }
            // A status 4 that the branch above took notifies once: a second notify could wake
            // the worker while it waits for the next device.
        } else if (connectStatus.getStatus() == BlePublicApi.STATUS_DISCONNECTED && itemDeviceEntity != null && !isFlagConnectOnce) {
            // Disconnect outside a connect attempt; the worker is notified here too.
            if (conDevices != null && !TextUtils.isEmpty(conDevices.toString()) && !TextUtils.isEmpty(connectStatus.getMacAddress()) && conDevices.toString().contains(connectStatus.getMacAddress()))
                conDevices.remove(connectStatus);
            synchronized (LOCK) {
                LOCK.notify();
            }
        }
        // After every status, conDevices is rebuilt from saved data and the connected list, and
        // then the panel is redrawn.
        intiCon();
        conDeviceChange();
    }

    private void conDeviceChange() {
        // A non-empty list shows the panel and labels the button stop_connect; an empty list hides
        // both and restores the settings label.
        if (conDevices.size() != 0) {
            mDevicesAdapter.setDataChange(conDevices);
            mDevicesAdapter.notifyDataSetChanged();
            layCon.setVisibility(View.VISIBLE);
            mBtnSetting.setVisibility(View.VISIBLE);
            mBtnSetting.setText(R.string.stop_connect);
            tvUnconTip.setText(R.string.connected_device);
        } else {
            mDevicesAdapter.setDataChange(conDevices);
            mDevicesAdapter.notifyDataSetChanged();
            layCon.setVisibility(View.GONE);
            mBtnSetting.setVisibility(View.GONE);
            mBtnSetting.setText(R.string.settings);
            tvUnconTip.setText(R.string.connected_device);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location-settings request code is handled here; other codes go to the base
        // class.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                if (isLocationEnable(this)) {

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If a connect is still in progress when the activity closes, its MAC is passed to
        // cacheInvalidConnected.
        if (isConnecting && !TextUtils.isEmpty(mCurConnectMac)) {
            mBleManager.cacheInvalidConnected(mCurConnectMac);
        }

        // Wakes a worker blocked in LOCK.wait so it can see isDestory and return.
        synchronized (LOCK) {
            LOCK.notify();
        }
    }

    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. Quit calls HZRGBApplication's
     * finishActivity, and settings opens location settings with REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void showOpenGPSTipDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HZRGBApplication.getInstance().finishActivity();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLocationService();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    private void logShow(String str) {
        // Logs at error level under TAG.
        Log.e(TAG, str);
    }

}
