package com.quavidex.hzrgb.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;

/**
 * Android service that sets up the shared BLE library and connects it to this app's light
 * protocol. onCreate applies the connection settings and creates the CommunciationAllImp that the
 * channel methods delegate to. Library callbacks about connection, received data and writes are
 * forwarded to the Protocol given through setProtocol. Clients bind to the service and obtain the
 * instance through LocalBinder.getService.
 */
public class BleApi extends BlePublicApi {
    private static final String TAG = "BlePublicApi";
    private final IBinder binder = new LocalBinder();
    /**
     * Set by setProtocol; while it is null, every forwarded callback below is dropped.
     */
    private Protocol mProtocol;

    public void setProtocol(Protocol protocol) {
        mProtocol = protocol;
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.e(TAG, "onbind");
        return binder;
    }

    /**
     * Returned from onBind so a bound client can call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public BleApi getService() {
            return BleApi.this;
        }
    }

    public static final String BLEAPI_PEDOMETER_VERSION = "V1.0.0";
    private static final int SCAN_TIME_BEFORE_CONNECT = 10000;
    private static final boolean NEED_AUTO_RECONNECT = true;
    private static final boolean NEED_CONNECT_STATUS_BROADCAST = true;

    /**
     * The base settings must be applied before any connection starts: auto-reconnect and status
     * broadcasts on, a 10000 ms scan before connecting, the reconnect set kept after Bluetooth
     * turns off, and 20 ms between queued commands.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        super.setNeedAutoReConnect(NEED_AUTO_RECONNECT);
        super.setNeedConnectStatusBroadcast(NEED_CONNECT_STATUS_BROADCAST);
        super.setScanTimeBeforConnect(SCAN_TIME_BEFORE_CONNECT);
        super.setNeedClearReConnectSetAfterBleOff(false);
        super.setCmdSendIntervalMs(20);
        mCommunciation = new CommunciationAllImp(this);
    }

    /**
     * Package-private because ProtocolBtLight reads it to find a device's write channel. It stays
     * null until onCreate runs, so the delegating methods must not be called earlier.
     */
    CommunciationAllImp mCommunciation;

    @Override
    public void commucateInit(String macAddr) {
        mCommunciation.commucateInit(macAddr);
    }

    @Override
    public void commucateInitAall() {
        mCommunciation.commucateInitAall();
    }

    @Override
    public boolean getCommunication(String macAddr) {
        return mCommunciation.getCommunication(macAddr);
    }

    @Override
    public boolean isCommunicte(String macAddr) {
        return mCommunciation.isCommunicte(macAddr);
    }

    /**
     * Connection, data and write callbacks from the library reach the protocol only through these
     * null-checked forwards.
     */
    @Override
    public void sendCmdAfterConnected(String addr) {
        if (mProtocol != null) {
            mProtocol.sendCmdAfterConnected(addr);
        }
    }

    @Override
    public void prasedata(String addr, byte[] data) {
        if (mProtocol != null) {
            mProtocol.praseData(addr, data);
        }
    }

    @Override
    public void reliableWriteDataCallback(String macaddr, byte[] writeditem, int status) {
        if (mProtocol != null) {
            mProtocol.reliableWriteDataCallback(macaddr, writeditem, status);
        }
    }

    @Override
    public void writeDataCallback(String macAddr, byte[] writtenData) {
        if (mProtocol != null) {
            mProtocol.writeDataCallback(macAddr, writtenData);
        }
    }
}
