package com.quavidex.hzrgb.utils.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Reads the microphone on its own thread and hands each buffer to the listener, with the number of
 * samples read.
 */
public class RecordingThread {
    private static final String TAG = RecordingThread.class.getSimpleName();
    private static final int SAMPLE_RATE = 44100;

    private final AudioDataReceivedListener mListener;
    /**
     * The recording thread. stopRecording clears it; a thread that is no longer this one stops
     * after its current read.
     */
    private volatile Thread mThread;

    public RecordingThread(AudioDataReceivedListener listener) {
        mListener = listener;
    }

    public boolean recording() {
        return mThread != null;
    }

    public void startRecording() {
        if (mThread != null) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        mThread.start();
    }

    public void stopRecording() {
        mThread = null;
    }

    private void record() {
        Thread self = Thread.currentThread();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        // getMinBufferSize is in bytes; two bytes per 16-bit sample.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            bufferSize = SAMPLE_RATE * 2;
        }
        short[] audioBuffer = new short[bufferSize / 2];
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord can't initialize");
            record.release();
            if (mThread == self) {
                mThread = null;
            }
            return;
        }
        record.startRecording();
        while (mThread == self) {
            int count = record.read(audioBuffer, 0, audioBuffer.length);
            if (count > 0 && mThread == self) {
                mListener.onAudioDataReceived(audioBuffer, count);
            }
        }
        record.stop();
        record.release();
    }
}
