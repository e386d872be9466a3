/*
 * Formats durations as zero-padded "mm:ss" text from whole seconds, or as "mm:ss:0t" from
 * milliseconds with a tenths digit.
 */
package com.quavidex.hzrgb.utils;

public class Timefont {
    public static String timeFont (int time)
    {
        StringBuffer sb = new StringBuffer();
        // For example, 125 gives min 2 and sec 5, so the result is "02:05"; minutes of 100 or more
        // are shown without padding.
        int min = time / 60;
        if (min < 10)
        {
            sb.append("0");
        }
        sb.append(min + ":");

        int sec = time % 60;
        if (sec <10)
        {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();

    }
    /**
     * time must be non-null, since it is unboxed; 83456 ms gives "01:23:04".
     */
    public static String timeFont2 (Integer time)
    {
        StringBuffer sb = new StringBuffer();
        int min = time / 1000 / 60;
        if (min < 10)
        {
            sb.append("0");
        }
        sb.append(min + ":");

        int sec = time / 1000 % 60;
        if (sec < 10)
        {
            sb.append("0");
        }
        sb.append(sec + ":");

        int mill = time % 1000 / 100;
        // mill is always 0 to 9, so this branch always prefixes "0".
        if (mill < 10)
        {
            sb.append("0");
        }
        sb.append(mill);

        return sb.toString();

    }
}
