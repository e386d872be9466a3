package com.quavidex.hzrgb;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Answers Visualizer.getCaptureSizeRange(), which is native and null under Robolectric, with the
 * platform's range, and keeps the visualizer that the app listens to.
 */
@Implements(Visualizer.class)
public class ShadowCaptureVisualizer extends ShadowVisualizer {
    static Visualizer listened;
    @RealObject
    private Visualizer real;

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    @Override
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate,
                                         boolean waveform, boolean fft) {
        listened = real;
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }
}
