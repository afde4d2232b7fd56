// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): its log, switched and tagged by Ble's options.
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

public class BleLog {
    static boolean enable = false;
    static String TAG = "AndroidBLE";

    public static void e(String tag, String msg) {
        if (enable) {
            Log.e(TAG, tag + ": " + msg);
        }
    }

    static void d(String tag, String msg) {
        if (enable) {
            Log.d(TAG, tag + ": " + msg);
        }
    }
}
