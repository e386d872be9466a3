/*
 * Models one Bluetooth device: address, name, serial number, signal strength, connection status
 * and a history flag. It moves between Android components as a Parcelable. getObjJSONData and
 * parseData store it as JSON, but they carry only name, mac, serial number and connection history,
 * so rssi and status come back as 0 after a JSON round trip. Identity is the MAC address alone:
 * equals and hashCode ignore every other field, so the same device with a new rssi or status
 * counts as equal in collections.
 */
package com.quavidex.hzrgb.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEntity implements Parcelable {
    String macAddress;
    String deviceName;
    String serialNumber = "";
    int rssi;
    /**
     * 0未连接  1="连接中" 2="已连接" 3="断开连接中"
     */
    int status = 0;
    /**
     * Holds 1 when the device is in the connection history. isConnectHistory tests for exactly 1,
     * and setConnectHistoryEntity writes 1.
     */
    int connectHistory = 0;
    public DeviceEntity() {
    }

    /**
     * Takes the address and name from the BluetoothDevice at construction; status and
     * connectHistory keep their 0 defaults.
     */
    public DeviceEntity(BluetoothDevice bluetoothDevice, int rssi, String serialNumber) {
        this.macAddress = bluetoothDevice.getAddress();
        this.deviceName = bluetoothDevice.getName();
        this.rssi = rssi;
        this.serialNumber = serialNumber;
    }

    public DeviceEntity(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.macAddress = bluetoothDevice.getAddress();
        this.deviceName = bluetoothDevice.getName();
        this.rssi = rssi;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: mac, name, serial, rssi, status,
     * history. Changing either order without the other shifts every following value into the wrong
     * field.
     */
    protected DeviceEntity(Parcel in) {
        macAddress = in.readString();
        deviceName = in.readString();
        serialNumber = in.readString();
        rssi = in.readInt();
        status = in.readInt();
        connectHistory = in.readInt();
    }

    public DeviceEntity(String deviceName, String macAddress) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
    }

    public DeviceEntity(String deviceName, String macAddress, String serialNumber) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.serialNumber = serialNumber;
    }

    public JSONObject getObjJSONData() {
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put("name", deviceName);
            jsonItem.put("mac", macAddress);
            jsonItem.put("serialNumber", serialNumber);
            jsonItem.put("connectHistory", connectHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonItem;
    }

    /**
     * Missing keys fall back to the optString and optInt defaults. An object without
     * connectHistory therefore yields 0, and isConnectHistory returns false.
     */
    public static DeviceEntity parseData(JSONObject mergedata) {

        DeviceEntity mergerEntity = new DeviceEntity();
        mergerEntity.setDeviceName(mergedata.optString("name"));
        mergerEntity.setMacAddress(mergedata.optString("mac"));
        mergerEntity.setSerialNumber(mergedata.optString("serialNumber"));
        mergerEntity.setConnectHistory(mergedata.optInt("connectHistory"));
        return mergerEntity;
    }

    /**
     * These three checks compare status against BlePublicApi constants, so setStatus must be
     * called with those same constants for any check to match.
     */
    public boolean isConnected() {
        return status == BlePublicApi.STATUS_CONNECTED;
    }
    public boolean isConnecting() {
        return status == BlePublicApi.STATUS_CONNECTING;
    }

    public boolean isDisconnecting() {
        return status == BlePublicApi.STATUS_DISCONNECTING;
    }
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConnectHistory() {
        return connectHistory;
    }

    public void setConnectHistory(int connectHistory) {
        this.connectHistory = connectHistory;
    }

    public boolean isConnectHistory() {
        return connectHistory == 1;
    }

    public void setConnectHistoryEntity() {
        this.connectHistory = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(deviceName);
        dest.writeString(serialNumber);
        dest.writeInt(rssi);
        dest.writeInt(status);
        dest.writeInt(connectHistory);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEntity that = (DeviceEntity) o;

        return macAddress.equals(that.macAddress);
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing only the MAC, so equal entities land in the same bucket of
        // hash-based collections.
        return macAddress.hashCode();
    }

    /**
     * Android uses this to rebuild entities from a Parcel; it delegates to the protected Parcel
     * constructor above.
     */
    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceEntity{" +
                "macAddress='" + macAddress + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", rssi=" + rssi +
                ", status=" + status +
                ", connectHistory=" + connectHistory +
                '}';
    }
}
