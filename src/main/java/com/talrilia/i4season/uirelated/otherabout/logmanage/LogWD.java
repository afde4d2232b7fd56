package com.talrilia.i4season.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * The app's log: writes to logcat, tagged with the caller's class name, when the level is on in
 * LogManagerWD.LOG_SWITCH.
 */
public class LogWD {
    private static final String TAG = "i4season";

    public static void writeMsg(Object tag, int level, String msg) {
        if ((level & LogManagerWD.LOG_SWITCH) == 0) {
            return;
        }
        String name = tag == null ? TAG : tag.getClass().getName();
        Log.println(Log.DEBUG, TAG, name + ": " + msg);
    }

    public static void writeMsg(Throwable e) {
        if (LogManagerWD.LOG_SWITCH == 0) {
            return;
        }
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
