// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): the MTU callback, written from its callers.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleMtuCallback<T> {

    public void onMtuChanged(T device, int mtu, int status) {
    }
}
