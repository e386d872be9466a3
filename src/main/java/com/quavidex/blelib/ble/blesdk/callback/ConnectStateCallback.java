package com.quavidex.blelib.ble.blesdk.callback;

/**
 * Receives the connection status of a device on the main thread: 1 connecting, 2 connected (write
 * channel ready), 3 disconnecting, 4 disconnected.
 */
public interface ConnectStateCallback {
    void onConnectStateCallback(String addr, int status);
}
