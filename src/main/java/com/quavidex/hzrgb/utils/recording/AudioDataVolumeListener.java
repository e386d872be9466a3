/*
 * Callback that receives a single integer volume value.
 */
package com.quavidex.hzrgb.utils.recording;

public interface AudioDataVolumeListener {

    void onAudioDataVolume(int vol);
}
