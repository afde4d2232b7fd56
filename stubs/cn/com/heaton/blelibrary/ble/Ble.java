// Stands in for the BLE library (cn.com.heaton.blelibrary.ble): its entry point, written from its callers; it scans with BluetoothLeScanner and talks to devices through BluetoothGatt.
package cn.com.heaton.blelibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/**
 * One per process. Every callback is called on the main thread. Failure codes are never 0: a
 * status of the Bluetooth stack, or one of the FAILED_* codes below. A missing runtime permission
 * is thrown as its SecurityException, as both callers ask.
 */
public class Ble {
    private static final int FAILED_NOT_SUPPORTED = 2001;
    private static final int FAILED_BLUETOOTH_OFF = 2002;
    private static final int FAILED_MAX_CONNECT = 2003;
    private static final int FAILED_TIMEOUT = 2004;
    private static final int FAILED_DISCONNECTED = 2005;
    private static final int FAILED_NOT_CONNECTED = 2006;
    private static final int FAILED_NO_CHARACTERISTIC = 2007;
    private static final int FAILED_REFUSED = 2008;
    private static final int REQUEST_ENABLE_BT = 1;

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Ble sInstance = new Ble();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Options mOptions;
    private Context mContext;

    private BluetoothLeScanner mScanner;
    private ScanCallback mLeScanCallback;
    private BleScanCallback<BleDevice> mScanCallback;
    private final Runnable mScanTimeout = this::stopScan;
    private final Map<String, Connection> mConnections = new HashMap<>();

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    public static Options options() {
        return new Options();
    }

    public static Ble getInstance() {
        return sInstance;
    }

    public static class Options {
        String logTAG;
        int connectFailedRetryCount;
        long connectTimeout;
        long scanPeriod;
        int maxConnectNum;
        UUID uuidService;
        UUID uuidNotifyCha;

        // Both callers ask for logging, thrown exceptions, no auto-connect and every advertisement,
        // which is what this stand-in always does; nothing here writes to the default characteristic.
        public Options setLogBleEnable(boolean enable) {
            // In the library this flag switches its log output on or off; this stub drops the
            // argument.
            return this;
        }

        public Options setThrowBleException(boolean throwException) {
            return this;
        }

        public Options setAutoConnect(boolean auto) {
            return this;
        }

        public Options setIgnoreRepeat(boolean ignore) {
            // In the library, true makes a scan report each device only once; this stub drops the
            // argument.
            return this;
        }

        public Options setUuidWriteCha(UUID uuid) {
            return this;
        }

        public Options setLogTAG(String tag) {
            logTAG = tag;
            return this;
        }

        public Options setConnectFailedRetryCount(int count) {
            connectFailedRetryCount = count;
            return this;
        }

        public Options setConnectTimeout(long timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** Length of startScan(callback) in ms. */
        public Options setScanPeriod(long period) {
            scanPeriod = period;
            return this;
        }

        public Options setMaxConnectNum(int num) {
            maxConnectNum = num;
            return this;
        }

        public Options setUuidService(UUID uuid) {
            uuidService = uuid;
            return this;
        }

        public Options setUuidNotifyCha(UUID uuid) {
            uuidNotifyCha = uuid;
            return this;
        }

        /** May run again: the last options win and a running scan goes on. */
        public Ble create(Context context, InitCallback callback) {
            return sInstance.init(context, this, callback);
        }
    }

    private Ble init(Context context, Options options, InitCallback callback) {
        mContext = context.getApplicationContext();
        mOptions = options;
        BleLog.TAG = options.logTAG;
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callback.success();
        } else {
            callback.failed(FAILED_NOT_SUPPORTED);
        }
        return this;
    }

    public boolean isBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to switch Bluetooth on. */
    public void turnOnBlueTooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    /* ============================== scan ============================== */

    public void startScan(BleScanCallback<BleDevice> callback) {
        startScan(callback, mOptions.scanPeriod);
    }

    /**
     * Stops a running scan first (its onStop is called), then scans for scanPeriod ms, calling
     * onStart, onLeScan for each advertisement and onStop at the end.
     */
    public void startScan(BleScanCallback<BleDevice> callback, long scanPeriod) {
        stopScan();
        BluetoothLeScanner scanner = isBleEnable() ? BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanFailed(FAILED_BLUETOOTH_OFF);
            callback.onStop();
            return;
        }
        mScanner = scanner;
        mLeScanCallback = new LeScanCallback();
        mScanCallback = callback;
        callback.onStart();
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mLeScanCallback);
        mHandler.postDelayed(mScanTimeout, scanPeriod);
    }

    public boolean isScanning() {
        return mLeScanCallback != null;
    }

    /** Stops the scan and calls its onStop before returning; nothing when no scan runs. */
    public void stopScan() {
        if (mLeScanCallback != null) {
            endScan(0);
        }
    }

    private void endScan(int failedCode) {
        mHandler.removeCallbacks(mScanTimeout);
        BleScanCallback<BleDevice> callback = mScanCallback;
        try {
            mScanner.stopScan(mLeScanCallback);
        } catch (IllegalStateException e) {
            // Bluetooth was switched off meanwhile: the scan is over anyway.
        }
        mScanner = null;
        mLeScanCallback = null;
        mScanCallback = null;
        if (failedCode != 0) {
            callback.onScanFailed(failedCode);
        }
        callback.onStop();
    }

    private class LeScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mHandler.post(() -> onResult(this, result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            mHandler.post(() -> {
                if (mLeScanCallback == this) {
                    endScan(errorCode);
                }
            });
        }
    }

    /** Results of a scan that has ended are dropped. The name is the advertised one. */
    private void onResult(ScanCallback leScanCallback, ScanResult result) {
        if (leScanCallback != mLeScanCallback) {
            return;
        }
        byte[] scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        BleDevice device = new BleDevice(result.getDevice().getAddress(), record == null ? null : record.getDeviceName());
        mScanCallback.onLeScan(device, result.getRssi(), scanRecord);
    }

    /* ============================== connection ============================== */

    /**
     * Connects and discovers the services: onConnectionChanged on each change of
     * device.getConnectionState(), onReady once usable, onConnectFailed when the last retry failed.
     */
    public void connect(BleDevice device, BleConnectCallback<BleDevice> callback) {
        if (!isBleEnable()) {
            callback.onConnectFailed(device, FAILED_BLUETOOTH_OFF);
            return;
        }
        if (mConnections.size() >= mOptions.maxConnectNum) {
            callback.onConnectFailed(device, FAILED_MAX_CONNECT);
            return;
        }
        Connection connection = new Connection(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getBleAddress()), device, callback);
        mConnections.put(device.getBleAddress(), connection);
        connection.open();
        callback.onConnectionChanged(device);
    }

    public void disconnect(BleDevice device) {
        Connection connection = mConnections.get(device.getBleAddress());
        if (connection != null) {
            connection.disconnect(connection.mCallback);
        }
    }

    public void disconnect(BleDevice device, BleConnectCallback<BleDevice> callback) {
        Connection connection = mConnections.get(device.getBleAddress());
        if (connection != null) {
            connection.disconnect(callback);
        }
    }

    private Connection ready(String address) {
        Connection connection = mConnections.get(address);
        return connection != null && connection.mReady ? connection : null;
    }

    /* ============================== GATT operations ============================== */

    /** false when the device is not connected and ready. */
    public boolean setMTU(String address, int mtu, BleMtuCallback<BleDevice> callback) {
        Connection connection = ready(address);
        if (connection == null) {
            return false;
        }
        connection.enqueue(() -> {
            connection.mMtuCallback = callback;
            return connection.mGatt.requestMtu(mtu) ? 0 : FAILED_REFUSED;
        }, code -> callback.onMtuChanged(connection.mDevice, mtu, code));
        return true;
    }

    public void readByUuid(BleDevice device, UUID serviceUuid, UUID characteristicUuid, BleReadCallback<BleDevice> callback) {
        Connection connection = ready(device.getBleAddress());
        if (connection == null) {
            callback.onReadFailed(device, FAILED_NOT_CONNECTED);
            return;
        }
        connection.enqueue(() -> {
            BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, characteristicUuid);
            if (characteristic == null) {
                return FAILED_NO_CHARACTERISTIC;
            }
            connection.mReadCallback = callback;
            return connection.mGatt.readCharacteristic(characteristic) ? 0 : FAILED_REFUSED;
        }, code -> callback.onReadFailed(device, code));
    }

    /** Reads the notify characteristic of the options' service. */
    public void read(BleDevice device, BleReadCallback<BleDevice> callback) {
        readByUuid(device, mOptions.uuidService, mOptions.uuidNotifyCha, callback);
    }

    public void writeByUuid(BleDevice device, byte[] data, UUID serviceUuid, UUID characteristicUuid, BleWriteCallback<BleDevice> callback) {
        Connection connection = ready(device.getBleAddress());
        if (connection == null) {
            callback.onWriteFailed(device, FAILED_NOT_CONNECTED);
            return;
        }
        connection.enqueue(() -> {
            BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, characteristicUuid);
            if (characteristic == null) {
                return FAILED_NO_CHARACTERISTIC;
            }
            connection.mWriteCallback = callback;
            connection.mWriteValue = data;
            characteristic.setValue(data);
            return connection.mGatt.writeCharacteristic(characteristic) ? 0 : FAILED_REFUSED;
        }, code -> callback.onWriteFailed(device, code));
    }

    /** Values the device sends afterwards go to callback.onChanged. */
    public void enableNotifyByUuid(BleDevice device, boolean enable, UUID serviceUuid, UUID characteristicUuid, BleNotifyCallback<BleDevice> callback) {
        Connection connection = ready(device.getBleAddress());
        if (connection == null) {
            callback.onNotifyFailed(device, FAILED_NOT_CONNECTED);
            return;
        }
        connection.enqueue(() -> {
            BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, characteristicUuid);
            if (characteristic == null) {
                return FAILED_NO_CHARACTERISTIC;
            }
            if (!connection.mGatt.setCharacteristicNotification(characteristic, enable)) {
                return FAILED_REFUSED;
            }
            connection.mNotifyCallback = callback;
            connection.mNotifyEnable = enable;
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                mHandler.post(() -> connection.notifyDone(BluetoothGatt.GATT_SUCCESS));
                return 0;
            }
            descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            return connection.mGatt.writeDescriptor(descriptor) ? 0 : FAILED_REFUSED;
        }, code -> callback.onNotifyFailed(device, code));
    }

    /**
     * One device's GATT link. The stack calls this callback on its own thread; every call is moved
     * to the main thread and dropped when it comes from a gatt that is no longer the current one.
     * A BluetoothGatt takes one operation at a time, so they wait in a queue.
     */
    private class Connection extends BluetoothGattCallback {
        final BluetoothDevice mRemote;
        final BleDevice mDevice;
        BleConnectCallback<BleDevice> mCallback;
        BluetoothGatt mGatt;
        boolean mReady;
        int mRetry;
        final Runnable mTimeout = () -> retry(FAILED_TIMEOUT);
        final LinkedList<Runnable> mOperations = new LinkedList<>();
        boolean mBusy;
        BleMtuCallback<BleDevice> mMtuCallback;
        BleReadCallback<BleDevice> mReadCallback;
        BleWriteCallback<BleDevice> mWriteCallback;
        byte[] mWriteValue;
        BleNotifyCallback<BleDevice> mNotifyCallback;
        boolean mNotifyEnable;

        Connection(BluetoothDevice remote, BleDevice device, BleConnectCallback<BleDevice> callback) {
            mRemote = remote;
            mDevice = device;
            mCallback = callback;
        }

        void open() {
            mDevice.setConnectionState(BluetoothProfile.STATE_CONNECTING);
            mGatt = mRemote.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE);
            mHandler.postDelayed(mTimeout, mOptions.connectTimeout);
        }

        /** This try failed: try again while retries are left, else report the failure. */
        void retry(int reason) {
            closeGatt();
            if (mRetry < mOptions.connectFailedRetryCount) {
                mRetry++;
                open();
                return;
            }
            forget();
            mCallback.onConnectFailed(mDevice, reason);
        }

        void disconnect(BleConnectCallback<BleDevice> callback) {
            if (mGatt != null) {
                mGatt.disconnect();
            }
            forget();
            callback.onConnectionChanged(mDevice);
        }

        void forget() {
            closeGatt();
            mConnections.remove(mDevice.getBleAddress());
            mDevice.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        }

        void closeGatt() {
            mHandler.removeCallbacks(mTimeout);
            mReady = false;
            mOperations.clear();
            mBusy = false;
            if (mGatt != null) {
                mGatt.close();
                mGatt = null;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mDevice.setConnectionState(BluetoothProfile.STATE_CONNECTED);
                    mCallback.onConnectionChanged(mDevice);
                    if (!gatt.discoverServices()) {
                        retry(FAILED_REFUSED);
                    }
                } else if (!mReady) {
                    retry(status != BluetoothGatt.GATT_SUCCESS ? status : FAILED_DISCONNECTED);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The link was lost after it was ready.
                    forget();
                    mCallback.onConnectionChanged(mDevice);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retry(status);
                    return;
                }
                mHandler.removeCallbacks(mTimeout);
                mReady = true;
                mCallback.onReady(mDevice);
            });
        }

        BluetoothGattCharacteristic find(UUID serviceUuid, UUID characteristicUuid) {
            BluetoothGattService service = mGatt.getService(serviceUuid);
            return service == null ? null : service.getCharacteristic(characteristicUuid);
        }

        /** start returns 0 when the operation went out (its answer then calls next), else the failure code. */
        void enqueue(IntSupplier start, IntConsumer failed) {
            mOperations.add(() -> {
                int code = start.getAsInt();
                if (code != 0) {
                    failed.accept(code);
                    next();
                }
            });
            if (!mBusy) {
                next();
            }
        }

        void next() {
            Runnable operation = mOperations.poll();
            mBusy = operation != null;
            if (operation != null) {
                operation.run();
            }
        }

        /** Answers of a gatt that was closed meanwhile are dropped. */
        void answer(BluetoothGatt gatt, Runnable deliver) {
            mHandler.post(() -> {
                if (gatt == mGatt) {
                    deliver.run();
                    next();
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            answer(gatt, () -> mMtuCallback.onMtuChanged(mDevice, mtu, status));
        }

        // The stack calls this overload on every API level (on 33 and up through the byte[] one,
        // which it calls after setting the value). The value is copied before the next read or
        // notification overwrites it.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            answer(gatt, () -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mReadCallback.onReadSuccess(mDevice, value);
                } else {
                    mReadCallback.onReadFailed(mDevice, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answer(gatt, () -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mWriteCallback.onWriteSuccess(mDevice, mWriteValue);
                } else {
                    mWriteCallback.onWriteFailed(mDevice, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                if (gatt == mGatt) {
                    notifyDone(status);
                }
            });
        }

        void notifyDone(int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mNotifyCallback.onNotifyFailed(mDevice, status);
            } else if (mNotifyEnable) {
                mNotifyCallback.onNotifySuccess(mDevice);
            } else {
                mNotifyCallback.onNotifyCanceled(mDevice);
            }
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            mHandler.post(() -> {
                if (gatt == mGatt) {
                    mNotifyCallback.onChanged(mDevice, value);
                }
            });
        }
    }
}
