// Stands in for the camera device's native SDK (com.jni): the licence text tools.
package com.jni;

public class I4ToolApi {
    private static final I4ToolApi instance = new I4ToolApi();

    public final I4Tool gI4Tool = new I4Tool();

    public static I4ToolApi getInstance() {
        return instance;
    }

    public static class I4Tool {
        /** The device's licence bytes as hex text, for the licence server. */
        public String checkLic15(byte[] lic, int len) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.append(String.format("%02x", lic[i] & 0xff));
            }
            return sb.toString();
        }

        /** Copies a licence the server issued (hex text) into buf; returns its length, or -1 if it is not hex or too long. */
        public int getLic15(byte[] buf, int maxLen, String serverLic) {
            if (serverLic.length() % 2 != 0 || serverLic.length() / 2 > maxLen) {
                return -1;
            }
            try {
                for (int i = 0; i < serverLic.length() / 2; i++) {
                    buf[i] = (byte) Integer.parseInt(serverLic.substring(2 * i, 2 * i + 2), 16);
                }
            } catch (NumberFormatException e) {
                return -1;
            }
            return serverLic.length() / 2;
        }
    }
}
