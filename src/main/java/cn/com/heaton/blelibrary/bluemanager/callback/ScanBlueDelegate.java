package cn.com.heaton.blelibrary.bluemanager.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import java.util.List;

/**
 * What BlueManager reports of a scan.
 */
public interface ScanBlueDelegate {

    /** A new device was found; bleDevices is every device this scan found so far. */
    void scanBlueNotice(List<BleDevice> bleDevices, BleDevice bleDevice);

    /** Every advertisement of an unfiltered scan. */
    void scanBlueDelegate(BleDevice bleDevice);

    /**
     * Called as a scan begins. The scan then ends through onScanStop or onScanCancel.
     */
    void onScanStart();

    /** The scan period ran out. */
    void onScanStop(List<BleDevice> bleDevices);

    /** The scan was stopped by stopScanBlue. */
    void onScanCancel(List<BleDevice> bleDevices);
}
