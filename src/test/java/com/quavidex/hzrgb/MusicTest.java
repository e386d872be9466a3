/*
 * Tests the music page of the main activity: playing songs from a media provider, pausing,
 * seeking, skipping, audio focus, driving a connected light from the visualizer, and the
 * microphone page that records sound and sends it to the light. Before every test, openMusicTab
 * registers the Songs provider, gives each MediaPlayer a 200 s length, connects a FakeLight and
 * opens bottom tab 3. Later steps advance the main looper clock with later() and read the light's
 * frames through colours, which polls because the frames are written from other threads. Tests
 * that swipe to the microphone page swipe back in finally, so recording stops.
 */
package com.quavidex.hzrgb;

import static com.quavidex.hzrgb.FakeLight.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.recording.WaveformView;
import com.quavidex.hzrgb.widget.PaniViewPager;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ShadowCaptureVisualizer is installed so the test can reach the Visualizer the app listens to
 * through ShadowCaptureVisualizer.listened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCaptureVisualizer.class)
public class MusicTest {
    /** The device's media as MediaStore serves it: three songs, a video and a row with no file. */
    public static class Songs extends ContentProvider {
        /**
         * Returns the same five rows for every query, whatever the arguments, under MediaStore
         * column names. Row 2 is an .mp4 file and row 5 has a null _data; the list count of 3
         * shows both are skipped. Each duration is 200000 ms.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "artist", "_data", "duration", "album_id"});
            c.addRow(new Object[]{1, "One", "Ann", "/sdcard/Music/one.mp3", 200_000, 1});
            c.addRow(new Object[]{2, "Clip", "Cam", "/sdcard/Movies/clip.mp4", 200_000, 1});
            c.addRow(new Object[]{3, "Two", "Bob", "/sdcard/Music/two.mp3", 200_000, 1});
            c.addRow(new Object[]{4, "Three", "Cy", "/sdcard/Music/three.ogg", 200_000, 1});
            c.addRow(new Object[]{5, "Gone", "Di", null, 200_000, 1});
            return c;
        }

        /**
         * The provider is read-only here: the other operations change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity activity;
    private FakeLight light;
    private ListView list;
    private ViewPager pager;

    @Before
    public void openMusicTab() {
        // Registered under the "media" authority that MediaStore URIs use, so the app's queries
        // reach Songs.
        Robolectric.setupContentProvider(Songs.class, "media");
        // Every source reports a 200000 ms duration with no preparation delay, so playback starts
        // as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        // Created before the activity, because FakeLight's constructor enables the adapter and
        // sets up the device the app connects to.
        light = new FakeLight("AA:BB:CC:DD:EE:06", "HZ-Light");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeLight.idle();
        light.connect();
        click(((CommonTabLayout) activity.findViewById(R.id.main_bottombar_container)).getChildAt(3));
        list = activity.findViewById(R.id.list_playlist);
        pager = activity.findViewById(R.id.ViewPager);
    }

    @Test
    public void songsPlayPauseSkipAndTheLastOneIsRemembered() {
        assertEquals("the video and the row with no file are left out", 3, list.getAdapter().getCount());
        tapSong(0);
        assertPlaying("/sdcard/Music/one.mp3", 0);
        assertEquals("03:20", text(R.id.tv_endtime));
        SeekBar bar = activity.findViewById(R.id.music_seekbar);
        // 200000 ms gives a max of 200, so the seek bar counts whole seconds.
        assertEquals(200, bar.getMax());
        // After 3.5 s the bar reads 3: progress only moves in whole seconds.
        later(3500);
        assertEquals(3, bar.getProgress());
        assertEquals("00:03", text(R.id.tv_startime));

        click(activity.findViewById(R.id.img_play));
        assertEquals(R.drawable.ic_music_start, icon());
        later(3000);
        // Paused at 3, it stays at 3 through 3 s; after resuming, 2.5 s more brings it to 5.
        assertEquals("paused", 3, bar.getProgress());
        click(activity.findViewById(R.id.img_play));
        assertEquals(R.drawable.ic_music_pause, icon());
        later(2500);
        assertEquals(5, bar.getProgress());

        // The listener from the app's most recent focus request; calling it directly imitates the
        // system taking focus away and giving it back.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getApplication()
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        FakeLight.idle();
        assertEquals("focus lost: paused", R.drawable.ic_music_start, icon());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        FakeLight.idle();
        assertEquals("focus back: playing", R.drawable.ic_music_pause, icon());

        // Drags from the start of the track to half the width, so the value lands near 100 of 200;
        // the 80–120 range allows for padding.
        drag(bar, bar.getPaddingLeft(), bar.getWidth() / 2f);
        int seeked = bar.getProgress();
        assertTrue("dragged to the middle: " + seeked, seeked > 80 && seeked < 120);
        later(1000);
        // One second later, playback has gone on from the new point by at most one step.
        assertTrue("playing on from there", bar.getProgress() - seeked <= 1 && bar.getProgress() >= seeked);
        tapSong(0);
        assertEquals("a tap on the playing song pauses it", R.drawable.ic_music_start, icon());

        // Next goes from row 0 to row 1; then previous twice goes 1 → 0 → 2, wrapping round to the
        // last song.
        click(activity.findViewById(R.id.img_next));
        assertPlaying("/sdcard/Music/two.mp3", 1);
        click(activity.findViewById(R.id.img_pre));
        click(activity.findViewById(R.id.img_pre));
        assertPlaying("/sdcard/Music/three.ogg", 2);
    }

    @Test
    public void aSongThatFailsIsNotTakenAsFinished() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(200_000, 0);
            // The player fails 500 ms in; after 2 s the saved song is still the first one, so the
            // error did not count as the end of the track.
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
            return info;
        });
        tapSong(0);
        later(2000);
        assertEquals("no next song", "/sdcard/Music/one.mp3", SharePreferecnceUtil.getRecentMusic().getMusicUrl());
    }

    @Test
    public void musicDrivesTheLightsBrightnessWhilePlaying() {
        tapSong(0);
        Visualizer visualizer = ShadowCaptureVisualizer.listened;
        light.clearFrames();
        // One capture with every FFT byte at 100 and one at 0 must give two colour frames, the
        // first at full brightness and the second dimmer but not dark.
        fft(visualizer, 100);
        fft(visualizer, 0);
        List<byte[]> frames = colours(2);
        assertArrayEquals("loud: full white", FakeLight.frame(0x01, 0x08, 0x01, 0xFF, 0xFF, 0xFF, 0xFF), frames.get(0));
        int quiet = frames.get(1)[5] & 0xFF;
        assertTrue("quieter: dimmer " + quiet, quiet > 0 && quiet < 0x80);
        // Bytes 5 and 7 of the dimmed frame must be equal.
        assertEquals(frames.get(1)[5], frames.get(1)[7]);

        // When paused, a loud capture must send no colour frame; colours(0) takes one snapshot
        // after a short wait.
        click(activity.findViewById(R.id.img_play));
        light.clearFrames();
        fft(visualizer, 100);
        sleep(100);
        assertEquals("paused: nothing", 0, colours(0).size());
    }

    @Test
    public void microphonePageDrawsAndSendsTheSoundAndPausesTheMusic() {
        // Permission is granted before the swipe, so recording can start as soon as the page
        // opens.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        feedMicrophone();
        tapSong(0);
        try {
            // Moving the finger from x 250 to x 20 goes one page on, to the microphone page; the
            // finally block swipes back.
            swipe(250, 20);
            assertEquals(activity.getString(R.string.txt_main_tab_microphone), text(R.id.tv_tab_title));
            assertEquals(1f, ((PaniViewPager) activity.findViewById(R.id.paniViewPager)).getPosition(), 0);
            // The title background is fully faded here (alpha 0) and back to 255 on the music
            // page.
            assertEquals(0, activity.findViewById(R.id.lay_bg).getBackground().getAlpha());
            assertNotEquals("the screen behind the faded title differs", activity.getColor(R.color.title_bg),
                    ((ColorDrawable) activity.findViewById(R.id.main_bg).getBackground()).getColor());
            assertEquals("the music pauses", R.drawable.ic_music_start, icon());

            light.clearFrames();
            // The square wave from feedMicrophone has to produce a partly bright colour frame
            // whose bytes 5 and 7 are equal.
            byte[] sound = colours(1).get(0);
            assertTrue(sound[5] != 0 && sound[5] != (byte) 0xFF && sound[5] == sound[7]);
            WaveformView waveform = activity.findViewById(R.id.main_wv_waveform);
            Canvas canvas = new Canvas(Bitmap.createBitmap(waveform.getWidth(), waveform.getHeight(), Bitmap.Config.ARGB_8888));
            waveform.draw(canvas);
            ShadowCanvas drawn = Shadow.extract(canvas);
            // The waveform draws one line between each pair of neighbouring pixels, so width − 1
            // lines; the first line is off the centre line, so a sample was drawn.
            assertEquals("one segment a pixel", waveform.getWidth() - 1, drawn.getLinePaintHistoryCount());
            assertNotEquals(waveform.getHeight() / 2f, drawn.getDrawnLine(0).startY, 1f);

            // Tapping the red swatch first sends the expected frame; after that, sound frames have
            // only byte 5 set among bytes 5–7.
            click(((View) waveform.getParent()).findViewById(R.id.tv_red));
            sleep(150);
            byte[] picked = FakeLight.frame(0x01, 0x08, 0x01, 0xFE, 0x01, 0x00, 0xFF);
            assertTrue("the swatch at full brightness", light.frames().stream().anyMatch(f -> Arrays.equals(picked, f)));
            light.clearFrames();
            byte[] red = colours(1).get(0);
            assertTrue(red[5] != 0 && red[6] == 0 && red[7] == 0);
        } finally {
            swipe(20, 250);
        }
        assertEquals(activity.getString(R.string.txt_main_tab_music), text(R.id.tv_tab_title));
        assertEquals(255, activity.findViewById(R.id.lay_bg).getBackground().getAlpha());
        assertEquals("the music resumes", R.drawable.ic_music_pause, icon());
        // The 100 ms wait lets frames already on their way arrive before the clear; none may
        // follow in the next 300 ms.
        sleep(100);
        light.clearFrames();
        sleep(300);
        assertEquals("recording stopped", 0, colours(0).size());
    }

    @Test
    public void microphoneWithoutPermissionAsksForItAndRecordsOnceGranted() {
        feedMicrophone();
        swipe(250, 20);
        // Without the permission, the swipe asks for RECORD_AUDIO alone, and no frame arrives
        // while the request is open.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        light.clearFrames();
        sleep(300);
        assertEquals("nothing recorded yet", 0, colours(0).size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result uses the extras a permission request returns, so receiveResult delivers it to
        // the activity's permission callback as a grant.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        try {
            assertFalse("recording once granted", colours(1).isEmpty());
        } finally {
            swipe(20, 250);
        }
    }

    /** A finger dragged across the view. */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        FakeLight.idle();
    }

    /** A swipe across the pages, then the frames that let the pager settle. */
    private void swipe(float fromX, float toX) {
        drag(pager, fromX, toX);
        // Sixty 16 ms steps (960 ms), each followed by computeScroll, since there is no real
        // drawing to carry the pager's scroll to its end.
        for (int i = 0; i < 60; i++) {
            later(16);
            pager.computeScroll();
        }
    }

    /**
     * Every read blocks for 20 ms and then fills the whole request with samples alternating +8000
     * and −8000, a loud, steady square wave.
     */
    private static void feedMicrophone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                sleep(20);
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 8000 : -8000);
                return size;
            }
        });
    }

    /** The colour frames (0x01) that reached the light, once n came (or 5 s passed). */
    private List<byte[]> colours(int n) {
        List<byte[]> colours = new ArrayList<>();
        // At most 250 passes, each one waiting through a pause of about 20 ms, roughly 5 s in
        // total. The first pass always runs, so n = 0 gives a single snapshot. Each pass rebuilds
        // the list from every frame the light has recorded.
        for (int i = 0; i < 250 && (i == 0 || colours.size() < n); i++) {
            colours.clear();
            for (byte[] frame : light.awaitFrames(0)) {
                // Byte 1 holds the command, and only 0x01 frames are counted.
                if (frame[1] == 0x01) colours.add(frame);
            }
        }
        return colours;
    }

    private void tapSong(int position) {
        list.performItemClick(null, position, position);
        FakeLight.idle();
    }

    /**
     * The play icon must show pause, the song must be saved as the most recent, and only the given
     * row may be coloured music_text_greed, with all other rows white.
     */
    private void assertPlaying(String url, int row) {
        assertEquals(R.drawable.ic_music_pause, icon());
        assertEquals(url, SharePreferecnceUtil.getRecentMusic().getMusicUrl());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView song = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_song);
            assertEquals(activity.getResources().getColor(i == row ? R.color.music_text_greed : R.color.white),
                    song.getCurrentTextColor());
        }
    }

    /**
     * Installs a source that fills every FFT byte with level and then triggers a capture, which
     * calls the app's listener at once.
     */
    private void fft(Visualizer visualizer, int level) {
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) level);
                return 0;
            }
        });
        shadow.triggerDataCapture();
    }

    /**
     * The resource id the play button's current drawable was created from; comparing it tells
     * playing from paused.
     */
    private int icon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        FakeLight.idle();
    }


    /**
     * An interrupted sleep turns into a test failure instead of being silently ignored.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
