// Stands in for the camera device's native SDK (com.jni): the Wi-Fi camera stream calls.
package com.jni;

public class WifiCameraApi {
    private static final WifiCameraApi instance = new WifiCameraApi();

    public final WifiCamera gWifiCamera = new WifiCamera();

    public static WifiCameraApi getInstance() {
        return instance;
    }

    public static class WifiCamera {
        /** Takes the stream over from another client; this device serves only this app, so it always succeeds. */
        public int openVideoForceApi() {
            return 0;
        }
    }
}
