package com.quavidex.hzrgb.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.blelib.ble.bleapi.Communciation;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one write channel per device address in a map that every accessor touches under this
 * object's lock. getCommunication looks up the write characteristic for the light service, wraps
 * it and stores it under the address. isCommunicte reports true only while the device is connected
 * and has a stored channel. commucateInit and commucateInitAall remove one entry or all of them,
 * so a later getCommunication call must rebuild the channel.
 */
public class CommunciationImpLight implements Communciation<CommunicationChannelBeanLight> {
    private static final String TAG = "Communciation";
    /**
     * Keyed by MAC address; addCommunicationChannel refuses null keys and null channels, so null
     * is never a stored key.
     */
    private Map<String, CommunicationChannelBeanLight> communicationChannelMap = new HashMap<>();
    BleApi mBleApiBtLight;

    public CommunciationImpLight(BleApi bleApi) {
        mBleApiBtLight = bleApi;
    }


    /**
     * A null address or channel is only logged and the map is left unchanged.
     */
    private synchronized void addCommunicationChannel(String addr, CommunicationChannelBeanLight channel) {

        if (addr == null || channel == null) {
            Log.e(TAG, "addCommunicationChannel addr == null || channel == null");
        } else
            communicationChannelMap.put(addr, channel);
    }

    /**
     * A null address is logged and then passed to remove, which finds nothing, since null is never
     * stored.
     */
    public synchronized void removeCommunicationChannel(String addr) {
        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        communicationChannelMap.remove(addr);
    }


    @Override
    public synchronized CommunicationChannelBeanLight getCommunicationChannel(String addr) {
        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        return communicationChannelMap.get(addr);
    }

    public synchronized void removeAllCommunicationChannel() {
        communicationChannelMap.clear();
    }

    @Override
    public void commucateInitAall() {
        removeAllCommunicationChannel();
    }

    @Override
    public void commucateInit(String macAddr) {
        removeCommunicationChannel(macAddr);
    }

    /**
     * @see Communciation#getCommunication(String)
     */
    @Override
    public boolean getCommunication(String macAddr) {

        // The characteristic comes from ProtocolBtLight's service and characteristic UUIDs on that
        // device.
        BluetoothGattCharacteristic writeCharacteristic = mBleApiBtLight.getWriteCharateristic(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.ALARM_CHARATERISTIC_WRITE_READ);
        CommunicationChannelBeanLight channelBean = new CommunicationChannelBeanLight(writeCharacteristic);
        // A fresh channel replaces any channel already stored for this address.
        addCommunicationChannel(macAddr, channelBean);
        // The result is true in every case, even when a null address means nothing was stored.
        return true;
    }

    /**
     * @see Communciation#isCommunicte(String)
     */
    @Override
    public boolean isCommunicte(String macAddr) {
        // Both checks must hold and a channel must be stored for this address; otherwise the
        // answer is false.
        if (mBleApiBtLight.getBleAdapterState() == BlePublicApi.BLE_ADAPTER_ON &&
                mBleApiBtLight.getConnectState(macAddr) == BlePublicApi.STATE_COMMUNICATING) {
            if (getCommunicationChannel(macAddr) != null) {
                return true;
            }
        }
        return false;
    }

}
