package com.quavidex.hzrgb.utils.recording;

public final class AudioUtils {

    /**
     * @param bufferSize Number of samples
     * @param sampRate   Sample rate in Hz
     * @param chnns      Number of channels
     * @return Audio length in milliseconds
     */
    public static int calculateAudioLength(int bufferSize, int sampRate, int chnns) {
        // Dividing by channels first gives per-channel samples, e.g. 88200 samples at 44100 Hz
        // with 2 channels gives 1000 ms. The result stays in int range only while samples per
        // channel are at most 2147483, and a zero rate or channel count throws
        // ArithmeticException.
        return ((bufferSize / chnns) * 1000 / sampRate);
    }
}
