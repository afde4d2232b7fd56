// Stands in for the camera device's native SDK (com.jni): its logger, on when LogManagerWD.LOG_SWITCH has the level's bits.
package com.jni.logmanageWifi;

import android.util.Log;

import com.jni.logmanage.LogManagerWD;

public class LogWD {
    public static void writeMsg(Object src, int level, String msg) {
        if ((LogManagerWD.LOG_SWITCH & level) != 0) {
            Log.d(src.getClass().getSimpleName(), msg);
        }
    }
}
