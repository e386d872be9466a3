/*
 * Starts MainActivity under Robolectric and checks three things: the home screen at start, the
 * on/off button's frames to a fake light, and the double back press that closes the app. Every
 * test starts the app through start(), so each one begins the same way. The light test connects a
 * FakeLight first. It then uses later() to step time and awaitFrames() to collect what the light
 * received, so the timing of each frame can be asserted.
 */
package com.quavidex.hzrgb;

import static com.quavidex.hzrgb.FakeLight.frame;
import static com.quavidex.hzrgb.FakeLight.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Runs the full create, start and resume lifecycle, then calls FakeLight.idle() before any
     * test looks at the screen or the light.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeLight.idle();
        return activity;
    }

    @Test
    public void startShowsHomeWithFourTabsAndCustomTab() {
        MainActivity activity = start();
        // Starting the app alone must leave BleManager holding a light protocol; no light is
        // needed for that.
        assertNotNull("BleApi bound and the light protocol registered", BleManager.getInstance().getProtocolBtLight());
        CommonTabLayout tabs = activity.findViewById(R.id.main_bottombar_container);
        assertEquals(4, tabs.getChildCount());
        String[] titles = activity.getResources().getStringArray(R.array.main_tab);
        for (int i = 0; i < 4; i++) {
            // Inside each tab view, child 1 is the title TextView, and it must match the main_tab
            // string array in order.
            assertEquals(titles[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // Index 1 is the selected tab at start, and the next assertion checks that its
        // CustomFragment, found by class-name tag, is the visible one.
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
        // Waits 300 ms after connect so the connection frames arrive, then silences and clears
        // them; only frames from the clicks below are counted.
        later(300);
        light.quiet();
        light.clearFrames();
        ImageView right = activity.findViewById(R.id.img_right);

        activity.findViewById(R.id.lay_right).performClick();
        // The icon changes to ic_close at once on the click, even though no frame has been sent
        // yet.
        assertEquals(R.drawable.ic_close, TextUtil.getDrawableId(right, 0));
        // 100 ms then 60 ms brackets the 150 ms delay: no frames at 100 ms, exactly one by 160 ms.
        later(100);
        assertEquals("nothing before 150 ms", 0, light.awaitFrames(0).size());
        later(60);
        List<byte[]> frames = light.awaitFrames(1);
        assertArrayEquals(frame(0x01, 0x08, 0x01, 0, 0, 0, 0xFF), frames.get(0));

        light.clearFrames();
        activity.findViewById(R.id.lay_right).performClick();
        assertEquals(R.drawable.ic_open, TextUtil.getDrawableId(right, 0));
        // The custom tab had sent a mode with its colour: that mode and colour are resent.
        List<byte[]> on = light.awaitFrames(2);
        // Index 1 of each frame is compared, and the order matters: the 0x03 frame comes before
        // the 0x02 frame.
        assertEquals(0x03, on.get(0)[1]);
        assertEquals(0x02, on.get(1)[1]);
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEveryActivity() {
        MainActivity activity = start();
        ConnectDeviceActivity other = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (returns true), shows the again_exit toast and does not
        // finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No time passes between the two presses, so this second press falls inside the two-second
        // window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        // Finishing reaches the separately built ConnectDeviceActivity too, not only MainActivity.
        assertTrue(other.isFinishing());
    }
}
