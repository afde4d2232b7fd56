package com.talrilia.i4season.uirelated.otherabout.logmanage;

/**
 * Switches of the app's log: a message is written when its level bit is set in LOG_SWITCH
 * (0 writes nothing, 0xFFFFFF everything).
 */
public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
