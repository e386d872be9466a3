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
    private volatile boolean mShouldContinue;
    private Thread mThread;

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
        mShouldContinue = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        mThread.start();
    }

    /**
     * The thread ends after its current read.
     */
    public void stopRecording() {
        if (mThread == null) {
            return;
        }
        mShouldContinue = false;
        mThread = null;
    }

    private void record() {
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
            return;
        }
        record.startRecording();
        while (mShouldContinue) {
            int count = record.read(audioBuffer, 0, audioBuffer.length);
            if (count > 0 && mShouldContinue) {
                mListener.onAudioDataReceived(audioBuffer, count);
            }
        }
        record.stop();
        record.release();
    }
}
