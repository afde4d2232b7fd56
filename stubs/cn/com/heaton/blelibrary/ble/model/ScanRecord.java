// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the parsed advertisement of a scan, written from its callers.
package cn.com.heaton.blelibrary.ble.model;

import java.nio.charset.StandardCharsets;

public class ScanRecord {
    private String mDeviceName;

    private ScanRecord() {
    }

    /**
     * Reads the advertising data structures ([length][type][length - 1 bytes], ...) up to the
     * first zero length or the end of the bytes; a structure cut short ends the parse. Only the
     * local name is kept.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            if (type == 0x08 || type == 0x09) { // shortened and complete local name
                record.mDeviceName = new String(scanRecord, pos + 2, length - 1, StandardCharsets.UTF_8);
            }
            pos += 1 + length;
        }
        return record;
    }

    public String getDeviceName() {
        return mDeviceName;
    }
}
