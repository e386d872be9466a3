/*
 * Callbacks that deliver blocks of audio samples as shorts, one with a count.
 */
package com.quavidex.hzrgb.utils.recording;

public interface AudioDataReceivedListener {

    void onAudioDataReceived(short[] data);

    void onAudioDataReceived(short[] data, long count);
}
