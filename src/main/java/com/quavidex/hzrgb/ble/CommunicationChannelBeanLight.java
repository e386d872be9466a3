package com.quavidex.hzrgb.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Immutable holder for the one write characteristic a light device uses, created once per
 * getCommunication call.
 */
public class CommunicationChannelBeanLight {

    private final BluetoothGattCharacteristic alarmWriteCharacteristic;

    public BluetoothGattCharacteristic getAlarmWriteCharacteristic() {
        return alarmWriteCharacteristic;
    }


    public CommunicationChannelBeanLight(BluetoothGattCharacteristic alarmWriteCharacteristic) {
        this.alarmWriteCharacteristic = alarmWriteCharacteristic;
    }
}
