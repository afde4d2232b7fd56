// Stands in for the camera device's native SDK (com.jni): the Wi-Fi camera's status and picture holders.
package com.jni;

public class WifiCameraInfo {

    public static class WifiCameraStatusInfo {
        public int battery;
        public int isCharge;
        public int isusedbyother;
    }

    public static class WifiCameraPic {
    }
}
