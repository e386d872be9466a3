/*
 * Robolectric tests that drive MainActivity's colour tabs, the preset editor and the channel
 * dialog through clicks, touches and seek bars, and check the exact byte frames a FakeLight
 * receives plus the values stored in SharePreferecnceUtil. Every test begins with start. Each
 * action is then paired with expect, which waits for the stated number of frames, waits again
 * until the light goes quiet, asserts the whole list and forgets it, so a stray extra frame fails
 * the step that caused it and not the next one. Activities opened for result are built by hand
 * from the recorded intent, and their result is fed back to MainActivity.
 */
package com.quavidex.hzrgb;

import static com.quavidex.hzrgb.FakeLight.frame;
import static com.quavidex.hzrgb.FakeLight.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.flyco.tablayout.CommonTabLayout;
import com.quavidex.hzrgb.activity.ColorEditActivity;
import com.quavidex.hzrgb.activity.ConnectDialogActivity;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.fragment.SolidColorFragment;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.widget.LinearGradientView;
import com.quavidex.hzrgb.widget.LinearSelsectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The colour screens as the app opens them, with a connected light: the frames it receives. */
@RunWith(RobolectricTestRunner.class)
public class ColourTest {
    /**
     * One fake light shared by all helpers; the frames it receives are the output every assertion
     * reads.
     */
    private final FakeLight light = new FakeLight("AA:BB:CC:DD:EE:07", "HZ-Light");
    private ActivityController<MainActivity> main;

    /** Starts the app, lets the custom tab show (its stored colour goes nowhere yet), connects. */
    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        later(200);
        light.connect();
        return main.get();
    }

    /** The frames that came once none has come for 100 ms; forgets them. */
    private List<byte[]> quiet() {
        List<byte[]> got = light.quiet();
        light.clearFrames();
        return got;
    }

    /** Waits for exactly these frames, then forgets them. */
    private void expect(byte[]... frames) {
        // Waiting for the count first stops quiet from returning early, before the slowest
        // expected frame has come.
        light.awaitFrames(frames.length);
        List<byte[]> got = quiet();
        assertEquals(Arrays.deepToString(frames) + " got " + Arrays.deepToString(got.toArray()), frames.length, got.size());
        for (int i = 0; i < frames.length; i++) {
            assertArrayEquals("frame " + i, frames[i], got.get(i));
        }
        light.clearFrames();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        FakeLight.idle();
    }

    private static void tab(MainActivity activity, int position) {
        ((CommonTabLayout) activity.findViewById(R.id.main_bottombar_container)).getChildAt(position).performClick();
        later(200);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0. Each call sends a single
        // event, so a press needs separate DOWN and UP calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customTabSendsTheDiskOrSwatchColourAndTheBars() {
        MainActivity activity = start();
        // The disk image is one red disk: a touch in it picks red. The first send after the
        // connection is a mode control, and the colour follows once the light confirms it.
        View disk = activity.findViewById(R.id.colorPickerDisk);
        touch(disk, MotionEvent.ACTION_DOWN, 103, 103);
        touch(disk, MotionEvent.ACTION_UP, 103, 103);
        // (The press reaches the listener twice, so the colour may come twice.)
        light.awaitFrames(2);
        List<byte[]> frames = quiet();
        // The third byte, 0x01 here, is the channel; the channel test below sees the same frame
        // with 0x03 in that place.
        assertArrayEquals(frame(0x03, 0x09, 0x01, 0x03, 0x01, 0xFF, 0xFF), frames.get(0));
        assertTrue(frames.size() > 1);
        // Every colour frame after the control must be pure red, whether one or two came.
        for (byte[] frame : frames.subList(1, frames.size())) {
            assertArrayEquals(frame(0x02, 0x08, 0xFF, 0x00, 0x00), frame);
        }
        assertEquals("103.0,103.0", SharePreferecnceUtil.getdateXY());

        // The same mode again: only the colour, and the swatch's colour and disk point are kept.
        click(activity, R.id.tv_red);
        // The swatch red is FE0100, not the disk's FF0000, so this frame proves that the swatch
        // sent it and not the earlier touch.
        expect(frame(0x02, 0x08, 0xFE, 0x01, 0x00));
        assertEquals("FE0100", SharePreferecnceUtil.getRGBBright());
        assertEquals("180.0,106.0", SharePreferecnceUtil.getdateXY());

        SeekBar speed = activity.findViewById(R.id.seekBar_speed);
        SeekBar bright = activity.findViewById(R.id.seekBar_light);
        speed.setProgress(100);
        // Speed 100 goes out as 0x9C; the solid tab's speed frame must carry the same value.
        expect(frame(0x04, 0x08, 0x01, 0x9C));
        bright.setProgress(52);
        speed.setProgress(53);
        assertEquals("only multiples of 5 send while dragging", 0, quiet().size());
        bright.setProgress(50);
        // Only the brightness at 50 reaches the light, as 0x32, which then reappears in the full
        // control below.
        expect(frame(0x05, 0x08, 0x01, 0x32));
        // Speed 0 switches to a full control of the kept colour.
        speed.setProgress(0);
        expect(frame(0x03, 0x09, 0x01, 0x03, 0xFF, 0x32, 0xFF), frame(0x02, 0x08, 0xFE, 0x01, 0x00));

        // Shown again, the tab resends the stored colour (in a full control: the new solid tab's
        // observer got the connection again).
        tab(activity, 2);
        tab(activity, 1);
        // These are the same two frames as after speed 0: the tab keeps brightness 0x32 and the
        // FE0100 swatch across the switch.
        expect(frame(0x03, 0x09, 0x01, 0x03, 0xFF, 0x32, 0xFF), frame(0x02, 0x08, 0xFE, 0x01, 0x00));

        // Taken off the screen and put back, the disk still draws and picks colours.
        ViewGroup parent = (ViewGroup) disk.getParent();
        int index = parent.indexOfChild(disk);
        parent.removeView(disk);
        parent.addView(disk, index);
        // Drawing into an off-screen bitmap after re-attachment checks that the disk can still
        // render, not just receive touches.
        disk.draw(new Canvas(Bitmap.createBitmap(disk.getWidth(), disk.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(disk, MotionEvent.ACTION_DOWN, 103, 103);
        light.awaitFrames(1);
        frames = quiet();
        // Only the last frame is checked, since the touch may be reported more than once.
        assertArrayEquals(frame(0x02, 0x08, 0xFF, 0x00, 0x00), frames.get(frames.size() - 1));
    }

    @Test
    public void solidTabSendsAUsablePresetAndTheBarsButNotAnEmptyOne() {
        MainActivity activity = start();
        tab(activity, 2);
        light.clearFrames();
        // The solid fragment is found by the tag it was added with, which is its class name.
        View solid = activity.getSupportFragmentManager()
                .findFragmentByTag(SolidColorFragment.class.getName()).getView();
        GridView grid = solid.findViewById(R.id.grid_solidcolor);
        assertEquals(15, grid.getCount());
        assertEquals(15, SharePreferecnceUtil.getSolidJsonData().size());

        // Cell 12 holds no usable preset: clicking it only shows the long-press hint and sends
        // nothing.
        grid.performItemClick(grid.getChildAt(12), 12, 12);
        assertEquals(activity.getString(R.string.please_long_click), ShadowToast.getTextOfLatestToast());
        assertEquals(0, quiet().size());

        // Preset 0: fade (4) between red and green.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A preset goes out as a mode control with its mode byte, followed by one frame carrying
        // all its colours in order, here FE0100 then 00FF01.
        expect(frame(0x03, 0x09, 0x01, 0x04, 0x01, 0xFF, 0x01), frame(0x02, 0x08, 0xFE, 0x01, 0x00, 0x00, 0xFF, 0x01));

        ((SeekBar) solid.findViewById(R.id.seekBar_speed)).setProgress(100);
        expect(frame(0x04, 0x08, 0x01, 0x9C));
        ((SeekBar) solid.findViewById(R.id.seekBar_brightness)).setProgress(50);
        expect(frame(0x05, 0x08, 0x01, 0x32));
        ((SeekBar) solid.findViewById(R.id.seekBar_interval)).setProgress(20);
        // Interval 20 goes out as 0xEC and is then carried in the last byte of the full control
        // below.
        expect(frame(0x06, 0x08, 0x01, 0xEC));
        ((SeekBar) solid.findViewById(R.id.seekBar_speed)).setProgress(0);
        // The full control now carries brightness 0x32 and interval 0xEC, and the preset's colours
        // follow unchanged.
        expect(frame(0x03, 0x09, 0x01, 0x04, 0xFF, 0x32, 0xEC), frame(0x02, 0x08, 0xFE, 0x01, 0x00, 0x00, 0xFF, 0x01));
    }

    /** Long-presses a cell and opens the editor that it starts. */
    private ColorEditActivity edit(MainActivity activity, GridView grid, int position) {
        // Calls the long-click listener directly, with the cell's position as both position and
        // id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ColorEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // Pausing main stands for the editor covering it; back resumes it.
        main.pause();
        return Robolectric.buildActivity(ColorEditActivity.class, started.intent).setup().get();
    }

    private void back(ColorEditActivity editor) {
        assertTrue(editor.isFinishing());
        // Feeds back the editor's result code with no data, as MainActivity would get it when the
        // editor finishes.
        shadowOf(main.get()).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        main.resume();
        later(50);
    }

    @Test
    public void anEditedPresetIsSavedShownAndSentAndCancelLeavesIt() {
        MainActivity activity = start();
        tab(activity, 2);
        GridView grid = activity.findViewById(R.id.grid_solidcolor);

        ColorEditActivity editor = edit(activity, grid, 12);
        ImageView mode = editor.findViewById(R.id.tv_mode);
        // The mode is read from the view's tag, which holds a drawable id, rather than from the
        // image itself.
        assertEquals(R.drawable.ic_mode_flash, mode.getTag());
        click(editor, R.id.tv_white);   // the editor's first swatch adds black
        // Clearing removes that black, so only red and green, added next, make up the preset.
        click(editor, R.id.tv_clear);
        click(editor, R.id.tv_red);
        click(editor, R.id.tv_green);
        click(editor, R.id.tv_mode);
        assertEquals(R.drawable.ic_mode_fade, mode.getTag());
        click(editor, R.id.tv_over);
        assertEquals(Constants.resultCode, shadowOf(editor).getResultCode());
        back(editor);

        LinearGradientView cell = grid.getChildAt(12).findViewById(R.id.lineargradientview);
        // Swatch red and green are stored as FE0100 and 00FF01, the same pair as preset 0.
        assertEquals(Arrays.asList("FE0100", "00FF01"), cell.getColorList());
        assertTrue(cell.isLinearGradient());
        light.clearFrames();
        grid.performItemClick(grid.getChildAt(12), 12, 12);
        // Cell 12 now sends exactly what preset 0 sends, since both are a red and green fade.
        expect(frame(0x03, 0x09, 0x01, 0x04, 0x01, 0xFF, 0x01), frame(0x02, 0x08, 0xFE, 0x01, 0x00, 0x00, 0xFF, 0x01));

        editor = edit(activity, grid, 0);
        click(editor, R.id.tv_blue);
        click(editor, R.id.tv_orange);
        assertEquals(Arrays.asList("FE0100", "00FF01", "0001FE", "FF6700"),
                ((LinearSelsectView) editor.findViewById(R.id.linear_selsect_view)).getColorList());
        // Cancelling after adding blue and orange must leave cell 0 with its first two colours.
        click(editor, R.id.tv_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        back(editor);
        cell = grid.getChildAt(0).findViewById(R.id.lineargradientview);
        assertEquals(Arrays.asList("FE0100", "00FF01"), cell.getColorList());
        // Opening and cancelling the editor for cell 0 does not move the selection away from 12.
        assertEquals(12, SharePreferecnceUtil.getSolidColor().getSolidColorPosition());

        // The selected preset emptied in the editor is no longer sent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The click makes 0 the selected preset; its two frames are drained before editing.
        light.awaitFrames(2);
        quiet();
        editor = edit(activity, grid, 0);
        click(editor, R.id.tv_clear);
        click(editor, R.id.tv_over);
        back(editor);
        assertEquals(0, quiet().size());
    }

    private ConnectDialogActivity channelDialog(MainActivity activity) {
        tab(activity, 0);
        // Tab 0 opens the channel dialog for result, with request code 100.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(ConnectDialogActivity.class, started.intent).setup().get();
    }

    private static int tabIcon(MainActivity activity) {
        ViewGroup tab0 = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_bottombar_container)).getChildAt(0);
        return shadowOf(((ImageView) tab0.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void channelChoiceStoresTheLedSelectAndCancelChangesNothing() {
        MainActivity activity = start();
        assertEquals(R.drawable.ic_channel_three, tabIcon(activity));

        ConnectDialogActivity dialog = channelDialog(activity);
        // right_food is toggled and then cancelled, so nothing may be stored, redrawn or sent.
        click(dialog, R.id.right_food);
        click(dialog, R.id.tv_cancel);
        assertTrue(dialog.isFinishing());
        shadowOf(activity).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
        assertTrue(SharePreferecnceUtil.getLedSelect());
        assertEquals(R.drawable.ic_channel_three, tabIcon(activity));
        assertEquals(0, quiet().size());

        dialog = channelDialog(activity);
        click(dialog, R.id.right_food);
        assertFalse(((android.widget.CheckBox) dialog.findViewById(R.id.lift_food)).isChecked());
        click(dialog, R.id.tv_done);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(activity).receiveResult(dialog.getIntent(), Activity.RESULT_OK, new Intent());
        assertFalse(SharePreferecnceUtil.getLedSelect());
        assertEquals(R.drawable.ic_channel_four, tabIcon(activity));
        // After the change, the custom tab at index 1 is the current one.
        assertEquals(1, ((CommonTabLayout) activity.findViewById(R.id.main_bottombar_container)).getCurrentTab());
        // The custom tab resends its colour on channel 0x03, and so do later frames.
        expect(frame(0x03, 0x09, 0x03, 0x03, 0x01, 0xFF, 0xFF), frame(0x02, 0x08, 0xFF, 0xFF, 0xFF));
        ((SeekBar) activity.findViewById(R.id.seekBar_speed)).setProgress(100);
        expect(frame(0x04, 0x08, 0x03, 0x9C));
    }
}
