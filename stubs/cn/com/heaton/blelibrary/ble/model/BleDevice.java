// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): a device found by a scan, written from its callers.
package cn.com.heaton.blelibrary.ble.model;

import android.bluetooth.BluetoothProfile;

public class BleDevice {
    private final String mBleAddress;
    private final String mBleName;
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

    // The signal strength and the parsed advertisement are handed in, but nothing reads them back.
    public void setmRssi(int rssi) {
    }

    public void setScanRecord(ScanRecord scanRecord) {
    }

    /** One of BluetoothProfile.STATE_DISCONNECTED, _CONNECTING, _CONNECTED. */
    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int state) {
        mConnectionState = state;
    }
}
