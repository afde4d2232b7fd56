// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): its UUID helper, written from its callers.
package cn.com.heaton.blelibrary.ble.utils;

public class UuidUtils {

    /** A 16-bit UUID in hex ("fd00") as the 128-bit Bluetooth base UUID text. */
    public static String uuid16To128(String uuid16) {
        return "0000" + uuid16.toLowerCase() + "-0000-1000-8000-00805f9b34fb";
    }
}
