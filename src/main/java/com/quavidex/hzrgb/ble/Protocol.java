package com.quavidex.hzrgb.ble;

import android.os.Handler;

/**
 * Receives BleApi's forwarded callbacks for connection, writes and incoming data, and is given the
 * service and a Handler.
 */
public interface Protocol {
    void setBleApi(BleApi bleApi);

    void setHandler(Handler handler);

    void sendCmdAfterConnected(String addr);

    void writeDataCallback(String macAddress, byte[] writtenData);

    void praseData(String addr, byte[] data);

    void reliableWriteDataCallback(String macAddr, byte[] writedItem, int status);

    public enum Message {
        HEARTOR_STATUS;
        private static final Message[] values = values();

        /**
         * Maps an ordinal to its constant: 0 gives HEARTOR_STATUS, and any negative value or 1 and
         * above gives null.
         */
        public static Message valueOf(int what) {
            return what >= 0 && what < values.length ? values[what] : null;
        }
    }
}
