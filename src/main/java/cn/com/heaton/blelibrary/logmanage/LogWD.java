package cn.com.heaton.blelibrary.logmanage;

import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Bluetooth module's log: logcat, tagged with the caller's class name, and the log file when
 * LogManagerWD names one. It never throws.
 */
public class LogWD {
    private static final String TAG = "BlueManager";

    /**
     * level is a bit mask tested against LOG_SWITCH. For example, LOG_SWITCH 10 passes levels 2
     * and 8 but not 1 or 16.
     */
    public static void writeMsg(Object tag, int level, String msg) {
        if ((level & LogManagerWD.LOG_SWITCH) == 0) {
            return;
        }
        // The line is named by the tag's class, so pass the calling object rather than a label
        // string. A String tag would print java.lang.String.
        String line = (tag == null ? TAG : tag.getClass().getName()) + ": " + msg;
        try {
            Log.println(Log.DEBUG, TAG, line);
            if (LogManagerWD.APP_SDCARD != null && LogManagerWD.APP_LOG_SAVE != null) {
                // Appends are serialised so that lines from different threads don't interleave in
                // the file.
                synchronized (LogWD.class) {
                    try (FileWriter writer = new FileWriter(LogManagerWD.APP_SDCARD + LogManagerWD.APP_LOG_SAVE, true)) {
                        writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + line + "\n");
                    }
                }
            }
        } catch (Throwable e) {
            // Logging must not break the caller.
        }
    }
}
