// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the parsed advertisement of a scan, written from its callers.
package cn.com.heaton.blelibrary.ble.model;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScanRecord {
    private final byte[] mBytes;
    private final List<UUID> mServiceUuids = new ArrayList<>();
    private final SparseArray<byte[]> mManufacturerData = new SparseArray<>();
    private String mDeviceName;

    private ScanRecord(byte[] bytes) {
        mBytes = bytes;
    }

    /**
     * Reads the advertising data structures ([length][type][length - 1 bytes], ...) up to the
     * first zero length or the end of the bytes; a structure cut short ends the parse.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecord record = new ScanRecord(scanRecord);
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            int start = pos + 2;
            int dataLength = length - 1;
            switch (type) {
                case 0x02: // 16-bit service UUIDs, incomplete and complete
                case 0x03:
                    record.addUuids(scanRecord, start, dataLength, 2);
                    break;
                case 0x04: // 32-bit
                case 0x05:
                    record.addUuids(scanRecord, start, dataLength, 4);
                    break;
                case 0x06: // 128-bit
                case 0x07:
                    record.addUuids(scanRecord, start, dataLength, 16);
                    break;
                case 0x08: // shortened and complete local name
                case 0x09:
                    record.mDeviceName = new String(scanRecord, start, dataLength, StandardCharsets.UTF_8);
                    break;
                case 0xFF: // manufacturer data: 2-byte company id, little endian, then the data
                    if (dataLength >= 2) {
                        int company = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                        byte[] data = new byte[dataLength - 2];
                        System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                        record.mManufacturerData.put(company, data);
                    }
                    break;
                default:
                    break;
            }
            pos += 1 + length;
        }
        return record;
    }

    /** UUIDs are sent little endian; short ones sit in the Bluetooth base UUID. */
    private void addUuids(byte[] bytes, int start, int length, int size) {
        for (int p = start; p + size <= start + length; p += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                for (int i = 7; i >= 0; i--) {
                    lsb = (lsb << 8) | (bytes[p + i] & 0xFF);
                    msb = (msb << 8) | (bytes[p + 8 + i] & 0xFF);
                }
                mServiceUuids.add(new UUID(msb, lsb));
            } else {
                long value = 0;
                for (int i = size - 1; i >= 0; i--) {
                    value = (value << 8) | (bytes[p + i] & 0xFF);
                }
                mServiceUuids.add(new UUID((value << 32) | 0x1000L, 0x800000805F9B34FBL));
            }
        }
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public List<UUID> getServiceUuids() {
        return mServiceUuids;
    }

    /** The data of that company id, or null. */
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return mManufacturerData.get(manufacturerId);
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
