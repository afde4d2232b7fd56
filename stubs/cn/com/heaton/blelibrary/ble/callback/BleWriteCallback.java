// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the write callback, written from its callers.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleWriteCallback<T> {

    public void onWriteSuccess(T device, byte[] value) {
    }

    public void onWriteFailed(T device, int failedCode) {
    }
}
