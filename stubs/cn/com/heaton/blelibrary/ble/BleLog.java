// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): its log, tagged by Ble's options.
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

public class BleLog {
    static String TAG;

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
