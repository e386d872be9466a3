/*
 * Builds and sends the light controller's command frames and drives colour transfers that span
 * several writes. Most commands go through setData, which stamps the frame length into byte 2 and
 * a checksum into the last byte, then through sendCommandData to writeCommand, which finds the
 * device's write characteristic via BleApi. A colour list is sent by first calling setModeControl,
 * which registers a DeviceData entry for the address. When BleApi reports that control frame
 * written, writeDataCallback starts setSubPackage, and each matching write confirmation after that
 * schedules the next 15-byte part 50 ms later, until the final part.
 */
package com.quavidex.hzrgb.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.quavidex.hzrgb.entity.DeviceData;
import com.quavidex.hzrgb.utils.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolBtLight implements Protocol {

    private static final String TAG = "Protocol";

    /**
     * Service and characteristic used by CommunciationImpLight to fetch the write characteristic
     * for each device.
     */
    public static final UUID LIGHT_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID ALARM_CHARATERISTIC_WRITE_READ = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    /**
     * Return codes of setAuthentication: 0 when writeData accepted the frame, 1 when it did not.
     */
    public static final int CMD_SEND_FAIL = 1;
    public static final int CMD_SEND_SUCCESS = 0;
    public static final int NUMBER_OF_BYTES = 2;
    private static final int CHECKSUM_SIZE = 1;
    /**
     * Colour bytes per part; each part frame adds a 4-byte header and 1 checksum byte.
     */
    private static final int SUBPACKAGE_SIZE = 15;

    /**
     * DELAY_TIME is the wait before the post-connect task runs; RESEND_TIME is the pause between
     * one part's write confirmation and sending the next part.
     */
    private static final int DELAY_TIME = 500;
    private static final int RESEND_TIME = 50;

    /**
     * First byte of every frame built from the field.
     */
    private byte head = (byte) 0xF0;
    private byte headback = (byte) 0xF1;

    private byte[] mPackageAllData;
    /**
     * Seed values copied into each new DeviceData by setModeControl. A value of 0, set through
     * setFinalnum, tells setSubPackage to restart a transfer from part 0.
     */
    private int mFinalnum = -1;
    private int mOldFinalnum = -1;
    private boolean isSubPackage;
    /**
     * Read by Timer threads and write callbacks while a mode change replaces entries, so it is
     * copied on write.
     */
    CopyOnWriteArrayList<DeviceData> mPackageDatas = new CopyOnWriteArrayList<DeviceData>();
    int packs = 0;
    public boolean isSubPackage() {
        return isSubPackage;
    }

    public void setFinalnum(int finalnum) {
        mFinalnum = finalnum;
    }
    BleApi mBleApi;

    public ProtocolBtLight() {
    }

    public ProtocolBtLight(BleApi bleApi) {
        mBleApi = bleApi;
    }

    @Override
    public void sendCmdAfterConnected(String addr) {
        // Each call creates its own Timer that runs DelaySendCmdAfterConnected 500 ms later.
        new Timer().schedule(new DelaySendCmdAfterConnected(addr), DELAY_TIME);
    }

    @Override
    public void setHandler(Handler handler) {

    }

    void sendBroadcast(Intent intent) {
        mBleApi.sendBroadcast(intent);
    }


    @Override
    public void reliableWriteDataCallback(String macAddr, byte[] writedItem, int status) {
        Log.i(TAG, "reliableWriteDataCallback =" + status);
        Log.i(TAG, "reliableWriteDataCallback:" + writedItem[0]);
    }

    @Override
    public void setBleApi(BleApi bleApi) {
        mBleApi = bleApi;
    }

    @Override
    public void praseData(String addr, byte[] data) {
        Log.i(TAG, "prasedata:" + byteArrayToString(data));

    }

    /**
     * Advances the multi-part transfer for the device whose write just finished; it acts only on
     * DeviceData entries whose MAC equals macAddress.
     */
    @Override
    public void writeDataCallback(String macAddress, byte[] writtenData) {
        Log.i(TAG, "writeDataCallback: " + byteArrayToString(writtenData));
        Log.i(TAG, "writeDataCallbackmFinalnum: " + mFinalnum);
        Log.i(TAG, "macAddr: " + macAddress);
        for (int i = 0; i < mPackageDatas.size(); i++) {
            DeviceData deviceData = mPackageDatas.get(i);
            if (deviceData.getMac().equals(macAddress)) {
                // The control frame from setModeControl has been written and no transfer is
                // running, so part 0 starts with the data from BleManager.
                if (deviceData.getModeContror() != null && Arrays.equals(writtenData, deviceData.getModeContror())
                        && deviceData.getFinalnum() == -1) {

                    setSubPackage(deviceData.getMac(), BleManager.getInstance().getAllData());

                    // Clearing the stored control frame means a later echo of the same frame
                    // cannot restart the transfer.
                    deviceData.setModeContror(null);
                    return;
                }
                //上一个分包写入完成后，延时发送下一个分包；否则复位分包序号
                if (deviceData.getPackageData() != null && deviceData.getFinalnum() !=
                        deviceData.getOldFinalnum()
                        && Arrays.equals(writtenData, deviceData.getPackageData()) &&
                        deviceData.getFinalnum() < deviceData.getPacks() - 1 &&
                        deviceData.getFinalnum() >= 0) {
                    // Recording the old index before incrementing makes finalnum differ from
                    // oldFinalnum again, so only this part's own confirmation can advance the
                    // transfer.
                    deviceData.setOldFinalnum(deviceData.getFinalnum());
                    deviceData.setFinalnum(deviceData.getFinalnum() + 1);

                    // The next package goes out 50 ms later on a Timer thread, which ends after it.
                    final Timer timer = new Timer();
                    // deviceData and macAddress are captured; the part sent is the one at the new
                    // index within the data stored by setSubPackage.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            setSubPackage(macAddress, deviceData.getPackageAllData());
                            timer.cancel();
                        }
                    }, RESEND_TIME);

                } else {
                    // Any other write for this device, including the confirmation of the final
                    // part, marks the transfer as idle.
                    deviceData.setFinalnum(-1);
                    deviceData.setOldFinalnum(-1);

                }
            }
        }


    }

    //创建数据格式打印的
    private String byteArrayToString(byte[] bytes) {
        // Each byte is masked to 0 to 255, so 0xF0 prints as f0 rather than a negative number;
        // values below 16 print as one digit, such as 5.
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            hex += Integer.toHexString(bytes[i] & 0xff) + "  ";  // "  "是两个空格，便于查看
        }
        return hex;
    }

    private class DelaySendCmdAfterConnected extends TimerTask {
        String addr;

        public DelaySendCmdAfterConnected(String macAddr) {
            addr = macAddr;
        }

        @Override
        public void run() {

        }
    }

    public static String IntToHex(int n) {  //int转换为16进制
        return Integer.toHexString(n);
    }

    /**
     * Parses the string as base 16 and keeps the low 8 bits, so f0 becomes 240 and then the byte
     * -16; a string that is not hex throws NumberFormatException.
     */
    public static byte stringToByte(String str) {//十六进制字符串转byte
        return (byte) Integer.parseInt(str, 16);
    }

    /**
     * 通过灯光通道的写特征值写入命令
     */
    private boolean writeCommand(String addr, ArrayList<byte[]> cmd) {

        // When no channel has been opened for addr through getCommunication, a null characteristic
        // is passed on to writeData.
        BluetoothGattCharacteristic writeCharacteristic = null;
        CommunicationChannelBeanLight communicationChannelBeanLight =
                (CommunicationChannelBeanLight) mBleApi.mCommunciation.getCommunicationChannel(addr, this);
        if (communicationChannelBeanLight != null) {
            writeCharacteristic = communicationChannelBeanLight.getAlarmWriteCharacteristic();
        }

        return mBleApi.writeData(addr, writeCharacteristic, cmd);
    }

    /***
     * 写入鉴权命令
     */
    public int setAuthentication(String macAddr) {
        ArrayList<byte[]> frame = new ArrayList<byte[]>();
        // Sent as built, without setData, so its bytes are not given a recomputed length or
        // checksum.
        byte[] array = new byte[]{head, 0x0C, 0x05, 0x00, (byte) 0xFF};
        frame.add(array);

        boolean isSuccess = writeCommand(macAddr, frame);
        return isSuccess ? CMD_SEND_SUCCESS : CMD_SEND_FAIL;
    }

    /**
     * 设置RGBW颜色
     */
    public void setColor(String addr, byte LEDSelect, byte r, byte g, byte b, byte w) {

        // Any non-zero red, green or blue ends the transfer state flagged by isSubPackage; an
        // all-zero colour leaves the flag as it was.
        if (r != 0 || g != 0 || b != 0) {
            isSubPackage = false;
        }
        // The trailing 0x00 is the checksum slot; setData overwrites it and also byte 2 with the
        // length 10.
        byte[] array = new byte[]{head, 0x01, 0x00, 0x08,
                LEDSelect, r, g, b, w, 0x00};
        setData(addr, array);

    }

    /**
     * Same frame without the LED selector; setData sets byte 2 to 9.
     */
    public void setColor(String addr, byte r, byte g, byte b, byte w) {
        byte[] array = new byte[]{head, 0x01, 0x00, 0x08,
                r, g, b, w, 0x00};
        setData(addr, array);

    }


    /**
     * Sends the part at the device entry's current index; it does nothing for an address that
     * setModeControl has not registered.
     */
    public void setSubPackage(String macAddr, byte[] packageAllData) {
        isSubPackage = true;
        for (DeviceData packageData : mPackageDatas) {
            if (packageData.getMac().equals(macAddr)) {
                // An idle entry, or an external setFinalnum(0), restarts at part 0, and mFinalnum
                // goes back to -1 so the restart request is used only once.
                if (packageData.getFinalnum() == -1 || mFinalnum == 0) {
                    packageData.setFinalnum(0);
                    mFinalnum = -1;
                    packageData.setOldFinalnum(-1);
                }


                // For 40 bytes: 2 whole parts and 10 left over, so packs is 3.
                int datasLength = packageAllData.length;
                int wholePackageNum = datasLength / SUBPACKAGE_SIZE;
                int remainByteNum = datasLength % SUBPACKAGE_SIZE;
                int packs = remainByteNum == 0 ? wholePackageNum : wholePackageNum + 1;

                packageData.setPacks(packs);
                packageData.setPackageAllData(packageAllData);

                byte[] toData = new byte[SUBPACKAGE_SIZE];
                // The last part may be short: with 40 bytes and index 2, 30 plus 15 exceeds 40, so
                // the part holds the final 10 bytes.
                if (packageData.getFinalnum() * SUBPACKAGE_SIZE + SUBPACKAGE_SIZE > packageAllData.length) {
                    toData = new byte[packageAllData.length - packageData.getFinalnum() * SUBPACKAGE_SIZE];
                    Log.e(TAG, "setSubPackage: " + (packageAllData.length - packageData.getFinalnum() * SUBPACKAGE_SIZE));
                }

                System.arraycopy(packageAllData, packageData.getFinalnum() * SUBPACKAGE_SIZE, toData, 0, toData.length);

                setModeColors(macAddr, toData, packageData);
            }
        }

    }

    /**
     * 模式颜色
     */
    public void setModeColors(String addr, byte[] colors, DeviceData packageData) {

        // The part header byte packs the part count and the current index as binary text, with
        // one-digit values padded to two digits.
        String indexBits = Integer.toBinaryString(packageData.getFinalnum());
        String packsBits = Integer.toBinaryString(packageData.getPacks());
        if (indexBits.length() == 1) {
            indexBits = "0" + indexBits;
        }
        if (packsBits.length() == 1) {
            packsBits = "0" + packsBits;
        }
        // With packs 3 and index 0 the string is 00011000, which the TextUtil helpers turn into
        // the header byte.
        String bits = "000"+ packsBits +indexBits + "0";
        byte packageByte = TextUtil.stringToByte(TextUtil.BToH(bits));

        byte[] head = new byte[]{(byte) 0xF0, 0x02, 0x00, packageByte};
        // The checksum slot is left as 0 here; setData fills it and byte 2.
        byte[] tmpDatas = new byte[head.length + colors.length + CHECKSUM_SIZE];
        System.arraycopy(head, 0, tmpDatas, 0, head.length);
        System.arraycopy(colors, 0, tmpDatas, head.length, colors.length);
        tmpDatas = setData(addr, tmpDatas);
        // The finished frame is kept so writeDataCallback can match the next write confirmation
        // against it.
        packageData.setPackageData(tmpDatas);

    }

    /**
     * Must precede setSubPackage: it replaces any entry for this address with a new DeviceData
     * holding this control frame, seeded from mFinalnum and mOldFinalnum, and then sends the
     * frame.
     */
    public void setModeControl(String addr, byte LEDSelect, byte MODE, byte Speed, byte Level, byte Interval) {
        byte[] array = new byte[]{head, 0x03, 0x00, 0x09,
                LEDSelect, MODE, Speed, Level, Interval, 0};
        for (int i = 0; i < mPackageDatas.size(); i++) {
            DeviceData packageData = mPackageDatas.get(i);
            if (packageData.getMac().equals(addr)) {
                mPackageDatas.remove(i);
            }
        }
        DeviceData deviceData = new DeviceData(addr, array, mFinalnum, mOldFinalnum);
        mPackageDatas.add(deviceData);
        setData(addr, array);

    }

    /**
     * 设置速度
     */
    public void setModeSpeed(String addr, byte LEDSelect, byte Speed) {
        byte[] array = new byte[]{head, 0x04, 0x00, 0x08,
                LEDSelect, Speed, 0};
        setData(addr, array);

    }

    /**
     * 设置模式等级
     */
    public void setModeLevel(String addr, byte LEDSelect, byte Level) {
        byte[] array = new byte[]{head, 0x05, 0x00, 0x08,
                LEDSelect, Level, 0};
        setData(addr, array);
    }

    public void setModeInterval(String addr, byte LEDSelect, byte Interval) {
        byte[] array = new byte[]{head, 0x06, 0x00, 0x08,
                LEDSelect, Interval, 0};

        setData(addr, array);
    }



    /**
     * Changes data in place and returns the same array, so callers such as setModeColors store the
     * exact bytes that were sent.
     */
    private byte[] setData(String mac, byte[] data) {
        //写入长度并计算校验
        data[2] = (byte) data.length;
        int checkBit = 0x00;
        for (int i = 0; i < data.length - CHECKSUM_SIZE; i++) {
            // Bytes are added as signed values, and the sum is masked and negated so that all
            // bytes sum to 0 modulo 256. For the speed frame with LED 1 and speed 2 the sum is
            // -16+4+7+8+1+2 = 6, so the checksum byte is 0xFA.
            checkBit += data[i];
        }
        checkBit &= 0xFF;
        checkBit = 0x00 - checkBit;
        data[data.length - CHECKSUM_SIZE] = (byte) checkBit;

        sendCommandData(mac, data);

        return data;
    }

    /**
     * Each frame is sent as a one-element list; the result of writeCommand is not returned to
     * callers.
     */
    private void sendCommandData(String mac, byte[] data) {
        final ArrayList<byte[]> cmd = new ArrayList<byte[]>();
        cmd.add(data);
        Log.e(TAG, "sendCommandData: " + byteArrayToString(data));
        writeCommand(mac, cmd);
    }
}
