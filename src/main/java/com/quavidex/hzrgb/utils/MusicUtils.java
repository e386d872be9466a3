/*
 * Turns audio data into brightness values and sends each one as BleManager.setColor(colorstr,
 * value * Constants.percent). setColor works from pairs of FFT bytes: it keeps a decaying bar per
 * band and picks a percent from a weighted level and how far that level moved since the last call.
 * setColorByWave uses the peak-to-peak span of waveform bytes, scaled by the media volume. ReceFFt
 * uses the mean power of PCM samples and sends roughly once per 105 ms. Each keeps its history in
 * static fields, so feeding two streams at once would mix their history.
 */
package com.quavidex.hzrgb.utils;

import android.media.AudioManager;
import android.util.Log;

import com.quavidex.hzrgb.ble.BleManager;

import java.util.Arrays;
import java.util.Date;

public class MusicUtils {
    /**
     * Number of bars. setColor reads magnitudes 1 to 26, so its input must hold at least 52 bytes.
     */
    protected static final int CYLINDER_NUM = 26;
    /**
     * Height of each bar between calls: it jumps up to a larger new value and otherwise falls by
     * one per call.
     */
    protected static byte[] mData = new byte[CYLINDER_NUM];

    private static int lastLevel = 0;
    private static int lastPercent;
    private static int times = 3;

    /**
     * The input must have even length, since each loop step reads bytes n and n + 1.
     */
    public static void setColor(byte[] mVzData, String colorstr, BleManager mBleManagmer) {
        int level, percent;
        int[] mVsArr = new int[mVzData.length / 2 + 1];
        // Index 0 takes only byte 1. From byte 2 onward, each pair becomes one magnitude; for
        // example, values 3 and 4 give hypot 5.
        mVsArr[0] = Math.abs(mVzData[1]);

        for (int n = 2, j = 1; n < mVzData.length; ) {
            mVsArr[j] = (int) (Math.hypot(mVzData[n], mVzData[n + 1]));
            n += 2;
            j++;
        }
        byte db;
        for (int i = 0; i < CYLINDER_NUM; i++) {
            // Bars fill from the top magnitude down: bar 0 takes magnitude 26 and bar 25 takes
            // magnitude 1. Dividing by 7 brings a byte-pair magnitude, at most about 181, down to
            // about 25.
            db = (byte) (Math.abs(mVsArr[CYLINDER_NUM - i]) / 7);
            if (db > mData[i]) {
                mData[i] = db;
            } else if (mData[i] > 0) {
                mData[i]--;
            }
        }
        // The weights 1, 2, 5, 5, 2, 1 favour the two middle bars; all six bars at 2 give level
        // 32.
        level = mData[0] * 1 + mData[6] * 2 + mData[12] * 5 + mData[13] * 5 + mData[19] * 2 + mData[25] * 1;
        int disLevel = Math.abs(level - lastLevel);
        // Levels up to 8 give a dim 5. Each higher band has a base value that it keeps for small
        // changes. A medium change drops to a low value if the last percent was high, so
        // successive calls alternate. A large change keeps the base when rising and drops to 15
        // when falling. For example, level 32 after 30 differs by 2, giving 70.
        if (level <= 8) {
            percent = 5;
        } else if (level < 20) {
            if (disLevel < 7) {
                percent = 35;
            } else if (disLevel < 10) {
                if (lastPercent >= 30) {
                    percent = 15;
                } else {
                    percent = 35;
                }
            } else {
                if (level > lastLevel) {
                    percent = 35;
                } else {
                    percent = 15;
                }
            }
        } else if (level >= 20 && level < 40) {

            if (disLevel < 4) {
                percent = 70;
            } else if (disLevel < 8) {
                if (lastPercent > 40) {
                    percent = 30;
                } else {
                    percent = 70;
                }
            } else {
                if (level > lastLevel) {
                    percent = 70;
                } else {
                    percent = 15;
                }
            }
        } else if (level >= 40 && level < 60) {
            if (disLevel < 4) {
                percent = 80;
            } else if (disLevel < 7) {
                if (lastPercent > 60) {
                    percent = 15;
                } else {
                    percent = 80;
                }
            } else {
                if (level > lastLevel) {
                    percent = 80;
                } else {
                    percent = 15;
                }
            }
        } else {
            if (disLevel < 5) {
                percent = 100;
            } else if (disLevel < 10) {
                if (lastPercent > 30) {
                    percent = 15;
                } else {
                    percent = 100;
                }
            } else {
                if (level > lastLevel) {
                    percent = 100;
                } else {
                    percent = 15;
                }
            }
        }

        mBleManagmer.setColor(colorstr, percent * Constants.percent);
        // Saved for the next call's difference and medium-change checks.
        lastPercent = percent;
        lastLevel = level;

    }


    private static int lastSendPercent_wave = 0;
    private static int lastPercent_wave = 0;

    /**
     * A muted stream gives scale 0 and so zero brightness. At half volume the scale is 2, which
     * doubles the span.
     */
    public static void setColorByWave(byte[] mVzData, AudioManager mAudioManager, String colorstr, BleManager mBleManagmer) {
        float scale = 1;
        if (mAudioManager != null) {
            int maxValue = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volValue == 0) {
                scale = 0;
            } else {
                scale = maxValue * 1f / volValue;
            }
        }
        Log.e("scale", "scale:" + scale);
        int pp = 0;//pp-peak
        int[] values = new int[mVzData.length];

        for (int i = 0; i < mVzData.length; i++) {
            // Masking reads each byte as 0 to 255 instead of -128 to 127.
            values[i] = mVzData[i] & 0xff;
        }
        Arrays.sort(values);//从小到大排序

        Log.e("values", "max:" + values[2]);
        Log.e("values", "min:" + values[values.length - 3]);

        // After sorting, indexes 2 and length - 3 skip the two lowest and two highest bytes, so
        // single outliers do not set the span. The input needs at least 3 bytes.
        int pp_origin = Math.abs(values[2] - values[values.length - 3]);
        Log.e("pp", "pp:" + pp_origin);
        pp = (int) (pp_origin * scale);
        Log.e("pp*scale", "pp:" + pp);
        // A span of 180 or more maps to 100 percent; a span of 90 gives 50.
        int sendPercent_wave = (int) (pp * 100d / 180d);//当时的波峰
        if (sendPercent_wave > 100) sendPercent_wave = 100;
        // The curve stays flat at the bottom and is steep at the top: 40 gives 20, 100 gives 161,
        // and every value up to 15 truncates to 0.
        int send_wave = (int) (0.018333333333333333 * sendPercent_wave * sendPercent_wave - 0.21666666666666667 * sendPercent_wave);
        Log.e("sendPercent", "sendPercent:" + sendPercent_wave);
        Log.e("send", "send:" + send_wave);
        mBleManagmer.setColor(colorstr, send_wave * Constants.percent);

        lastSendPercent_wave = sendPercent_wave;
    }

    private static void setColorByFFT(byte[] mVzData) {
        byte[] mVsArr = new byte[mVzData.length / 2 + 1];
        mVsArr[0] = (byte) Math.abs(mVzData[0]);

        for (int n = 2, j = 1; n < mVzData.length; ) {
            mVsArr[j] = (byte) (Math.hypot(mVzData[n], mVzData[n + 1]));
            n += 2;
            j++;
        }
    }


    static int val;
    private static int oldconvert = 0;


    /**
     * Rounds to one decimal place: 3.14159 gives 3.1.
     */
    static double convert(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static long currentTimeMillis;
    private static Date curDate;
    private static long diff;

    /**
     * The sum of squares over the whole buffer is divided by length to give the mean power. Each
     * square of a short fits in an int, and the long total keeps a full buffer from overflowing.
     */
    public static void ReceFFt(short[] buffer, String colorstr, BleManager mBleManagmer, long length) {
        long v = 0;
        for (int i = 0; i < buffer.length; i++) {
            v += buffer[i] * buffer[i];
        }
        double mean = v / (double) length;
        double volume = Math.abs(Math.log10(mean));
        // Scaled power in thousands; for example, a mean of 250,000 gives 250. averagePower below
        // is only logged.
        int convert = (int) (convert(mean) / 1000);
        float averagePower = (float) convert(volume);
        averagePower = Math.abs(30 - averagePower);
        Log.e("db", "convert==" + convert);
        Log.e("db", "averagePower==" + averagePower);
        // diff adds the time since the previous call and drops back to 0 once it reaches 105 ms.
        // Colour is therefore sent on the first call and then on about one call per 105 ms window.
        if (curDate == null) {
            curDate = new Date(System.currentTimeMillis());
        } else {
            Date toDate = new Date(System.currentTimeMillis());
            diff += toDate.getTime() - curDate.getTime();
            if (diff >= 105) {
                diff = 0;
            }
            curDate = toDate;
        }
        Log.e("cxj", "time======" + diff);
        if (convert != 0 && diff == 0) {
            // Each band scales its range to a comparable brightness: 60 gives 12, 500 gives 25,
            // 4000 gives 28, 42000 gives 42, 350000 gives 35, and 1,000,000 or more sends 2.
            // convert is never negative, because the mean is not.
            if (convert >= 0 && convert <= 100) {
                setRecColor(colorstr, mBleManagmer, (int) (convert * .2));
                Log.e("db", "小于100convert==" + convert);
            } else if (convert / 100 > 0 && convert / 1000 < 1) {
                setRecColor(colorstr, mBleManagmer, (int) (convert * .05));
                Log.e("db", "小于1000convert==" + convert / 10);
            } else if (convert / 1000 > 0 && convert / 10000 < 1) {
                setRecColor(colorstr, mBleManagmer, (int) (convert * .007));
                Log.e("db", "小于一万convert==" + convert / 100);
            } else if (convert / 10000 > 0 && convert / 100000 < 1) {
                setRecColor(colorstr, mBleManagmer, convert / 1000);
                Log.e("db", "小于十万convert==" + convert / 1000);
            } else if (convert / 10000 >= 5 && convert / 100000 < 1) {
                setRecColor(colorstr, mBleManagmer, convert / 1000);
                Log.e("db", "小于100000convert==" + convert / 10000);
            } else if (convert / 100000 > 0 && convert / 1000000 < 1) {
                setRecColor(colorstr, mBleManagmer, convert / 10000);
                Log.e("db", "小于一百万convert==" + convert / 10000);
            } else {

                convertId = 7;
                setRecColor(colorstr, mBleManagmer, 2);
                Log.e("db", "小于0convert==" + convert / 100000);

            }
        }
    }

    /**
     * Sends the absolute value times Constants.percent and keeps the value in oldconvert.
     */
    private static void setRecColor(String colorstr, BleManager mBleManagmer, int convert) {
        mBleManagmer.setColor(colorstr, Math.abs(convert) * Constants.percent);
        oldconvert = convert;
    }

    private static int percenttimes;
    private static int lastpercent;
    private static int dbdouble;
    private static int lastdb = -1;
    private static int convertId;
    private static int percentfive;
    private static int percent;

    private static void setPercent(int db, int convert) {
        if (lastpercent == 100 && db >= lastdb && dbdouble >= 2) {
            dbdouble = 0;
            percent = 5;
        } else {
            percent = convert;
            dbdouble += 1;
        }
    }
}
