package com.quavidex.hzrgb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.ble.ProtocolBtLight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The light, played through Robolectric's Bluetooth shadows: a named LE device that accepts a GATT
 * connection, offers service fff0 with write characteristic fff4, and confirms each write. It
 * keeps every frame written to it.
 */
public class FakeLight {
    public final BluetoothDevice device;
    public BluetoothGatt gatt;
    private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());

    public FakeLight(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            BluetoothGattService service = new BluetoothGattService(ProtocolBtLight.LIGHT_SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(ProtocolBtLight.ALARM_CHARATERISTIC_WRITE_READ,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(g).addDiscoverableService(service);
            // The link comes up a moment later, on the main looper, as a real stack answers.
            new Handler(Looper.getMainLooper()).post(() -> accept(g));
        });
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        BluetoothGattCallback app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                frames.add(c.getValue().clone());
                // Confirmed a moment later, from the radio's side, as a real link does.
                new Thread(() -> {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    app.onCharacteristicWrite(gatt, c, status);
                }).start();
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(gatt, c);
            }
        });
        shadowOf(g).notifyConnection(device.getAddress());
    }

    /** Hands the device to every registered LE scan callback. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, new byte[0]);
        }
        idle();
    }

    /** Connects through the app's BleManager and waits until the write channel is ready. */
    public void connect() {
        BleManager.getInstance().connect2Device(device.getAddress());
        long end = System.currentTimeMillis() + 5000;
        while (!BleManager.getInstance().isCommunicte(device.getAddress()) && System.currentTimeMillis() < end) {
            pause();
        }
        assertTrue("light connected", BleManager.getInstance().isCommunicte(device.getAddress()));
        idle();
    }

    /** The light drops the link. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
        idle();
    }

    public List<byte[]> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    public void clearFrames() {
        frames.clear();
    }

    /** Waits (the library and the protocol write from their own threads) until count frames came. */
    public List<byte[]> awaitFrames(int count) {
        long end = System.currentTimeMillis() + 5000;
        while (frames.size() < count && System.currentTimeMillis() < end) {
            pause();
        }
        pause();
        return frames();
    }

    /** The frames that came once none has come for 100 ms: what the last action sent. */
    public List<byte[]> quiet() {
        int count = frames.size();
        for (long end = System.currentTimeMillis() + 100; System.currentTimeMillis() < end; pause()) {
            if (count != frames.size()) {
                count = frames.size();
                end = System.currentTimeMillis() + 100;
            }
        }
        return frames();
    }

    /** A light frame: F0, command, length, then the bytes, then the checksum. */
    public static byte[] frame(int command, int... bytes) {
        byte[] frame = new byte[bytes.length + 4];
        frame[0] = (byte) 0xF0;
        frame[1] = (byte) command;
        frame[2] = (byte) frame.length;
        int sum = 0xF0 + command + frame.length;
        for (int i = 0; i < bytes.length; i++) {
            frame[3 + i] = (byte) bytes[i];
            sum += bytes[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    /** Runs what the main looper has due within ms. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
