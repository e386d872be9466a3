package com.quavidex.hzrgb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.quavidex.hzrgb.activity.ConnectDeviceActivity;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.ble.BleManager;
import com.quavidex.hzrgb.fragment.CustomFragment;
import com.quavidex.hzrgb.utils.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeLight.idle();
        return activity;
    }

    @Test
    public void startShowsHomeWithFourTabsAndCustomTab() {
        MainActivity activity = start();
        assertNotNull("BleApi bound and the light protocol registered", BleManager.getInstance().getProtocolBtLight());
        CommonTabLayout tabs = activity.findViewById(R.id.main_bottombar_container);
        assertEquals(4, tabs.getChildCount());
        String[] titles = activity.getResources().getStringArray(R.array.main_tab);
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(1, tabs.getCurrentTab());
        CustomFragment custom = (CustomFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CustomFragment.class.getName());
        assertTrue(custom.isVisible());
    }

    @Test
    public void onOffSendsBlackAfter150msThenTheColourAgain() {
        FakeLight light = new FakeLight("AA:BB:CC:DD:EE:05", "HZ-Light");
        MainActivity activity = start();
        light.connect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        light.quiet();
        light.clearFrames();
        ImageView right = activity.findViewById(R.id.img_right);

        activity.findViewById(R.id.lay_right).performClick();
        assertEquals(R.drawable.ic_close, TextUtil.getDrawableId(right, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("nothing before 150 ms", 0, light.awaitFrames(0).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        List<byte[]> frames = light.awaitFrames(1);
        assertArrayEquals(frame(0x01, 0x01, 0, 0, 0, 0xFF), frames.get(0));

        light.clearFrames();
        activity.findViewById(R.id.lay_right).performClick();
        assertEquals(R.drawable.ic_open, TextUtil.getDrawableId(right, 0));
        // The custom tab had sent a mode with its colour: that mode and colour are resent.
        List<byte[]> on = light.awaitFrames(2);
        assertEquals(0x03, on.get(0)[1]);
        assertEquals(0x02, on.get(1)[1]);
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEveryActivity() {
        MainActivity activity = start();
        ConnectDeviceActivity other = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    /** A light frame: F0, command, length, 08, payload, checksum. */
    static byte[] frame(int command, int... payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xF0;
        frame[1] = (byte) command;
        frame[2] = (byte) frame.length;
        frame[3] = 0x08;
        int sum = 0xF0 + command + frame.length + 0x08;
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
            sum += payload[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }
}
