/*
 * Tests connecting, listing and disconnecting lights from the main screen and the scan screen,
 * with FakeLight answering through Robolectric's Bluetooth shadows. Each test first calls start(),
 * which stores the main activity in main; the scan screen is only reached through openScanScreen,
 * which needs main. The app's BLE code works on its own threads, so waitFor polls for up to 5 s
 * while draining the main looper, and that is how callbacks posted back by those threads get to
 * run. The default adapter and the BleManager singleton are read directly by the tests to check
 * what the app did. channel uses reflection to see whether a light's write channel was dropped.
 */
package com.quavidex.hzrgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.hzrgb.activity.ConnectDeviceActivity;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.adapter.DiscoverBleDeviceAdapter;
import com.quavidex.hzrgb.ble.BleApi;
import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.ble.CommunciationAllImp;
import com.quavidex.hzrgb.ble.ProtocolBtLight;
import com.quavidex.hzrgb.entity.DeviceEntity;
import com.quavidex.hzrgb.entity.ObserverEntity;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.TextUtil;
import com.quavidex.hzrgb.widget.BleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Scanning, connecting and disconnecting lights, through the scan screen as the title
 * bar opens it, with the app's own BLE library and the light played by the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Address of the main light; the other lights use the same address with a different last byte.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * The same default adapter that FakeLight enables, so shadowOf(adapter) shows the scan
     * callbacks the app registered.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by start(); openScanScreen and liftIcon read it, so start must run before either of
     * them.
     */
    private MainActivity main;

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards runs
     * whatever that posted to the main looper.
     */
    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeLight.idle();
        return main;
    }

    /**
     * Robolectric only records the intent a click starts, so the test builds the scan screen
     * itself from that intent, after checking that the title bar's left area really aimed at
     * ConnectDeviceActivity.
     */
    private ConnectDeviceActivity openScanScreen() {
        main.findViewById(R.id.lay_lift).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectDeviceActivity.class.getName(), intent.getComponent().getClassName());
        ConnectDeviceActivity screen = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
        FakeLight.idle();
        return screen;
    }

    /**
     * Re-checks the condition every 10 ms for up to 5000 ms, idling the main looper each time so
     * results posted from background threads are delivered. The idle and check after the loop make
     * sure the final verdict sees the last posted work; a timeout fails with the given message.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            FakeLight.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        FakeLight.idle();
        assertTrue(what, condition.getAsBoolean());
    }

    /** The names a list shows, row by row. */
    private static List<String> names(Adapter list) {
        // Each row is inflated fresh (convertView null), so the text comes from the adapter's
        // current data rather than from recycled views.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getView(i, null, null).findViewById(R.id.tv_device_name)).getText().toString());
        }
        return names;
    }

    /** Taps a listed light once the last connect run has ended, and waits until it is connected. */
    private static void tapLight(ConnectDeviceActivity screen, String name) {
        // The app connects on a thread with this name; the tap is held back until no live thread
        // has it, so the new tap never overlaps an earlier connect run.
        waitFor("connect run ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("ConnectDeviceActivity#connect2Devices")));
        ListView list = screen.findViewById(R.id.listview);
        // The row is looked up by name, because the list is sorted by name rather than kept in the
        // order the lights advertised.
        int row = names(list.getAdapter()).indexOf(name);
        list.performItemClick(null, row, row);
        // Success means the name shows up in the connected list lv_devices, not merely that the
        // tap was made.
        waitFor(name + " connected",
                () -> names(((ListView) screen.findViewById(R.id.lv_devices)).getAdapter()).contains(name));
    }

    /** The write channel that the app keeps for a light; null once forgotten. */
    private static Object channel(String mac) throws ReflectiveOperationException {
        // Follows BleManager → its ProtocolBtLight → private field mBleApi → BleApi's private
        // mCommunciation, then asks that for the mac's channel. Renaming either field breaks this
        // with NoSuchFieldException.
        ProtocolBtLight protocol = BleManager.getInstance().getProtocolBtLight();
        Field api = ProtocolBtLight.class.getDeclaredField("mBleApi");
        api.setAccessible(true);
        Field channels = BleApi.class.getDeclaredField("mCommunciation");
        channels.setAccessible(true);
        return ((CommunciationAllImp) channels.get(api.get(protocol))).getCommunicationChannel(mac, protocol);
    }

    /**
     * Reads which drawable the title bar's img_lift shows, so tests can compare it with the
     * connected and unconnected icons.
     */
    private int liftIcon() {
        return TextUtil.getDrawableId(main.findViewById(R.id.img_lift), 0);
    }

    @Test
    public void scanListsNamedLightsThenTapConnectsAndStopDisconnects() throws Exception {
        FakeLight light = new FakeLight(MAC, "HZ-Light");
        FakeLight other = new FakeLight("AA:BB:CC:DD:EE:02", "Alpha");
        FakeLight third = new FakeLight("AA:BB:CC:DD:EE:04", "Mid-Bulb");
        start();
        ConnectDeviceActivity screen = openScanScreen();
        // The version label must contain versionName from the package info.
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertTrue(((TextView) screen.findViewById(R.id.tv_version)).getText().toString().contains(version));
        // The scan starts after the screen opens, so the test waits until a LeScanCallback is
        // registered before it advertises.
        waitFor("scan started", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        light.advertise();
        other.advertise();
        third.advertise();
        // A device that was never given a name reaches every callback; the copy of the list keeps
        // the loop valid if a callback unregisters. Since only three rows are expected, unnamed
        // devices are left out.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:03"), -70, new byte[0]);
        }
        FakeLight.idle();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals("named lights, by name", Arrays.asList("Alpha", "HZ-Light", "Mid-Bulb"), names(list.getAdapter()));
        assertEquals(View.GONE, screen.findViewById(R.id.lay_none).getVisibility());

        // Row 1 is HZ-Light in the sorted list Alpha, HZ-Light, Mid-Bulb.
        list.performItemClick(null, 1, 1);
        // Rebuilding the row straight after the tap shows the spinner while the connect is still
        // pending.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("spinner", View.VISIBLE, row.findViewById(R.id.img_loading).getVisibility());
        // btn_setting becoming visible is the sign on this screen that the link is up.
        waitFor("connected", () -> screen.findViewById(R.id.btn_setting).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(light.gatt).isConnected());
        assertTrue(BleManager.getInstance().isCommunicte(MAC));
        List<DeviceEntity> saved = SharePreferecnceUtil.getMacAddressJsonData();
        assertEquals(1, saved.size());
        assertEquals(MAC, saved.get(0).getMacAddress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_con).getVisibility());
        assertEquals(Arrays.asList("HZ-Light"), names(((ListView) screen.findViewById(R.id.lv_devices)).getAdapter()));
        assertEquals(screen.getString(R.string.stop_connect), ((TextView) screen.findViewById(R.id.btn_setting)).getText());
        // The latest dialog is the connected notice; idleFor(2100) then moves the looper clock
        // just past its 2000 ms close delay.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("connected dialog", dialog.isShowing());
        assertEquals(R.drawable.ic_connected, liftIcon());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse("dialog closes after 2 s", dialog.isShowing());

        // Two more lights, tapped one after the other: every light stays connected and saved.
        tapLight(screen, "Alpha");
        tapLight(screen, "Mid-Bulb");
        // Once the two further taps are done, all three lights must be in use together, with three
        // saved entries listed in the order they were tapped.
        List<FakeLight> lights = Arrays.asList(light, other, third);
        for (FakeLight each : lights) {
            assertTrue(BleManager.getInstance().isCommunicte(each.device.getAddress()));
        }
        assertEquals(3, SharePreferecnceUtil.getMacAddressJsonData().size());
        assertEquals(Arrays.asList("HZ-Light", "Alpha", "Mid-Bulb"),
                names(((ListView) screen.findViewById(R.id.lv_devices)).getAdapter()));

        // One press on stop must close every link, forget every channel, clear the saved list and
        // start scanning again.
        screen.findViewById(R.id.btn_setting).performClick();
        waitFor("scan restarted", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        for (FakeLight each : lights) {
            assertTrue(shadowOf(each.gatt).isClosed());
            assertFalse(BleManager.getInstance().isCommunicte(each.device.getAddress()));
            assertNull("channel forgotten", channel(each.device.getAddress()));
        }
        assertTrue(SharePreferecnceUtil.getMacAddressJsonData().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_con).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_setting).getVisibility());
        assertEquals(R.drawable.ic_connect_uncon, liftIcon());
    }

    @Test
    public void bluetoothOffEndsTheLinkScanCannotStartAndOnReconnects() throws Exception {
        FakeLight light = new FakeLight(MAC, "HZ-Light");
        start();
        // Connects through BleManager directly, so the light is up before any scan screen exists.
        light.connect();
        assertEquals(R.drawable.ic_connected, liftIcon());
        List<ObserverEntity> scans = new ArrayList<>();
        // Collects only SCAN_RESULT messages, compared by ordinal, so the counts below ignore
        // other notifications.
        BleManager.getInstance().addObserver((o, arg) -> {
            if (((ObserverEntity) arg).type == BleManager.Message.SCAN_RESULT.ordinal()) {
                scans.add((ObserverEntity) arg);
            }
        });

        // The adapter is switched off in the shadow and the state broadcast is also sent, so the
        // app sees both the adapter state and the event.
        shadowOf(adapter).setEnabled(false);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        FakeLight.idle();
        assertTrue(shadowOf(light.gatt).isClosed());
        assertFalse(BleManager.getInstance().isCommunicte(MAC));
        assertNull("channel forgotten", channel(MAC));
        // Turning Bluetooth off must make the app re-send the scan list exactly once.
        assertEquals("scan list re-sent", 1, scans.size());
        assertEquals(R.drawable.ic_connect_uncon, liftIcon());

        scans.clear();
        ConnectDeviceActivity screen = openScanScreen();
        // With Bluetooth off, the test expects a single SCAN_RESULT whose obj is null and no
        // callback registered.
        waitFor("scan could not start", () -> scans.size() == 1 && scans.get(0).obj == null);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_none).getVisibility());
        // Tapping lay_right on this screen must ask the system to turn Bluetooth on.
        screen.findViewById(R.id.lay_right).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(adapter).setEnabled(true);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        FakeLight.idle();
        // No tap is made; the light must be reconnected by the app on its own once Bluetooth is
        // back and the light advertises.
        light.advertise();
        waitFor("light of the auto-connect set reconnected", () -> BleManager.getInstance().isCommunicte(MAC));
    }

    @Test
    public void locationOffShowsHelpWhoseQuitEndsTheApp() {
        // Location is turned off before start, so the help dialog appears as soon as the scan
        // screen opens.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        start();
        openScanScreen();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The negative button must finish the main activity, not just close the dialog.
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FakeLight.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostLinkReconnectsUnlessDisconnected() {
        FakeLight light = new FakeLight(MAC, "HZ-Light");
        start();
        light.connect();
        // After the light drops the link, the app must open a second GATT connection, so the
        // device has two gatts in all.
        light.drop();
        waitFor("reconnected", () -> BleManager.getInstance().isCommunicte(MAC));
        assertEquals(2, shadowOf(light.device).getBluetoothGatts().size());

        // After an explicit disconnect, the count stays at 2 and sends fail, so no reconnect
        // follows a requested disconnect.
        BleManager.getInstance().disconnect(MAC);
        FakeLight.idle();
        assertTrue(shadowOf(light.gatt).isClosed());
        assertEquals("no reconnect", 2, shadowOf(light.device).getBluetoothGatts().size());
        assertEquals(ProtocolBtLight.CMD_SEND_FAIL, BleManager.getInstance().getProtocolBtLight().setAuthentication(MAC));
    }

    @Test
    public void authenticationFrameReachesTheLight() {
        FakeLight light = new FakeLight(MAC, "HZ-Light");
        start();
        light.connect();
        byte[] authentication = {(byte) 0xF0, 0x0C, 0x05, 0x00, (byte) 0xFF};
        assertEquals(ProtocolBtLight.CMD_SEND_SUCCESS, BleManager.getInstance().getProtocolBtLight().setAuthentication(MAC));
        // The frame is written from a background thread, so the test polls FakeLight's recorded
        // frames for an exact byte match.
        waitFor("frame written", () -> light.frames().stream().anyMatch(f -> Arrays.equals(f, authentication)));
    }

    @Test
    public void confirmDialogReportsDoneOrCancelAndFilterKeepsNamePrefixes() {
        start();
        List<Integer> answers = new ArrayList<>();
        // Both dialogs report to the same list, so the order of answers shows which button gave
        // which code.
        BleDialog done = new BleDialog(main, "", answers::add);
        done.dialog.findViewById(R.id.tv_done).performClick();
        BleDialog cancel = new BleDialog(main, "", answers::add);
        assertTrue(cancel.dialog.isShowing());
        cancel.dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList(BleDialog.DONE, BleDialog.CANCEL), answers);
        assertFalse(done.dialog.isShowing() || cancel.dialog.isShowing());

        DiscoverBleDeviceAdapter devices = new DiscoverBleDeviceAdapter(main);
        devices.setOriginalData(new ArrayList<>(Arrays.asList(new DeviceEntity("HZ-Light", "A1"),
                new DeviceEntity("Lamp", "A2"), new DeviceEntity("led strip", "A3"))));
        // Two prefixes separated by ';', matched regardless of case: "hz" keeps HZ-Light and "LED"
        // keeps "led strip", while Lamp matches neither. Filtering is asynchronous, hence waitFor.
        devices.getFilter().filter("hz;LED");
        waitFor("filtered", () -> devices.getCount() == 2);
        assertEquals(Arrays.asList("HZ-Light", "led strip"), names(devices));
        // An empty filter brings back all three rows.
        devices.getFilter().filter("");
        waitFor("all again", () -> devices.getCount() == 3);
    }
}
