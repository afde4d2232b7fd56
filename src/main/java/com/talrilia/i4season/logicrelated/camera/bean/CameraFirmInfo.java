/*
 * Mutable holder for one device's firmware details, filled through setters. Only version and
 * product have getters. CameraManager.getDeviceFirmInfo builds one with just those two set when no
 * firmware reply has been cached.
 */
package com.talrilia.i4season.logicrelated.camera.bean;

/**
 * The app's copy of the device's firmware info; the product (model name) picks the preview view,
 * theme and homepage icon.
 */
public class CameraFirmInfo {
    private int fwint;
    private String version;
    private String hwVersion;
    /**
     * The array is kept as given, not copied, so later changes made by the caller show through.
     */
    private byte[] license;
    private String sn;
    private String vendor;
    private String product;
    private String ssid;
    private String PASSWD;
    private int channel;

    public void setFwint(int fwint) {
        this.fwint = fwint;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setLicense(byte[] license) {
        this.license = license;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPASSWD(String PASSWD) {
        this.PASSWD = PASSWD;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
