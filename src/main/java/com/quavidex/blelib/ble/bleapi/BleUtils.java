/*
 * Every adapter lookup in BlePublicApi goes through this class, which gets the adapter from the
 * system BluetoothManager.
 */
package com.quavidex.blelib.ble.bleapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BleUtils {

    /**
     * Returns null when the device has no Bluetooth.
     */
    public static BluetoothAdapter getBleAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null, so the lookup returns null rather than failing.
        if (bluetoothManager == null) {
            return null;
        }
        return bluetoothManager.getAdapter();
    }
}
