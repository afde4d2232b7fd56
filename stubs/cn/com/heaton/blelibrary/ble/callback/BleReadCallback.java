// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the read callback, written from its callers.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleReadCallback<T> {

    public void onReadSuccess(T device, byte[] value) {
    }

    public void onReadFailed(T device, int failedCode) {
    }
}
