package com.quavidex.blelib.ble.bleapi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavidex.blelib.ble.blesdk.callback.BleScanCallback;
import com.quavidex.blelib.ble.blesdk.callback.ConnectStateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The LE central, run as a service. A subclass supplies the binder and the protocol hooks.
 *
 * Connecting: connectGatt, discoverServices, getCommunication(mac), then state 8, status 2 to the
 * UI and sendCmdAfterConnected(mac). A lost link gives status 4 and, with auto reconnect on and
 * the address in the auto-connect set, a new connection.
 */
@SuppressWarnings("deprecation")
public abstract class BlePublicApi extends Service {
    private static final String TAG = "BlePublicApi";

    /**
     * Status codes handed to the UI (ConnectStateCallback, getDeviceConnectState).
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTING = 3;
    public static final int STATUS_DISCONNECTED = 4;
    /**
     * getConnectState only: the link is up and its services are being discovered (status 1).
     */
    public static final int STATE_DISCOVERING = 5;
    /**
     * getConnectState only: connected and the write channel is ready (status 2).
     */
    public static final int STATE_COMMUNICATING = 8;

    public static final int BLE_ADAPTER_ON = 0;
    public static final int BLE_ADAPTER_OFF = 1;

    public static final int SCAN_STARTED = 0;
    public static final int SCAN_FAIL = 1;

    /**
     * Sent on every status change when setNeedConnectStatusBroadcast(true).
     */
    public static final String ACTION_CONNECT_STATUS = "com.quavidex.blelib.ACTION_CONNECT_STATUS";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_STATUS = "status";

    private static final int WRITE_CONFIRM_TIMEOUT_MS = 1000;

    private boolean mNeedAutoReConnect;
    private boolean mNeedConnectStatusBroadcast;
    private int mScanTimeBeforConnect = 10000;
    private boolean mNeedClearReConnectSetAfterBleOff;
    private volatile int mCmdSendIntervalMs;

    private final Map<String, BluetoothGatt> mGattMap = new ConcurrentHashMap<>();
    private final Map<String, Integer> mConnectStateMap = new ConcurrentHashMap<>();
    private final Set<String> mAutoConnectSet = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final LinkedBlockingQueue<WriteItem> mWriteQueue = new LinkedBlockingQueue<>();
    private final Semaphore mWriteConfirmed = new Semaphore(0);
    private Thread mWriteThread;
    private Handler mMainHandler;
    private volatile ConnectStateCallback mConnectStateCallback;
    private volatile BleScanCallback mScanCallback;

    // Hooks of the protocol side.
    public abstract void commucateInit(String macAddr);

    public abstract void commucateInitAall();

    public abstract boolean getCommunication(String macAddr);

    public abstract boolean isCommunicte(String macAddr);

    public abstract void sendCmdAfterConnected(String addr);

    public abstract void prasedata(String addr, byte[] data);

    /**
     * A write the device did not confirm, with the GATT status.
     */
    public abstract void reliableWriteDataCallback(String macaddr, byte[] writeditem, int status);

    public abstract void writeDataCallback(String macAddr, byte[] writtenData);

    @Override
    public void onCreate() {
        super.onCreate();
        mMainHandler = new Handler(Looper.getMainLooper());
        registerReceiver(mBleStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mWriteThread = new Thread(new WriteRunnable(), "BlePublicApi.write");
        mWriteThread.setDaemon(true);
        mWriteThread.start();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBleStateReceiver);
        mWriteThread.interrupt();
        stopScan(null);
        stopAutoConnectScan.run();
        for (BluetoothGatt gatt : mGattMap.values()) {
            gatt.close();
        }
        mGattMap.clear();
        super.onDestroy();
    }

    public void setNeedAutoReConnect(boolean needAutoReConnect) {
        mNeedAutoReConnect = needAutoReConnect;
    }

    public void setNeedConnectStatusBroadcast(boolean needConnectStatusBroadcast) {
        mNeedConnectStatusBroadcast = needConnectStatusBroadcast;
    }

    /**
     * How long autoreallyConnect scans for the devices of the auto-connect set.
     */
    public void setScanTimeBeforConnect(int scanTimeMs) {
        mScanTimeBeforConnect = scanTimeMs;
    }

    public void setNeedClearReConnectSetAfterBleOff(boolean needClear) {
        mNeedClearReConnectSetAfterBleOff = needClear;
    }

    /**
     * The spacing of the frames written.
     */
    public void setCmdSendIntervalMs(int intervalMs) {
        mCmdSendIntervalMs = intervalMs;
    }

    public void setConnectCallbackToUI(ConnectStateCallback callback) {
        mConnectStateCallback = callback;
    }

    /**
     * 0 when the adapter is on.
     */
    public int getBleAdapterState() {
        BluetoothAdapter adapter = BleUtils.getBleAdapter(this);
        return adapter != null && adapter.isEnabled() ? BLE_ADAPTER_ON : BLE_ADAPTER_OFF;
    }

    /**
     * 0 idle, 1 connecting, 3 disconnecting, 4 disconnected, 5 discovering, 8 communicating.
     */
    public int getConnectState(String mac) {
        Integer state = mConnectStateMap.get(mac);
        return state == null ? STATUS_IDLE : state;
    }

    /**
     * The status the UI shows: 0 idle, 1 connecting, 2 connected, 3 disconnecting, 4 disconnected.
     */
    public int getDeviceConnectState(String mac) {
        return toStatus(getConnectState(mac));
    }

    private static int toStatus(int state) {
        if (state == STATE_COMMUNICATING) {
            return STATUS_CONNECTED;
        }
        return state == STATE_DISCOVERING ? STATUS_CONNECTING : state;
    }

    /**
     * The UI hears of a state only when its status changes; callbacks run on the main thread, in
     * the order of the changes.
     */
    private synchronized void setConnectState(final String mac, int state) {
        Integer old = mConnectStateMap.put(mac, state);
        final int status = toStatus(state);
        if (old != null && toStatus(old) == status) {
            return;
        }
        if (mNeedConnectStatusBroadcast) {
            Intent intent = new Intent(ACTION_CONNECT_STATUS);
            intent.putExtra(EXTRA_ADDRESS, mac);
            intent.putExtra(EXTRA_STATUS, status);
            sendBroadcast(intent);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectStateCallback callback = mConnectStateCallback;
                if (callback != null) {
                    callback.onConnectStateCallback(mac, status);
                }
            }
        });
    }

    /**
     * 0 when the scan started, 1 when the adapter is missing or off. A new scan replaces the
     * callback of a running one.
     */
    public synchronized int startScan(BleScanCallback callback) {
        BluetoothAdapter adapter = BleUtils.getBleAdapter(this);
        if (adapter == null || !adapter.isEnabled()) {
            return SCAN_FAIL;
        }
        adapter.stopLeScan(mLeScanCallback);
        mScanCallback = callback;
        if (!adapter.startLeScan(mLeScanCallback)) {
            mScanCallback = null;
            return SCAN_FAIL;
        }
        return SCAN_STARTED;
    }

    /**
     * Stops the scan of that callback; null stops the current scan.
     */
    public synchronized void stopScan(BleScanCallback callback) {
        if (callback != null && callback != mScanCallback) {
            return;
        }
        mScanCallback = null;
        BluetoothAdapter adapter = BleUtils.getBleAdapter(this);
        if (adapter != null) {
            adapter.stopLeScan(mLeScanCallback);
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleScanCallback callback = mScanCallback;
            if (callback != null) {
                callback.onScanCallback(device, rssi, scanRecord);
            }
        }
    };

    public void addAutoConnectSet(String mac) {
        mAutoConnectSet.add(mac);
    }

    public void removeAutoConnectSet(String mac) {
        mAutoConnectSet.remove(mac);
    }

    public void removeAutoConnectset() {
        mAutoConnectSet.clear();
    }

    /**
     * Scans for up to the scan time before connect and connects each device of the auto-connect
     * set that is seen and not connected.
     */
    public void autoreallyConnect() {
        BluetoothAdapter adapter = BleUtils.getBleAdapter(this);
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        boolean anyIdle = false;
        for (String mac : new ArrayList<>(mAutoConnectSet)) {
            anyIdle |= isIdle(mac);
        }
        if (!anyIdle) {
            return;
        }
        mMainHandler.removeCallbacks(stopAutoConnectScan);
        adapter.startLeScan(mAutoConnectScanCallback);
        mMainHandler.postDelayed(stopAutoConnectScan, mScanTimeBeforConnect);
    }

    private boolean isIdle(String mac) {
        int state = getConnectState(mac);
        return state == STATUS_IDLE || state == STATUS_DISCONNECTED;
    }

    private final BluetoothAdapter.LeScanCallback mAutoConnectScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String mac = device.getAddress();
            if (mAutoConnectSet.contains(mac) && isIdle(mac)) {
                connect(mac, false);
            }
        }
    };

    private final Runnable stopAutoConnectScan = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter adapter = BleUtils.getBleAdapter(BlePublicApi.this);
            if (adapter != null) {
                adapter.stopLeScan(mAutoConnectScanCallback);
            }
        }
    };

    public boolean connectDirectlyNotSetCallback(String mac) {
        return connect(mac, false);
    }

    /**
     * Like connectDirectlyNotSetCallback, and the address joins the auto-connect set.
     */
    public boolean autoConnectDirectlyNotSetCallback(String mac) {
        addAutoConnectSet(mac);
        return connect(mac, false);
    }

    /**
     * Nothing happens for a device that is already connecting or connected.
     */
    private synchronized boolean connect(String mac, boolean autoConnect) {
        BluetoothAdapter adapter = BleUtils.getBleAdapter(this);
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        if (mGattMap.containsKey(mac)) {
            return true;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        BluetoothGatt gatt = device.connectGatt(this, autoConnect, mGattCallback);
        if (gatt == null) {
            return false;
        }
        mGattMap.put(mac, gatt);
        setConnectState(mac, STATUS_CONNECTING);
        return true;
    }

    /**
     * Closes the link and takes the address out of the auto-connect set, so it is not reconnected.
     */
    public synchronized void disconnect(String mac) {
        mAutoConnectSet.remove(mac);
        BluetoothGatt gatt = mGattMap.remove(mac);
        if (gatt == null) {
            return;
        }
        setConnectState(mac, STATUS_DISCONNECTING);
        gatt.disconnect();
        gatt.close();
        commucateInit(mac);
        setConnectState(mac, STATUS_DISCONNECTED);
    }

    /**
     * Does nothing for a link that is no longer the device's current one.
     */
    private synchronized void linkLost(String mac, BluetoothGatt gatt) {
        if (!mGattMap.remove(mac, gatt)) {
            return;
        }
        gatt.close();
        commucateInit(mac);
        setConnectState(mac, STATUS_DISCONNECTED);
        if (mNeedAutoReConnect && mAutoConnectSet.contains(mac)) {
            connect(mac, true);
        }
    }

    public BluetoothGattCharacteristic getWriteCharateristic(String mac, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt gatt = mGattMap.get(mac);
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    /**
     * Queues the frames; the write thread writes them one at a time, spaced by the command
     * interval. false when there is no characteristic or no ready link.
     */
    public boolean writeData(String mac, BluetoothGattCharacteristic characteristic, List<byte[]> datas) {
        if (characteristic == null || datas == null || getConnectState(mac) != STATE_COMMUNICATING) {
            return false;
        }
        for (byte[] data : datas) {
            mWriteQueue.offer(new WriteItem(mac, characteristic, data));
        }
        return true;
    }

    private static class WriteItem {
        final String mac;
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;

        WriteItem(String mac, BluetoothGattCharacteristic characteristic, byte[] data) {
            this.mac = mac;
            this.characteristic = characteristic;
            this.data = data;
        }
    }

    /**
     * Each frame goes out the command interval after it is taken, once the write before it was
     * answered (or a second passed), so frames are spaced by the interval. Holds no lock while
     * writing: the write callback may queue the next frame.
     */
    private class WriteRunnable implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    WriteItem item = mWriteQueue.take();
                    Thread.sleep(mCmdSendIntervalMs);
                    BluetoothGatt gatt = mGattMap.get(item.mac);
                    if (gatt != null && getConnectState(item.mac) == STATE_COMMUNICATING) {
                        try {
                            item.characteristic.setValue(item.data);
                            mWriteConfirmed.drainPermits();
                            if (gatt.writeCharacteristic(item.characteristic)) {
                                // One write at a time: the next one waits for this one's answer.
                                mWriteConfirmed.tryAcquire(WRITE_CONFIRM_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                            } else {
                                Log.e(TAG, "write failed: " + item.mac);
                            }
                        } catch (RuntimeException e) {
                            Log.e(TAG, "write: " + item.mac, e);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "write thread stopped");
            }
        }
    }

    /**
     * Runs under the same lock as connect, so a link answers only once connect has recorded it.
     */
    private synchronized void connectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String mac = gatt.getDevice().getAddress();
        if (mGattMap.get(mac) != gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            setConnectState(mac, STATE_DISCOVERING);
            if (!gatt.discoverServices()) {
                linkLost(mac, gatt);
            }
        } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            linkLost(mac, gatt);
        }
    }

    private synchronized void servicesDiscovered(BluetoothGatt gatt, int status) {
        String mac = gatt.getDevice().getAddress();
        if (mGattMap.get(mac) != gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && getCommunication(mac)) {
            setConnectState(mac, STATE_COMMUNICATING);
            sendCmdAfterConnected(mac);
        } else {
            // A device without the expected channel is let go for good.
            disconnect(mac);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            servicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            mWriteConfirmed.release();
            if (value == null) {
                return;
            }
            String mac = gatt.getDevice().getAddress();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeDataCallback(mac, value.clone());
            } else {
                reliableWriteDataCallback(mac, value.clone(), status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getValue() != null) {
                prasedata(gatt.getDevice().getAddress(), characteristic.getValue().clone());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            prasedata(gatt.getDevice().getAddress(), value);
        }
    };

    /**
     * Bluetooth off ends every link (and, if so set, empties the auto-connect set); Bluetooth on
     * reconnects the set when auto reconnect is on.
     */
    private final BroadcastReceiver mBleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                mScanCallback = null;
                if (mNeedClearReConnectSetAfterBleOff) {
                    mAutoConnectSet.clear();
                }
                for (Map.Entry<String, BluetoothGatt> entry : new ArrayList<>(mGattMap.entrySet())) {
                    linkLost(entry.getKey(), entry.getValue());
                }
                commucateInitAall();
            } else if (state == BluetoothAdapter.STATE_ON && mNeedAutoReConnect) {
                autoreallyConnect();
            }
        }
    };
}
