/*
 * A process-wide singleton that binds to the BleApi service, keeps the lists of scanned, saved and
 * connected light devices, and sends colour and mode commands to every address in mConDevices
 * through ProtocolBtLight. init must run first: it builds the instance, binds the service and
 * registers a Bluetooth state receiver, and most methods return early until onServiceConnected
 * sets mBleService and registers the protocol. Scan results and connection changes arrive on
 * callback threads and go through sendMessage to a main-looper Handler, which hands them to the
 * Observable observers. Colour and mode methods keep their last values in fields so setOpen(true)
 * can resend them, and saved devices are kept in preferences and mirrored into mDeviceEntityMap
 * and the service's auto-connect set.
 */
package com.quavidex.hzrgb.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.blelib.ble.blesdk.callback.BleScanCallback;
import com.quavidex.blelib.ble.blesdk.callback.ConnectStateCallback;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.entity.ObserverEntity;
import com.quavidex.hzrgb.entity.SolidColor;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class BleManager extends Observable {
    private static final String TAG = "BleManager";
    private Context mCorAppContext;
    private BleApi mBleService;
    private BluetoothStatusBroadcast mBluetoothStatusBroadcast;
    private final Handler mHandler;
    /**
     * Devices seen since the last startScanDevice, holding only ones with a non-empty name; scan
     * callbacks and the UI both touch it, so every access locks on the instance.
     */
    private ArrayList<DeviceEntity> mScanDevices = new ArrayList<>();
    private ArrayList<DeviceEntity> mConlistDevices = new ArrayList<>();
    /**
     * Addresses reported connected, in the order they connected, with no duplicates; every send
     * loop below targets exactly these addresses.
     */
    private ArrayList<String> mConDevices = new ArrayList<>();
    /**
     * Addresses that are disconnected as soon as they report connected; only the keys are read,
     * and either connect call clears the whole map.
     */
    private HashMap<String, String> mCacheInvalidConnected = new HashMap<>();
    /**
     * Saved devices keyed by MAC, with insertion order kept so history lists come back in saved
     * order.
     */
    private LinkedHashMap<String, DeviceEntity> mDeviceEntityMap = new LinkedHashMap<>();
    private HashMap<String, Protocol> mProtocolMaps = new HashMap<>(); //协议集合
    private Timer mScanTimer;
    private static volatile BleManager instance = null;
    private ProtocolBtLight mProtocolBtLight;
    private boolean isScanning;
    private Handler mHandlerTime = new Handler();
    /**
     * Two hex digits per channel, parsed from the last colour; they start as FF so isOpenColor
     * sends white before any colour is set.
     */
    private String red = "FF";
    private String green = "FF";
    private String blue = "FF";
    private String white = "255";
    /**
     * When false, most send paths skip the devices, but the four-argument setColor does not check
     * it, which is how setOpen(false) still sends black.
     */
    private boolean mOpen = true;
    /**
     * True after a colour send or isOpenColor, and false after setModecontrol sends;
     * setModecontrol reads it to decide whether the mode header must go out again.
     */
    public boolean isOpenCrol = true;
    /**
     * Three bytes per mode colour, red, green, blue, in list order, built by setModecontrol and
     * sent by setSubPackage.
     */
    private byte[] mAllData;
    private boolean isRGB = true;
    private SolidColor mSolidColor;
    private int position;
    /**
     * Each int holds the value last passed in, and its byte partner holds the encoded form last
     * sent.
     */
    private int mInterval;
    private byte mIntervals;
    private int mLevel;
    private byte mLevels;
    private int mSpeed;
    private byte mSpeeds;
    private SolidColor mNewSolidColor;

    private Handler mReceiveHandler;
    /**
     * The ordinal doubles as android Message.what, so the order of these constants is the message
     * code.
     */
    public enum Message {
        SCAN_RESULT,        //扫描结果
        CONNECT_STATUS;     //连接状态

        private static final Message[] values = Message.values();

        /**
         * Maps a what code back to a constant, giving null for any code outside the range.
         */
        public static Message valueOf(int what) {
            return what >= 0 && what < values.length ? values[what] : null;
        }
    }
    public byte[] getAllData() {
        return mAllData;
    }


    public void setRGB(boolean RGB) {
        this.isRGB = RGB;
    }

    public boolean isRGB() {
        return isRGB;
    }


    public SolidColor getSolidColor() {
        return mSolidColor;
    }

    public void setSolidColor(SolidColor solidColor) {
        this.mSolidColor = solidColor;
    }
    public int getPosition() {
        return position;
    }

    /**
     * When the adapter turns off, re-reports the status of each connected address and resends the
     * scan list; turning on does nothing here.
     */
    private  class BluetoothStatusBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        notifyConnectStatus();
                        postHandlerScanResult();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                }
            }
        }
    }


    private BleManager(Context context) {
        mCorAppContext = context;
        // Bound to the main looper, so handleMessage and every observer run on the main thread
        // whichever thread posted.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                BleManager.this.handleMessage(msg);
            }
        };
    }

    public void setOpen(boolean open) {
        mOpen = open;
        if (mOpen) {
            // Switching on drops a pending black from a switch-off, then resends either the
            // stored mode or the stored static colour.
            mHandlerTime.removeCallbacksAndMessages(null);
            isOpenColor();
        } else {
            // Black goes through the four-argument setColor, which skips the mOpen check, and the
            // 150 ms delay lets a quick switch-on cancel it first.
            mHandlerTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setColor("00", "00", "00", 0);
                }
            },150);
        }
    }
    /**
     * Writes the list to preferences, then rebuilds the cache and auto-connect set; a null list is
     * saved as is and the cache step returns without change.
     */
    public void setMacAddressJsonData(ArrayList<DeviceEntity> lists) {
        SharePreferecnceUtil.setMacAddressJsonData(lists);
        //2.同步到内存缓存
        setMacAddrSp2Cache(lists);
    }

    /**
     * Drops the first saved entry equal to an empty-named entity with the same MAC, then appends,
     * so a re-added device moves to the end.
     */
    public void addMacAddrJsonData(DeviceEntity deviceEntity) {
        ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData();
        delEleInLists(macAddressJsonData, new DeviceEntity("", deviceEntity.getMacAddress()));
        macAddressJsonData.add(deviceEntity);
        setMacAddressJsonData(macAddressJsonData);
    }

    private void sendMessage(Message msg,Object obj){
        // The type and the what code both carry the ordinal, so handleMessage can map back and
        // observers can tell the kinds apart.
        ObserverEntity observerEntity = new ObserverEntity();
        observerEntity.type = msg.ordinal();
        observerEntity.obj = obj;
        mHandler.obtainMessage(msg.ordinal(),observerEntity).sendToTarget();
    }

    /**
     * Only the first call builds the instance, so the context passed to that call is kept and
     * later contexts are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager(context);
                    instance.initBleService();
                    instance.registerBluetoothStatusBroadcast(); //注册蓝牙广播
                }
            }
        }
    }

    /**
     * Throws until init has run; nothing here creates the instance lazily.
     */
    public static BleManager getInstance() {
        if (instance == null)
            throw new IllegalArgumentException(
                    "BleConnector instance is NULL, please To initialize");
        return instance;
    }

    private void initBleService() {
        Intent bindIntent = new Intent(mCorAppContext, BleApi.class);
        // Binding finishes later, so mBleService stays null, and calls that check it do nothing,
        // until onServiceConnected runs.
        mCorAppContext.bindService(bindIntent, onServicecon, Context.BIND_AUTO_CREATE);
    }

    private void handleMessage(android.os.Message msg) {
        Message message = Message.valueOf(msg.what);
        switch (message) {
            case SCAN_RESULT:
                // Observable only notifies after setChanged, so each case must call it first.
                setChanged();
                notifyObservers(msg.obj);
                break;
            case CONNECT_STATUS:
                setChanged();
                notifyObservers(msg.obj);
                break;
        }
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        // A new observer gets the current status of each connected address, but as posted
        // messages, so every registered observer receives them again.
        notifyConnectStatus();
    }

    private ServiceConnection onServicecon = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder rawBinder) {
            mBleService = ((BleApi.LocalBinder) rawBinder).getService();
            mBleService.setConnectCallbackToUI(mConnectStateCallback);
            // Registers the protocol with whatever handler setHandler stored before binding
            // finished, or null if none was set.
            registerProtocol(ProtocolBtLight.class, mReceiveHandler);
        }
        public void onServiceDisconnected(ComponentName classname) {
            mBleService = null;
        }
    };

    //1.构造成map-->set  2.清空autoConnectSet地址   3.重新加入自动连接集合     4.重连
    public void setMacAddrSp2Cache(ArrayList<DeviceEntity> lists) {
        // With a null list or unbound service nothing changes, not even the auto-connect set.
        if (lists == null || mBleService == null) {
            return;
        }
        mBleService.removeAutoConnectset();
        mDeviceEntityMap.clear();
        for (DeviceEntity entity : lists) {
            entity.setConnectHistoryEntity();
            entity.setStatus(mBleService.getDeviceConnectState(entity.getMacAddress()));
            // Keyed by MAC, so when the list holds one address twice the later entity wins.
            mDeviceEntityMap.put(entity.getMacAddress(), entity);
            mBleService.addAutoConnectSet(entity.getMacAddress());
        }
        mBleService.autoreallyConnect();
        notifyConnectStatus();
    }

    //通知观察者连接状态
    public void notifyConnectStatus() {
        for (int i = 0; i < mConDevices.size(); i++) {
            String mac = mConDevices.get(i);
            DeviceEntity connectStatus = new DeviceEntity();
            connectStatus.setMacAddress(mac);
            connectStatus.setStatus(mBleService.getDeviceConnectState(mac));
            sendMessage(Message.CONNECT_STATUS,connectStatus);
        }
    }


    /**
     * Monitor shared by the start and stop threads.
     */
    String START_SCAN_LOCK = "start_scan_lock";
    /**
     * Counts start and stop calls, so a start thread that gets the lock after a later stop skips.
     */
    private volatile int mScanRequest;

    public void startScanDevice() {
        if (mBleService == null) {
            return;
        }
        // Cleared on the calling thread before the start thread runs, so observers get a fresh
        // list from the first callback.
        mScanDevices.clear();
        // For example, this start makes the counter 5 and an immediate stop makes it 6; the start
        // thread then sees 5 against 6 and returns without scanning.
        final int request = ++mScanRequest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start and stop share this lock and run on their own threads, so a stop issued
                // right after a start waits until the start call has returned, and a start whose
                // thread comes after a later stop's does not run.
                synchronized (START_SCAN_LOCK) {
                    if (request != mScanRequest) {
                        return;
                    }
                    int scanStatus = mBleService.startScan(new BleScanCallback() {
                        @Override
                        public void onScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {
                            addDevice(device, rssi, scanRecord);
                        }
                    });
                    // Only SCAN_FAIL sends a null scan result, which tells observers the start
                    // failed; any other status leaves isScanning as it was.
                    if (scanStatus == BlePublicApi.SCAN_STARTED) { //开启成功
                        isScanning = true;
                    }else if(scanStatus == BlePublicApi.SCAN_FAIL){
                        isScanning = false;
                        sendMessage(Message.SCAN_RESULT,null);
                    }
                }
            }
        }, "BleManger.startScanDevice").start();
    }

    public void stopScanDevice() {
        if (mBleService == null) {
            return;
        }
        stopScanTimer();
        // Bumped before the thread starts, so any start thread still waiting for the lock is
        // invalidated at once.
        mScanRequest++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (START_SCAN_LOCK) {

                    mBleService.stopScan(null);
                    isScanning = false;
                }
            }
        }, "BleManger.stopScanDevice").start();
    }

    private void stopScanTimer() {
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
    }

    /**
     * Runs on the scan callback thread; known addresses only get their signal strength updated,
     * and every callback, even a repeat, posts a new sorted copy.
     */
    private void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        synchronized (instance) {
            boolean deviceFound = false;
            for (DeviceEntity listDev : mScanDevices) {
                if (listDev.getMacAddress().equals(device.getAddress())) { //相同地址
                    deviceFound = true;
                    if (rssi != listDev.getRssi()) { //不同信号
                        listDev.setRssi(rssi);
                    }
                    break;
                }
            }
            if (!deviceFound) {
                // Devices without a name are never added, even when seen again later.
                if (!TextUtils.isEmpty(device.getName())) {
                    mScanDevices.add(new DeviceEntity(device, rssi, scanRecord)); //添加集合
                }
            }
            postHandlerScanResult();
        }
    }

    //排序并发送扫描结果
    public void postHandlerScanResult() {
        synchronized (instance) {
           // Sorting is by device name, ignoring case. A copy is sent, so observers on the main
           // thread never read the list while scan callbacks change it.
           Collections.sort(mScanDevices, new Comparator<DeviceEntity>() {
                public int compare(DeviceEntity o1, DeviceEntity o2) {
                    return o1.getDeviceName().compareToIgnoreCase(o2.getDeviceName()); //排序
                }
            });
            sendMessage(Message.SCAN_RESULT, new ArrayList<>(mScanDevices));
        }
    }

    /**
     * Removal keeps the sorted order, so the copy is posted without sorting again.
     */
    public void delete(DeviceEntity entity) {
        synchronized (instance) {
            mScanDevices.remove(entity);
            sendMessage(Message.SCAN_RESULT, new ArrayList<>(mScanDevices));
        }
    }



    private ConnectStateCallback mConnectStateCallback = new ConnectStateCallback() {
        @Override
        public void onConnectStateCallback(String addr, int status) {
            // A connect report for an address marked through cacheInvalidConnected is answered
            // with a disconnect and never reaches observers or mConDevices.
            if (BlePublicApi.STATUS_CONNECTED == status //连接成功
                    && mCacheInvalidConnected.size() > 0 && mCacheInvalidConnected.containsKey(addr)&& mBleService != null) {
                mBleService.disconnect(addr);
            } else {
                DeviceEntity connectEntity = mDeviceEntityMap.get(addr);
                if (connectEntity != null) {
                    connectEntity.setStatus(status);
                }
                // Connected adds the address once; any other status removes it, so connecting
                // counts as not connected here.
                if (BlePublicApi.STATUS_CONNECTED == status) {
                    if (!mConDevices.contains(addr)) {
                        mConDevices.add(addr);
                    }
                } else {
                    delEleInLists(mConDevices, addr);
                }

                // A fresh entity is posted, so observers never hold the one stored in the history
                // map.
                DeviceEntity connectStatus = new DeviceEntity();
                connectStatus.setMacAddress(addr); //保存Mac
                connectStatus.setStatus(status); //保存状态
                sendMessage(Message.CONNECT_STATUS, connectStatus);
            }
        }
    };
    public int getConnectHistoryCount() {
        return mDeviceEntityMap.size();
    }

    /**
     * Returns null, not an empty list, when there is no history, and resets the stored entities to
     * disconnected in place, so the map's statuses change too.
     */
    public ArrayList<DeviceEntity> getConnectHistoryLists() {
        ArrayList<DeviceEntity> list = null;
        if (mDeviceEntityMap.size() > 0) {
            list = new ArrayList<>();
            Iterator<Map.Entry<String, DeviceEntity>> iter = mDeviceEntityMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, DeviceEntity> entry = iter.next();
                DeviceEntity entity = entry.getValue();
                entity.setStatus(BlePublicApi.STATUS_DISCONNECTED); //设置连接状态
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Removes only the first element equal to t by index, so t must not be null; the same list is
     * returned.
     */
    private <T> List<T> delEleInLists(List<T> lists, T t) {
        int tmpExistPos = -1;
        for (int index = 0; index < lists.size(); index++) {
            if (t.equals(lists.get(index))) {
                tmpExistPos = index;
                break;
            }
        }
        if (tmpExistPos != -1) {
            lists.remove(tmpExistPos);
        }
        return lists;
    }

    //指定地址建立连接
    public void connect2Device(String macAddr) {
        if (mBleService == null) {
            return;
        }
        // Clearing the marks means no address is force-disconnected by the state callback after a
        // user-chosen connect.
        mCacheInvalidConnected.clear();
        mBleService.autoConnectDirectlyNotSetCallback(macAddr);
    }

    //指定地址建立连接,不自动重连
    public void connect2DeviceNotAutoConnect(String macAddr) {
        if (mBleService == null) {
            return;
        }
        mCacheInvalidConnected.clear();
        mBleService.connectDirectlyNotSetCallback(macAddr);
    }

    /**
     * Drops the address from the service link, history map, connected list and saved list; the
     * saved list is written directly, so the cache is not rebuilt and no reconnect is triggered.
     */
    public void disconnect(String macAddr) {
        if (mBleService == null ) {
            return;
        }
        synchronized (instance) {
            mBleService.disconnect(macAddr);
            mDeviceEntityMap.remove(macAddr);
            delEleInLists(mConDevices, macAddr);
            ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData();
            delEleInLists(macAddressJsonData, new DeviceEntity("", macAddr));
            SharePreferecnceUtil.setMacAddressJsonData(macAddressJsonData);
        }
    }

    /**
     * Marks an address so the next connect report for it is answered with a disconnect.
     */
    public void cacheInvalidConnected(String mac) {
        mCacheInvalidConnected.put(mac, mac);
    }

    //断开地址连接
    public void disconnectDirectLists(List<DeviceEntity> lists) {
        for (DeviceEntity entity : lists) {
            disconnect(entity.getMacAddress());
        }
    }

    public void removeDirectLists2AutoConnect(List<DeviceEntity> lists) {
        if (mBleService == null) {
            return;
        }
        for (DeviceEntity entity : lists) {
            mBleService.removeAutoConnectSet(entity.getMacAddress());
        }
    }

    /**
     * Counts from the statuses last stored in the history entities by the state callback or
     * setMacAddrSp2Cache.
     */
    public int getConnectedAndConnectingCount() {
        int count = 0;
        if (mDeviceEntityMap.size() > 0) {
            Iterator<Map.Entry<String, DeviceEntity>> iter = mDeviceEntityMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, DeviceEntity> entry = iter.next();
                DeviceEntity entity = entry.getValue();
                if (entity.isConnecting() || entity.isConnected()) {
                    count++;
                }
            }
        }
        return count;
    }

    //如果没有连接,则断开连接
    public void disUnconnectedDevices()
    {
        if (mDeviceEntityMap.size() <= 0) { //没有设备
            return;
        }
        // Entries are gathered first because disconnect removes them from mDeviceEntityMap, which
        // would break the iterator if done inside the loop.
        ArrayList<DeviceEntity> tmpDelLists = new ArrayList<>();
        Iterator<Map.Entry<String, DeviceEntity>> iter = mDeviceEntityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity entity = entry.getValue();
            if (!entity.isConnecting() && !entity.isConnected()) {
                tmpDelLists.add(entity);
            }
        }
        disconnectDirectLists(tmpDelLists);
    }

    /**
     * Clears the caches and saves null; setMacAddrSp2Cache then returns at once on the null list.
     */
    public void disconnectAll() {
        mBleService.removeAutoConnectset();
        mDeviceEntityMap.clear();
        mConDevices.clear();
        setMacAddressJsonData(null);
    }

    public void setHandler(Handler handler) {
        this.mReceiveHandler = handler;
    }
    /**
     * Builds one protocol per class name with its no-argument constructor, keeps ProtocolBtLight
     * for the send methods, and on each call replaces the handler and hands the protocol to the
     * service; reflection failures are printed and the protocol stays unregistered.
     */
    public void registerProtocol(Class<? extends Protocol> clazz,Handler handler) {
        if (mBleService == null) {
            return;
        }
        Protocol protocol;
        try {
            String name = clazz.getName();
            Protocol p = mProtocolMaps.get(name);
            if (p == null) {
                protocol = clazz.newInstance();
                if (protocol instanceof ProtocolBtLight) {
                    mProtocolBtLight = (ProtocolBtLight) protocol;
                    mProtocolMaps.put(name, mProtocolBtLight);
                    mProtocolBtLight.setBleApi(mBleService);
                }
            }
            mProtocolMaps.get(name).setHandler(handler);
            setHandler(handler);
            mBleService.setProtocol(mProtocolMaps.get(name)); //保存协议
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void registerBluetoothStatusBroadcast(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBluetoothStatusBroadcast = new BluetoothStatusBroadcast();
        // Registered on the context given to init, so it lives as long as that context.
        mCorAppContext.registerReceiver(mBluetoothStatusBroadcast, intentFilter);
    }

    private void unRegisterBluetoothStatusBroadcast(){
        if(mBluetoothStatusBroadcast != null){
            mCorAppContext.unregisterReceiver(mBluetoothStatusBroadcast);
            mBluetoothStatusBroadcast = null;
        }
    }


    public void removeAutoConnectSet(String mac) {
        if (mBleService != null) {
            mBleService.removeAutoConnectSet(mac);
        }
    }

    public boolean isCommunicte(String mac){
        if(mBleService != null){
            // False whenever the service is not bound.
            return mBleService.isCommunicte(mac);
        }
        return false;
    }
    public ProtocolBtLight getProtocolBtLight() {
        return mProtocolBtLight;
    }

    public int getConnectedNum() {
        return mConDevices.size();
    }
    //返回集合
    public ArrayList<String> getConnected() {
        // Returns the live list, not a copy, so changes by callers alter which devices later sends
        // reach.
        return mConDevices;
    }
    //第0个
    public String getMac() {
        // Empty string when nothing is connected.
        return mConDevices.size()>0 ? mConDevices.get(0):"";
    }

    /**
     * Needs at least six characters; null or empty becomes white, and for example "12AB34" gives
     * red "12", green "AB", blue "34", while a shorter non-empty string throws
     * StringIndexOutOfBoundsException.
     */
    private void StringToRGB(String hexStrColor) {
       if (hexStrColor == null || hexStrColor.equals("")) {
            hexStrColor = "FFFFFF";
       }
        red = hexStrColor.substring(0, 2);
        green = hexStrColor.substring(2, 4);
        blue = hexStrColor.substring(4, 6);

    }

    public void setColor(String hexStrColor, float progress) {
        // The channel fields change even when mOpen is false, so a later setOpen(true) resends
        // this hue unscaled with progress 100.
        StringToRGB(hexStrColor);
        // A progress of 1 or less becomes 2 before scaling.
        progress = progress <= 1 ? 2 : progress;
        String colorr = TextUtil.color(red, progress);
        String colorg = TextUtil.color(green, progress);
        String colorb = TextUtil.color(blue, progress);
        if (mOpen) {
            setColor(colorr, colorg, colorb, progress);
        }
    }
    //设置颜色
    public void setColor(String r, String g, String b, float progress) {
        // Uses the current isRGB for the LED select byte and checks neither mOpen nor progress
        // bounds.
        setColor(isRGB, r, g, b, progress);
    }

    public void setColor(boolean ledselect, String r, String g, String b, float progress) {
        if (mProtocolBtLight != null) {
            for (int i = 0; i < mConDevices.size(); i++) {
                // Set on each send so the next setModecontrol sends its mode header again.
                isOpenCrol = true;
                // Led select true sends 0x01, false sends 0x03. The last byte is "ff" scaled by
                // progress when getLedSelect is false, otherwise full "ff".
                mProtocolBtLight.setColor(mConDevices.get(i), ledselect ? (byte) 0x01 : 0x03, TextUtil.stringToByte(r), TextUtil.stringToByte(g), TextUtil.stringToByte(b),
                        !SharePreferecnceUtil.getLedSelect() ? TextUtil.stringToByte(TextUtil.color("ff", progress)) : TextUtil.stringToByte("ff"));
            }
        }
    }

    public void setModecontrol(SolidColor mSolidColor,int speed,int level,int interval) {
        // Level is raised to at least 2, speed and interval to at least 1.
        if (level <= 1 ) {
            level = 2;
        }
        if (speed <= 1) {
            speed = 1;
        }
        if (interval <= 1) {
            interval = 1;
        }
        boolean issetModeControl = true;
        // The header is skipped only when the previous send was a mode, the gradient type matches
        // and level is above 2; for example two level-5 calls with the same gradient type send the
        // header once and then only data packets.
        if (!isOpenCrol && this.mSolidColor != null && this.mSolidColor.isLinearGradient() == mSolidColor.isLinearGradient()) {
            if (level > 2) {
                issetModeControl = false;
            }
        }
        // Stored even when the lights are off or no protocol exists, so setOpen(true) can resend
        // them.
        this.mSolidColor = mSolidColor;
        mSpeed = speed;
        mLevel = level;
        mInterval = interval;
        if (mProtocolBtLight == null||!mOpen) {
            return;
        } else {
            isOpenCrol = false;
        }
        int k = -1;
        List<String> color = mSolidColor.getSolidColor();
        byte[] allData = new byte[color.size() * 3];
        mProtocolBtLight.setFinalnum(-1);
        if (issetModeControl) {
            setModeControl();
        }
        for (int j = 0; j < color.size(); j++) {
            // A colour shorter than six characters stops the method before mAllData is replaced,
            // leaving the previous data in place.
            if (color.get(j).length() < 6) {
                return;
            }
            allData[++k] = TextUtil.stringToByte(color.get(j).substring(0, 2));
            allData[++k] = TextUtil.stringToByte(color.get(j).substring(2, 4));
            allData[++k] = TextUtil.stringToByte(color.get(j).substring(4, 6));
        }
        mAllData = allData;
        // When the header was sent, this method does not call setSubPackage itself.
        if (!issetModeControl) {
            mProtocolBtLight.setFinalnum(0);
            setSubPackage();
        }
    }



    /**
     * Sends the stored colour bytes to each connected address; nothing goes out when off or before
     * any mode data exists.
     */
    public void setSubPackage () {
        if (mProtocolBtLight != null && mOpen && mAllData != null) {
            for (int i = 0; i < mConDevices.size(); i++) {
                mProtocolBtLight.setSubPackage(mConDevices.get(i), mAllData);
            }
        }
    }
    //向所有已连接设备发送颜色
    public void setColor(float x, float y, String hexStrColor, float progress) {
        // Unlike the two-argument setColor, progress always scales the last byte and the colour is
        // saved with setRecordRGBBright even when off.
        StringToRGB(hexStrColor);
        if (mProtocolBtLight != null&&mOpen) {
            for (int i = 0; i < mConDevices.size(); i++) {
                mProtocolBtLight.setColor(mConDevices.get(i), isRGB ? (byte) 0x01 : 0x03, TextUtil.stringToByte(red), TextUtil.stringToByte(green), TextUtil.stringToByte(blue), TextUtil.stringToByte(TextUtil.color("ff", progress)));
            }

        }
        SharePreferecnceUtil.setRecordRGBBright(red+green+blue);
    }

    public void setModeControl() {
        setModeControl(mSolidColor,isRGB,mSpeed,mLevel,mInterval);
    }

    /**
     * This lower-case variant goes through clamping and the header check above, while
     * setModeControl() sends the header directly.
     */
    public void setModecontrol() {
        setModecontrol(mSolidColor,mSpeed,mLevel,mInterval);
    }
    public void setModeControl(int speed,int level,int interval) {
        setModecontrol(mSolidColor,speed,level,interval);
    }
    public void setModeControl(int speed,int level) {
        // Interval is fixed at 1.
        setModecontrol(mSolidColor,speed,level,1);
    }
    public void setModeControl(SolidColor mSolidColor,int speed,int level,int interval) {
        setModeControl(mSolidColor,isRGB ,speed, level,interval);
    }

    public void setModeControl(SolidColor mSolidColor,boolean ledselect,int speed,int level,int interval) {
        // Raw values are stored before clamping, so mSpeed, mLevel and mInterval may hold 0 or 1.
        mSpeed = speed;
        mLevel = level;
        mInterval = interval;
        level = level <= 1 ? 2 : level;
        interval = interval <= 1 ? 1 : interval;
        speed = speed <= 1 ? 1 : speed;

        Log.e(TAG, "speed: "+speed);
        Log.e(TAG, "interval: "+interval);
        // Speed and interval are sent as 256 minus the value, so speed 10 gives 246 and interval 1
        // gives 255, while level is sent as is.
        mSpeeds = TextUtil.stringToByte(TextUtil.IntToHex(256 - speed));
        mLevels = TextUtil.stringToByte(TextUtil.IntToHex(level));
        mIntervals = TextUtil.stringToByte(TextUtil.IntToHex(256 - interval));
        int mode = mSolidColor.isLinearGradient();
        if (mProtocolBtLight != null&&mOpen) {
            for (int i = 0; i < mConDevices.size(); i++) {
                mProtocolBtLight.setModeControl(mConDevices.get(i),  ledselect ?(byte)0x01:0x03, (byte) mode, mSpeeds, mLevels, mIntervals);
            }
        }
    }

    /**
     * Clamps before storing, unlike setModeInterval, which stores the raw value.
     */
    public void setModeSpeed(int speed) {
        speed = speed <= 1 ? 1 : speed;
        mSpeed = speed;
        Log.e(TAG, "speed: "+speed);
        setModeSpeed(isRGB,speed);
    }
    public void setModeSpeed(boolean ledselect,int speed) {

        if (mProtocolBtLight != null&&mOpen) {
            // Nothing is encoded or sent when off, but mSpeed was already stored by the caller.
            mSpeeds = TextUtil.stringToByte(TextUtil.IntToHex(256 - speed));
            Log.e(TAG, "mSpeeds: "+mSpeeds);

            for (int i = 0; i < mConDevices.size(); i++) {
                mProtocolBtLight.setModeSpeed(mConDevices.get(i),  ledselect ?(byte)0x01:0x03, mSpeeds);
            }
        }
    }

    public void setModeLevel(int level) {
        // Level is kept at 2 or more, matching setModecontrol.
        if (level <= 1 ) {
            level = 2;
        }
        mLevel = level;
        setModeLevel(isRGB,level );
    }
    public void setModeLevel(boolean ledselect,int level) {
        if (mProtocolBtLight != null&&mOpen) {
            mLevels = TextUtil.stringToByte(TextUtil.IntToHex(level));
            for (int i = 0; i < mConDevices.size(); i++) {
                mProtocolBtLight.setModeLevel(mConDevices.get(i),  ledselect ?(byte)0x01:0x03, mLevels);
            }
        }
    }

    public void setModeInterval(int interval) {
        mInterval = interval;
        interval = interval <= 1 ? 1 : interval;
        Log.e(TAG, "interval: "+interval);
        setModeInterval(isRGB,interval );
    }
    public void setModeInterval(boolean ledselect,int interval) {
        if (mProtocolBtLight != null&&mOpen) {
            mIntervals = TextUtil.stringToByte(TextUtil.IntToHex(256 - interval));
            for (int i = 0; i < mConDevices.size(); i++) {
                mProtocolBtLight.setModeInterval(mConDevices.get(i),  ledselect ?(byte)0x01:0x03, mIntervals);
            }
        }
    }

    public void setColorFade(float x,float y, String hexStrColor,int level,int speed){
        // Level is clamped here and again in setModecontrol; position and colour are saved after
        // sending, even when off.
        setColorFade(hexStrColor, level <= 1 ? 2 : level , speed);
        SharePreferecnceUtil.setdateXY(x+","+y);
        SharePreferecnceUtil.setRGBBright(hexStrColor);
    }

    /**
     * In sub-package mode, setting isOpenCrol keeps the header check true, so the full mode header
     * and data are resent; otherwise the stored channels go out with progress 100.
     */
    public void isOpenColor() {
        if (mProtocolBtLight.isSubPackage()) {
            isOpenCrol = true;
            setModecontrol(); //设置动态
        } else
            setColor(red, green, blue,100); //发送打开 设置颜色

        Log.e(TAG, "isOpenColor: "+mProtocolBtLight.isSubPackage());

    }

    public void setColorFade(String hexStrColor,int level,int speed){
        List<String> list = new ArrayList<>();
        list.add(hexStrColor);
        // Wraps the single colour in a SolidColor and always uses interval 1.
        setModecontrol(new SolidColor(3,list), speed, level, 1);
    }

    public String readColor(){
       // Reads the value setColorFade saves through setRGBBright, not the one the four-argument
       // setColor saves with setRecordRGBBright.
       return SharePreferecnceUtil.getRGBBright();
    }
}
