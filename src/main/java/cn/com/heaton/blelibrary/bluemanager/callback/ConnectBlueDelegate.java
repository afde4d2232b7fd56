package cn.com.heaton.blelibrary.bluemanager.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * What BlueManager reports of a connection.
 */
public interface ConnectBlueDelegate {

    /** device.getConnectionState() changed. */
    void blueStatusChanged(BleDevice device);

    /** result 0: connected and ready; anything else: the connection failed with that code. */
    void connectBlueNotice(BleDevice device, int result);
}
