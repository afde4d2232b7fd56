/*
 * Wraps the Ble library behind one shared instance that configures the library and then scans for,
 * connects to, disconnects from, reads, writes or subscribes on a device. Scan results pass
 * through onLeScan callbacks, which filter and deduplicate them into mBleDevices and mBleNames.
 * The scanAllBlue and scanAllBlue2Name callbacks hand the delegate that same live list. A cancel
 * flag set by stopScanBlue is read by the name-filtered scan's onStop, which then reports a cancel
 * instead of a normal stop. init or initWithParameter passes the timeouts and retry count into
 * Ble.options() and creates the library instance.
 */
package cn.com.heaton.blelibrary.bluemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;
import cn.com.heaton.blelibrary.bluemanager.bean.WifiInfo;
import cn.com.heaton.blelibrary.bluemanager.callback.ConnectBlueDelegate;
import cn.com.heaton.blelibrary.bluemanager.callback.ScanBlueDelegate;
import cn.com.heaton.blelibrary.logmanage.LogManagerWD;
import cn.com.heaton.blelibrary.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙管理类:作为入口
 */
public class BlueManager {

    private int Reset_Number = 0;

    /**
     * Devices found by the current scan, in discovery order. The delegate receives this list
     * itself, so it keeps changing as results arrive and is emptied when the next scan starts.
     */
    private List<BleDevice> mBleDevices = new ArrayList<BleDevice>();
    /**
     * Dedup keys for the current scan: Bluetooth addresses in scanAllBlue, device names in
     * scanAllBlue2Name.
     */
    private List<String> mBleNames = new ArrayList<String>();
    private List<WifiInfo> mWifiInfoList = new ArrayList<WifiInfo>();
    private List<String> mWifiSsidList = new ArrayList<>();

    /**
     * Delegate for the name-filtered scan, kept in a field so that onStart and onStop can reach
     * it; the next scanAllBlue2Name call replaces it.
     */
    ScanBlueDelegate scanBlueDelegateCallBack;


    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };


    /**
     * =================================================================================================
     * 初始化
     * =================================================================================================
     */

    /**
     * 单例
     */
    public static BlueManager getInstance() {
        // The holder class is initialized on its first access, so the single instance is created
        // lazily, and JVM class initialization runs that creation only once.
        return BlueManagerWDHolder.blueManager;
    }

    public static class BlueManagerWDHolder {
        public static BlueManager blueManager = new BlueManager();
    }


    /**
     * 初始化
     *
     * @param application
     */
    public void init(Context application) {
        // Defaults passed to initBle: scan period 12000, connect timeout 10000 and 3 connect
        // retries.
        initBle(application,12000,10000,3);
    }

    /**
     * 初始化
     *
     * @param application
     */
    public void initWithParameter(Context application,long scanTimeOutPeriod,long connectTimeOutPeriod,int connectRetryCount){
        initBle(application,scanTimeOutPeriod,connectTimeOutPeriod,connectRetryCount);
    }

    /**
     * Repeated scan results are not filtered (setIgnoreRepeat(false)), so one device can reach
     * onLeScan many times in a scan, and the scan methods below keep their own dedup lists. The
     * service and characteristic UUIDs set here are the library defaults; readCommand,
     * writeCommand and notifyCommand pass the BlueConstants UUIDs explicitly instead.
     */
    private void initBle(Context application,long scanTimeOutPeriod,long connectTimeOutPeriod,int connectRetryCount) {
        // n秒后自动停止扫描
        // r次重试连接
        // n秒蓝牙连接超时
        // 最多连接m个蓝牙
        Ble.options()
                .setLogBleEnable(true)//设置是否输出debug日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("I4seasonBLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(false)//设置是否自动连接
                .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已经扫描到的不会再次扫描)
                .setConnectFailedRetryCount(connectRetryCount)//连接异常时（如蓝牙协议栈错误）,重新连接次数
                .setConnectTimeout(connectTimeOutPeriod)//设置连接超时时长
                .setScanPeriod(scanTimeOutPeriod)//设置扫描时长
                .setMaxConnectNum(7)//最大连接数量
                .setUuidService(UUID.fromString(UuidUtils.uuid16To128( "fd00")))   //设置主服务的UUID
                .setUuidWriteCha(UUID.fromString(UuidUtils.uuid16To128("fd01")))  //设置可写特征的UUID
                .setUuidNotifyCha(UUID.fromString(UuidUtils.uuid16To128( "fd03"))) //设置可通知特征的UUID
                .create(application, new Ble.InitCallback() {
                    @Override
                    public void success() {
                        BleLog.e("MainApplication","初始化成功");
                        // The result is only logged; nothing here passes it back to the caller of
                        // init.
                        LogWD.writeMsg(this,1,"初始化成功");
                    }

                    @Override
                    public void failed(int failedCode) {
                        BleLog.e("MainApplication","初始化失败："+failedCode);
                        LogWD.writeMsg(this,1,"初始化失败："+failedCode);
                    }
                });
    }


    /**
     * =================================================================================================
     * 日志设置
     * =================================================================================================
     */


    /**
     * 设置日志参数
     * @param openSwitch 日志开关
     * @param sdCardSavePath SD卡路径
     * @param savePath 日志保存路径
     */
    public void  setLogParameter(int openSwitch,String sdCardSavePath,String savePath){
        // These are static fields of LogManagerWD, so the settings apply to all logging in the
        // process, not only to this manager.
        LogManagerWD.LOG_SWITCH = openSwitch;//日志开关
        LogManagerWD.APP_SDCARD = sdCardSavePath;
        LogManagerWD.APP_LOG_SAVE = savePath;
    }


    /**
     * =================================================================================================
     * 蓝牙环境检查
     * =================================================================================================
     */

  /**
     * 检测蓝牙手机蓝牙相关环境确保正常
     * @return
     */
    public boolean checkBlueEnvironment(Activity activity){
        // Returns the state found before any request. When Bluetooth is off, this asks through the
        // activity for it to be turned on and still returns false, so the caller has to check
        // again later.
        boolean checkEnvironment = Ble.getInstance().isBleEnable();
        LogWD.writeMsg(this,1,"checkBlueEnvironment: " + checkEnvironment);
        if (!checkEnvironment){
            Ble.getInstance().turnOnBlueTooth(activity);
            LogWD.writeMsg(this,1,"发起打开蓝牙开关请求");
        }
        return checkEnvironment;
    }

    /**
     * =================================================================================================
     * 蓝牙搜索相关
     * =================================================================================================
     */


    /**
     * 搜索蓝牙
     * @param scanBlueDelegate 扫描蓝牙回调
     */
    public void scanAllBlue(ScanBlueDelegate scanBlueDelegate)   {
        // Both lists are cleared before scanning, so results and dedup keys from an earlier scan
        // do not carry over.
        mBleNames.clear();
        mBleDevices.clear();

            LogWD.writeMsg(this,1,"发起扫描蓝牙请求");
        Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
                @Override
                public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {

                    // Devices are deduplicated by address, so results without one are dropped.
                    if (TextUtils.isEmpty(device.getBleAddress())) {
                        return;
                    }

                    if (mBleNames.contains(device.getBleAddress())) {
                        return;
                    }

                    String scanTempResult = device.getBleAddress();

                    device.setmRssi(rssi);
                    device.setScanRecord(ScanRecord.parseFromBytes(scanRecord));
                    LogWD.writeMsg(this,1,"扫描到蓝牙: " + scanTempResult);
                    mBleNames.add(scanTempResult);
                    mBleDevices.add(device);

                    ScanBlueDelegate temp = scanBlueDelegate;
                    if (temp != null){
                        // The delegate receives the whole live list plus the newly added device,
                        // once for each new address.
                        temp.scanBlueNotice(mBleDevices,device);
                    }


                }
            });
    }

    /**
     * 搜所蓝牙2
     * @param blueNameRule 扫描过滤名称
     * @param scanPeirod 扫描时长
     * @param scanBlueDelegate 扫描蓝牙回调
     */
    public void scanAllBlue2Name(String blueNameRule,long scanPeirod, ScanBlueDelegate scanBlueDelegate)   {
        LogWD.writeMsg(this,1,"发起扫描蓝牙请求 blueNameRule: " + blueNameRule);
        scanBlueDelegateCallBack = scanBlueDelegate;
        // Clearing the flag here stops a cancel left over from an earlier scan from turning this
        // scan's timeout into a cancel report.
        isCalcel = false;
        mBleNames.clear();
        mBleDevices.clear();

        Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
            @Override
            public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                // Matches a case-insensitive substring of the name, so the rule "abc" accepts
                // "xABCy". A device with no name is skipped, and blueNameRule must not be null,
                // because it is lowercased for each result.
                if (TextUtils.isEmpty(device.getBleName()) || !device.getBleName().toLowerCase().contains(blueNameRule.toLowerCase())) {
                    return;
                }
                // Dedup is by name, so when two devices advertise the same name, only the first
                // one found is reported.
                if (mBleNames.contains(device.getBleName())) {
                    return;
                }

                String scanTempResult = device.getBleName();
                device.setmRssi(rssi);
                device.setScanRecord(ScanRecord.parseFromBytes(scanRecord));
                LogWD.writeMsg(this,1,"扫描到过滤蓝牙: " + scanTempResult);
                mBleNames.add(scanTempResult);
                mBleDevices.add(device);
                ScanBlueDelegate temp = scanBlueDelegateCallBack;
                if (temp != null){
                    temp.scanBlueNotice(mBleDevices,device);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                ScanBlueDelegate temp = scanBlueDelegateCallBack;
                if (temp != null){
                    temp.onScanStart();
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                ScanBlueDelegate temp = scanBlueDelegateCallBack;
                if (temp != null){
                    // stopScanBlue sets isCalcel, so a manual stop is reported as onScanCancel and
                    // a stop at the end of the period as onScanStop. The flag is reset so that it
                    // affects only this one stop.
                    if (isCalcel){
                        isCalcel = false;
                        temp.onScanCancel(mBleDevices);
                        return;
                    }
                    temp.onScanStop(mBleDevices);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A scan failure goes only to the base class; the delegate gets no callback for
                // it.
                super.onScanFailed(errorCode);
            }
        },scanPeirod);//扫描时长到后结束扫描
    }


    /**
     * 搜索不过滤蓝牙
     * @param scanBlueDelegate 扫描蓝牙回调
     */
    public void scanAllBlue2NoFilter(ScanBlueDelegate scanBlueDelegate)   {
        LogWD.writeMsg(this,1,"发起扫描蓝牙请求 blueNameRule: " );
        mBleNames.clear();
        mBleDevices.clear();

        // No filter and no dedup here: every result, repeats included, goes to the delegate's
        // scanBlueDelegate method, and the cleared lists stay empty.
        Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
            @Override
            public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {

                device.setmRssi(rssi);
                device.setScanRecord(ScanRecord.parseFromBytes(scanRecord));

                LogWD.writeMsg(this,1,"onLeScan: " + device.getBleAddress());
                ScanBlueDelegate temp = scanBlueDelegate;
                if (temp != null){
                    temp.scanBlueDelegate(device);
                }
            }
        });
    }



    /**
     * 是否正在扫描
     * @return
     */
    public boolean isScanning(){
        LogWD.writeMsg(this,1,"判断是否在Scan蓝牙");
        return Ble.getInstance().isScanning();
    }

    /**
     * Set only by stopScanBlue while a scan is running and consumed by the onStop of
     * scanAllBlue2Name; the other scan methods never read it.
     */
    boolean isCalcel = false;
    /**
     * 结束扫描
     */
    public void stopScanBlue(){
        LogWD.writeMsg(this,1,"中止扫描蓝牙请求");
        // A cancel is flagged only when a scan is actually running, so calling this while idle
        // leaves the flag false.
        if(isScanning()){
            isCalcel = true;
            Ble.getInstance().stopScan();
        }
    }


    /**
     * =================================================================================================
     * 连接（断开）蓝牙设备
     * =================================================================================================
     */


    /**
     * 连接某个蓝牙
     * @param bleDevice 蓝牙设置
     * @param connectBlueDelegate 连接蓝牙回调
     */
    public void connectBlueDevice(BleDevice bleDevice, ConnectBlueDelegate connectBlueDelegate){
        LogWD.writeMsg(this,1,"发起连接蓝牙请求: " + bleDevice.getBleName());
        // connectBlueDelegate is called without a null check. onConnectionChanged forwards the
        // device from the callback, while onConnectFailed and onReady forward the bleDevice passed
        // in here. connectBlueNotice receives 0 when the device is ready and the failure reason
        // otherwise.
        Ble.getInstance().connect(bleDevice,new BleConnectCallback<BleDevice>() {

            @Override
            public void onConnectionChanged(BleDevice device) {
                connectBlueDelegate.blueStatusChanged(device);
                LogWD.writeMsg(this,1,"连接蓝牙状态变更: " + bleDevice.getConnectionState());
            }

            @Override
            public void onConnectFailed(BleDevice device, int failedReason) {
                connectBlueDelegate.connectBlueNotice(bleDevice,failedReason);
                LogWD.writeMsg(this,1,"连接蓝牙失败: " + failedReason);
            }

            @Override
            public void onReady(BleDevice device) {
                connectBlueDelegate.connectBlueNotice(bleDevice,0);
                LogWD.writeMsg(this,1,"连接蓝牙成功");
            }

        });
    }


    /**
     * 断开设备连接
     */
    public void disConnectBlueDevice(BleDevice bleDevice){
        Ble.getInstance().disconnect(bleDevice);
        LogWD.writeMsg(this,1,"连接蓝牙断开请求");
    }

    /**
     * 断开设备连接
     */
    public void disConnectBlueDevice(BleDevice bleDevice,BleConnectCallback<BleDevice> callback){
        // Same request as the overload above, but the caller's callback is handed on to
        // Ble.disconnect.
        Ble.getInstance().disconnect(bleDevice,callback);
        LogWD.writeMsg(this,1,"连接蓝牙断开请求");
    }



    /**
     * =================================================================================================
     * 蓝牙命令操作（读写收发）
     * =================================================================================================
     */

    /**
     * 设置MTU
     * @param bleDevice
     */
    public void setMTU(BleDevice bleDevice, int MTU,BleMtuCallback<BleDevice> callback){
        // The library call takes the device's address rather than the device object.
        String bleAddress = bleDevice.getBleAddress();
        Ble.getInstance().setMTU(bleAddress,MTU,callback);
    }


    /**
     * 读数据
     * @param bleDevice
     * @param callback
     */
    public void readCommand(BleDevice bleDevice,BleReadCallback<BleDevice> callback) {
        LogWD.writeMsg(this, 1, "readCommand: " + bleDevice.getBleName());
        // Reads the characteristicUUID characteristic under serviceDeviceUUID. Both strings are
        // parsed into UUIDs on every call, so a change to those fields takes effect on the next
        // read.
        Ble.getInstance().readByUuid(bleDevice, UUID.fromString(BlueConstants.serviceDeviceUUID),
                UUID.fromString(BlueConstants.characteristicUUID), callback);
    }
    public void read(BleDevice bleDevice,BleReadCallback<BleDevice> callback) {
        // Unlike readCommand, no UUID is given here, so Ble.read decides which characteristic is
        // read.
        Ble.getInstance().read(bleDevice, callback);
    }
    /**
     * 写数据
     * @param bleDevice
     * @param callback
     */
    public void writeCommand(byte[] data, BleDevice bleDevice,BleWriteCallback<BleDevice> callback){
        LogWD.writeMsg(this,1,"writeCommand: " + bleDevice.getBleName());
        // Writes to characteristicWriteUUID, a different characteristic from the one readCommand
        // and notifyCommand use.
        Ble.getInstance().writeByUuid(bleDevice, data, UUID.fromString(BlueConstants.serviceDeviceUUID),
                UUID.fromString(BlueConstants.characteristicWriteUUID), callback);
    }

    /**
     * 开启notify
     */
    public void notifyCommand(BleDevice bleDevice,boolean enable, BleNotifyCallback<BleDevice> callback){
        LogWD.writeMsg(this,1,"notifyCommand: " + bleDevice.getBleName());
        // Subscribes, or unsubscribes when enable is false, on the same characteristic that
        // readCommand reads; notifications arrive through the caller's callback.
        Ble.getInstance().enableNotifyByUuid(bleDevice,enable,
                UUID.fromString(BlueConstants.serviceDeviceUUID),UUID.fromString(BlueConstants.characteristicUUID), callback);
}


}
