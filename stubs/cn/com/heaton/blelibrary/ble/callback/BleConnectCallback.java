// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the connection callback, written from its callers.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleConnectCallback<T> {

    public abstract void onConnectionChanged(T device);

    /** failedReason is never 0: a GATT status, or one of Ble's FAILED_* codes. */
    public void onConnectFailed(T device, int failedReason) {
    }

    /** Connected and services discovered. */
    public void onReady(T device) {
    }
}
