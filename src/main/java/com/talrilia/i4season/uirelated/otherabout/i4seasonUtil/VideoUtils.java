package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import java.util.Locale;

/**
 * Elapsed recording time as text.
 */
public class VideoUtils {

    /**
     * "hh:mm:ss".
     */
    public static String timeToStr(int ms) {
        int sec = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    /**
     * "mm:ss", the short form of the double-lens view; minutes go on past 59.
     */
    public static String timeToStr2(int ms) {
        int sec = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }
}
