package com.quavidex.blelib.ble.blesdk.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Receives every advertisement seen while a scan started by BlePublicApi.startScan runs, on the
 * thread the system delivers it on.
 */
public interface BleScanCallback {
    void onScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord);
}
