// Stands in for the camera device's native SDK (com.jni): the data holders its calls fill in.
package com.jni;

public class AOADeviceHandle {

    /** One frame from the device: a JPEG picture and the state the device reports with it. */
    public static class AOADeviceCameraData {
        public byte[] data = new byte[0];
        public float electricity;
        public int battery;
        public int charging;
        public int poweroff;
        public int needmove;
        public float angle;
        public int take;
        public int zoom;
    }

    public static class AOADeviceFirmInfo {
        String modelName = "";
        String manuFacture = "";
        byte[] license = new byte[0];
        String sn = "";
        String fwVersion = "";
        int fwint;
        String hwVersion = "";

        public String getModelName() {
            return modelName;
        }

        public String getManuFacture() {
            return manuFacture;
        }

        public byte[] getLicense() {
            return license;
        }

        public String getSn() {
            return sn;
        }

        public String getFwVersion() {
            return fwVersion;
        }

        public int Getfwint() {
            return fwint;
        }

        public String getHwVersion() {
            return hwVersion;
        }

        @Override
        public String toString() {
            return "AOADeviceFirmInfo{modelName=" + modelName + ", manuFacture=" + manuFacture + ", sn=" + sn
                    + ", fwVersion=" + fwVersion + ", fwint=" + fwint + ", hwVersion=" + hwVersion
                    + ", license=" + license.length + " bytes}";
        }
    }

    public static class AOADeviceWiFiInfo {
        String SSID = "";
        String PASSWD = "";
        int channel;

        public String getSSID() {
            return SSID;
        }

        public String getPASSWD() {
            return PASSWD;
        }

        public int getChannel() {
            return channel;
        }
    }

    public static class AOADeviceCameraConfig {
        public int width;
        public int height;

        @Override
        public String toString() {
            return "AOADeviceCameraConfig{" + width + "x" + height + "}";
        }
    }
}
