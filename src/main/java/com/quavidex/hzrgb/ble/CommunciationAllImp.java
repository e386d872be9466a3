package com.quavidex.hzrgb.ble;

import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;

/**
 * Routes channel setup, lookup and status queries to a single CommunciationImpLight that BleApi
 * owns through this object. It also filters getCommunicationChannel by protocol type and
 * isCommunicte by the adapter and connection state.
 */
public class CommunciationAllImp {
    BleApi mBleApi;
    private static final String TAG = "CommunciationAllImp";
    CommunciationImpLight mCommunciationImpLight;

    public CommunciationAllImp(BleApi bleApi) {
        mBleApi = bleApi;
        mCommunciationImpLight = new CommunciationImpLight(bleApi);
    }

    /**
     * Only a ProtocolBtLight gets a channel back; any other protocol, or an address with no stored
     * channel, yields null. A null addr is logged but still looked up.
     */
    public synchronized Object getCommunicationChannel(String addr, Protocol protocol) {
        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        Object communicationChannelBean = null;
        if (protocol instanceof ProtocolBtLight) {
            communicationChannelBean = mCommunciationImpLight.getCommunicationChannel(addr);
        }
        return communicationChannelBean;
    }

    public void commucateInitAall() {
        mCommunciationImpLight.commucateInitAall();
    }

    public void commucateInit(String addr) {
        mCommunciationImpLight.commucateInit(addr);
    }

    public boolean getCommunication(String macAddr) {
        return mCommunciationImpLight.getCommunication(macAddr);
    }

    public boolean isCommunicte(String macAddr) {
        boolean isCunicate = false;
        // The Bluetooth adapter must be on and the device in the communicating state before the
        // light implementation is asked at all; otherwise the answer is false.
        if (mBleApi.getBleAdapterState() == BlePublicApi.BLE_ADAPTER_ON &&
                mBleApi.getConnectState(macAddr) == BlePublicApi.STATE_COMMUNICATING) {
            isCunicate = mCommunciationImpLight.isCommunicte(macAddr);
        }
        return isCunicate;
    }


}
