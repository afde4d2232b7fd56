// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): a device found by a scan, written from its callers.
package cn.com.heaton.blelibrary.ble.model;

import android.bluetooth.BluetoothProfile;

public class BleDevice {
    private final String mBleAddress;
    private String mBleName;
    private int mRssi;
    private ScanRecord mScanRecord;
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    public BleDevice(String address, String name) {
        mBleAddress = address;
        mBleName = name;
    }

    /** "AA:BB:CC:DD:EE:FF" */
    public String getBleAddress() {
        return mBleAddress;
    }

    public String getBleName() {
        return mBleName;
    }

    public void setBleName(String name) {
        mBleName = name;
    }

    public int getmRssi() {
        return mRssi;
    }

    public void setmRssi(int rssi) {
        mRssi = rssi;
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        mScanRecord = scanRecord;
    }

    /** One of BluetoothProfile.STATE_DISCONNECTED, _CONNECTING, _CONNECTED, _DISCONNECTING. */
    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int state) {
        mConnectionState = state;
    }
}
