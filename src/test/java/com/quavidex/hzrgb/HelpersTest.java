/*
 * Checks two pure helpers: formatting a time count as zero-padded text, and working out audio
 * length from a byte count, a sample rate and a channel count.
 */
package com.quavidex.hzrgb;

import static org.junit.Assert.assertEquals;

import com.quavidex.hzrgb.utils.Timefont;
import com.quavidex.hzrgb.utils.recording.AudioUtils;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void timesAreFormattedWithLeadingZeros() {
        // 125 → 2 min 5 s → "02:05"; 6000 gives "100:00", so minutes are not folded into hours.
        assertEquals("02:05", Timefont.timeFont(125));
        assertEquals("100:00", Timefont.timeFont(6000));
        assertEquals("01:05:04", Timefont.timeFont2(65432));
    }

    @Test
    public void audioLengthCountsSamplesPerChannel() {
        // 88200 / 44100 / 2 = 1, which gives 1000.
        assertEquals(1000, AudioUtils.calculateAudioLength(88200, 44100, 2));
    }
}
