// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the notification callback, written from its callers.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleNotifyCallback<T> {

    /** A value the device sent on the characteristic. */
    public void onChanged(T device, byte[] value) {
    }

    public void onNotifySuccess(T device) {
    }

    public void onNotifyCanceled(T device) {
    }

    public void onNotifyFailed(T device, int failedCode) {
    }
}
