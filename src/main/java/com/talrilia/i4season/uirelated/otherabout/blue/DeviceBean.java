/*
 * Holds one entry of a device list that can be either a Bluetooth LE device or a Wi-Fi network.
 * Each kind has its own flag plus payload. Both flags start false, and the setters leave each
 * other's fields alone, so nothing ties a flag to a filled payload.
 */
package com.talrilia.i4season.uirelated.otherabout.blue;

import android.net.wifi.ScanResult;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public class DeviceBean {

    private boolean isBlue = false;
    private BleDevice bleDevice;
    private boolean isWifi = false;
    private ScanResult scanResult;
    /**
     * Stored on its own: setting scanResult does not fill ssid, and setting ssid does not change
     * scanResult.
     */
    private String ssid;

    public boolean isBlue() {
        return isBlue;
    }

    public void setBlue(boolean blue) {
        isBlue = blue;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
