// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): its byte helpers, written from their callers.
package cn.com.heaton.blelibrary.ble.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtils {

    /** "55aa" gives {0x55, 0xAA}; either case, two digits a byte. */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The low 16 bits of value as two bytes, high byte first. */
    public static byte[] getBytes2Int(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** Two bytes, high byte first, as an unsigned number (the reverse of getBytes2Int). */
    public static int byteToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /** The bytes as UTF-8 text. */
    public static String toString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
