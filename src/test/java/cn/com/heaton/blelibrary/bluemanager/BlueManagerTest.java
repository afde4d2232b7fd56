/*
 * Drives the BlueManager singleton against Robolectric's Bluetooth shadows. Scan results are
 * queued on the shadow LE scanner, and the main looper is idled to deliver them and to run out the
 * scan period. The ScanBlueDelegate and ConnectBlueDelegate callbacks are recorded as strings so
 * that whole call sequences can be compared. The cases are a name-filtered scan, cancelling and
 * restarting it, an unfiltered scan, and connecting with success, with a retry followed by
 * failure, and with a timeout.
 */
package cn.com.heaton.blelibrary.bluemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.bluemanager.callback.ConnectBlueDelegate;
import cn.com.heaton.blelibrary.bluemanager.callback.ScanBlueDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BlueManagerTest {
    private final List<String> events = new ArrayList<>();
    private BluetoothAdapter adapter;

    private final ScanBlueDelegate delegate = new ScanBlueDelegate() {
        @Override
        public void scanBlueNotice(List<BleDevice> bleDevices, BleDevice bleDevice) {
            events.add("notice " + bleDevice.getBleName());
        }

        @Override
        public void scanBlueDelegate(BleDevice bleDevice) {
            events.add("device " + bleDevice.getBleAddress());
        }

        @Override
        public void onScanStart() {
            events.add("start");
        }

        @Override
        public void onScanStop(List<BleDevice> bleDevices) {
            events.add("stop " + bleDevices.size());
        }

        @Override
        public void onScanCancel(List<BleDevice> bleDevices) {
            events.add("cancel " + bleDevices.size());
        }
    };

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BlueManager.getInstance().initWithParameter(RuntimeEnvironment.getApplication(), 12000, 10000, 1);
    }

    /** An advertisement carrying only a complete local name, as the scanner would report it. */
    private void advertise(String address, String name, int rssi) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // One AD structure: its first byte counts the type byte plus the name, hence the name
        // length plus one, and the name starts at index 2.
        byte[] record = new byte[nameBytes.length + 2];
        record[0] = (byte) (nameBytes.length + 1);
        record[1] = 0x09;
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        // The shadow scanner holds this result and hands it to a scan started afterwards, which is
        // why each test advertises first.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
    }

    @Test
    public void scanByNameReportsEachMatchingNameOnceThenStopsAfterThePeriod() {
        // Four addresses give five results: 01 appears twice, and 01 and 04 share one name. For
        // CAM-AISEE-1 to count, matching "AiSee" must ignore case. The expected list shows each
        // name reported once, so two devices remain.
        advertise("11:22:33:44:55:01", "CAM-AISEE-1", -50);
        advertise("11:22:33:44:55:01", "CAM-AISEE-1", -60);
        advertise("11:22:33:44:55:02", "AiSee-1", -50);
        advertise("11:22:33:44:55:03", "Headphones", -50);
        advertise("11:22:33:44:55:04", "CAM-AISEE-1", -50);

        BlueManager.getInstance().scanAllBlue2Name("AiSee", 5000, delegate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", events.get(0));
        events.remove(0);
        // The start line is checked first and removed, and the notices are sorted because their
        // order is not fixed.
        events.sort(null);
        assertEquals(Arrays.asList("notice AiSee-1", "notice CAM-AISEE-1"), events);

        events.clear();
        // Letting the 5000 ms period pass ends the scan on its own, which reports stop with the
        // two devices found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Arrays.asList("stop 2"), events);
        assertFalse(BlueManager.getInstance().isScanning());
    }

    @Test
    public void stopScanBlueCancelsAndAnUnfilteredScanForwardsEveryResult() {
        advertise("11:22:33:44:55:01", "AiSee-1", -50);
        advertise("11:22:33:44:55:01", "AiSee-1", -60);
        advertise("11:22:33:44:55:02", "Headphones", -50);

        BlueManager.getInstance().scanAllBlue2Name("AiSee", 5000, delegate);
        shadowOf(Looper.getMainLooper()).idle();
        // As the homepage searches again: stop, then scan at once.
        BlueManager.getInstance().stopScanBlue();
        // The second scan notices AiSee-1 again and cancels with 1, so stopping must have dropped
        // what the first scan had found.
        BlueManager.getInstance().scanAllBlue2Name("AiSee", 5000, delegate);
        shadowOf(Looper.getMainLooper()).idle();
        BlueManager.getInstance().stopScanBlue();
        // Idling past the 5000 ms period shows that neither cancelled scan fires a late stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(Arrays.asList("start", "notice AiSee-1", "cancel 1", "start", "notice AiSee-1", "cancel 1"), events);

        events.clear();
        BlueManager.getInstance().scanAllBlue2NoFilter(delegate);
        shadowOf(Looper.getMainLooper()).idle();
        events.sort(null);
        // Without a filter every result is forwarded as it arrives, including the repeat from 01
        // and the non-matching Headphones.
        assertEquals(Arrays.asList("device 11:22:33:44:55:01", "device 11:22:33:44:55:01", "device 11:22:33:44:55:02"), events);
        BlueManager.getInstance().stopScanBlue();
        assertFalse(BlueManager.getInstance().isScanning());
    }

    @Test
    public void connectReportsZeroWhenReadyAndTheFailureCodeOtherwise() {
        List<String> results = new ArrayList<>();
        ConnectBlueDelegate connectDelegate = new ConnectBlueDelegate() {
            @Override
            public void blueStatusChanged(BleDevice device) {
                results.add("state " + device.getConnectionState());
            }

            @Override
            public void connectBlueNotice(BleDevice device, int result) {
                results.add("result " + result);
            }
        };

        BleDevice good = new BleDevice("11:22:33:44:55:01", "AiSee-1");
        // connectBlueDevice opens the GATT client that the shadow device then lists, so the gatt
        // can only be fetched after this call.
        BlueManager.getInstance().connectBlueDevice(good, connectDelegate);
        ShadowBluetoothDevice remote = shadowOf(adapter.getRemoteDevice(good.getBleAddress()));
        BluetoothGatt gatt = remote.getBluetoothGatts().get(0);
        // Offering a service with serviceDeviceUUID lets discovery succeed, and result 0 is
        // expected only after the connected state.
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                UUID.fromString(BlueConstants.serviceDeviceUUID), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        remote.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // States 1 and 2 are BluetoothProfile's connecting and connected, followed by the success
        // result.
        assertEquals(Arrays.asList("state 1", "state 2", "result 0"), results);
        BlueManager.getInstance().disConnectBlueDevice(good);
        // The device reads disconnected as soon as the call returns, without waiting for a
        // callback.
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, good.getConnectionState());

        // One retry after the first error, then the failure is reported with the stack's status.
        results.clear();
        BleDevice bad = new BleDevice("11:22:33:44:55:02", "AiSee-2");
        BlueManager.getInstance().connectBlueDevice(bad, connectDelegate);
        ShadowBluetoothDevice badRemote = shadowOf(adapter.getRemoteDevice(bad.getBleAddress()));
        // There are two status-133 disconnects: the first is absorbed by a retry, and the second
        // is reported with that status.
        for (int i = 0; i < 2; i++) {
            badRemote.simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("state 1", "result 133"), results);
        // A second GATT client on the same device shows that the retry opened a new connection.
        assertEquals(2, badRemote.getBluetoothGatts().size());

        // No answer at all: the timeout is a failure too, never reported as 0.
        results.clear();
        BlueManager.getInstance().connectBlueDevice(bad, connectDelegate);
        // Nothing simulates a connection change here, so only the 21 seconds of idled time can end
        // the attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(21000));
        assertEquals(2, results.size());
        assertNotEquals("result 0", results.get(1));
    }
}
