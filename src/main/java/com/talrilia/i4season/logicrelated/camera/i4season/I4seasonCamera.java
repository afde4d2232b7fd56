/*
 * Bridges a camera reached over WiFi through the native UStorageDeviceModule SDK to the app's
 * CameraEventObserver. The SDK reports connection steps through setStatus. A successful login
 * fetches WiFi and firmware info and checks the vendor, then licenseCheck moves the camera to
 * online status 33. Only while the status is 33 does setData turn each frame into a battery
 * report, a threshold report, physical-key events and a rotated, cropped or zoomed Bitmap for
 * display. That Bitmap also feeds the recorder while IS_RECODEER is set. Photos and videos are
 * saved on worker threads, which share FILE_SAVE_PATH under a lock on this instance.
 */
package com.talrilia.i4season.logicrelated.camera.i4season;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.talrilia.i4season.logicrelated.camera.CameraConstant;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.camera.ICameraProgramme;
import com.talrilia.i4season.logicrelated.camera.bean.CameraFirmInfo;
import com.talrilia.i4season.logicrelated.camera.reportlic.IReportDelegate;
import com.talrilia.i4season.logicrelated.camera.reportlic.ReportLicInstance;
import com.talrilia.i4season.logicrelated.encoder.RecodeInstans;
import com.talrilia.i4season.logicrelated.encoder.RecordParams;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.FunctionSwitch;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.FileUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.ImgUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.media.OperateLocalMedia;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADeviceWiFiInfo;
import com.jni.I4ToolApi;
import com.jni.UStorageDeviceModule;
import com.jni.WifiCameraInfo.WifiCameraPic;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;
import com.jni.tool.vedioChangeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public class I4seasonCamera implements ICameraProgramme, IReportDelegate {

    /**
     * Receives every status, frame, key, license and save result; each call passes source type 1
     * where the observer API takes one.
     */
    private CameraEventObserver mCameraEventObserver;
    /**
     * The latest frame packet from the SDK; key handling and battery logging read it after
     * acceptImageData stores each non-empty frame.
     */
    private AOADeviceCameraData mAoaDeviceCameraData = new AOADeviceCameraData();
    /**
     * Online status: 31 is set on device loss or release and stops recording, 32 when the SDK
     * finds the device, and 33 when frames are accepted; it starts at 31.
     */
    private int mOnlineStatus = 31;
    /**
     * Set from cameraWifiHasAngle in licenseCheck; with CameraConstant.GYROSCOPE_SWITCH it selects
     * the rotate-by-angle frame path and the 3300 px photo size for 480x480 frames.
     */
    private boolean SUPPORT_ANGLE = false;
    /**
     * Filled by deviceOnline and wifiLicenseCheck and set to null by cameraOnlineOrOffline(31), so
     * every reader must allow null.
     */
    private AOADeviceFirmInfo aoaDeviceFirmInfo;
    /**
     * Last angle applied to the display; it only moves when a new reading differs from it by 0.8
     * or more.
     */
    private float mLastAngle = 0.0f;
    private String mVideoSavePath = "";
    /**
     * Path of the last photo or video save attempt; it is reported to the observer after each
     * save.
     */
    private String FILE_SAVE_PATH = "";


    /**
     * True between startSendRecoder and sendFinishRecoder; while set, each shown frame is passed
     * to the recorder.
     */
    private boolean IS_RECODEER = false;

    /**
     * True until a record-key press is seen, so a held record key sends its start event once
     * instead of once per frame.
     */
    private boolean mDevViceoFirstClick = true;

    private Context mContext;
    private Timer timer;

    /**
     * Flips on every frame so that only every second frame length goes to the threshold observer.
     */
    private boolean mIsThreshold = true;
    /**
     * WiFi info read in deviceOnline; its SSID is used for license reporting and firmware info.
     */
    private AOADeviceWiFiInfo WiFiInfo;

    //记录SDk回调状态，在启动应用时检测整个应用流程
    private int SDKCallbackOnlineStatus = 0;

//    0	未连接
//    1	发现设备
//    2	登录设备
//    3	登录设备失败
//    4	丢失设备
//    5	底层不能创建Socket的错误

    public I4seasonCamera(CameraEventObserver mCameraEventObserver) {
        // The observer is required: almost every method calls it without a null check.
        this.mCameraEventObserver = mCameraEventObserver;
    }

    @Override
    public void setStatus(int i, int status) {

        String msg = "";
        switch (status) {
            case 1:
                msg = "发现设备";
                LogWD.writeMsg(this, 8, "底层回调状态   " + msg);
                SDKCallbackOnlineStatus = 1;
                cameraOnlineOrOffline(32);
                break;
            case 2:
                msg = "设备上线成功";
                LogWD.writeMsg(this, 8, "底层回调状态   " + msg);
                deviceOnline();
                break;
            case 3:
                msg = "设备上线失败";
                LogWD.writeMsg(this, 8, "底层回调状态   " + msg);
                SDKCallbackOnlineStatus = 3;
                cameraOnlineOrOffline(3);
                break;
            case 4:
                msg = "设备掉线";
                LogWD.writeMsg(this, 8, "底层回调状态   " + msg);
                SDKCallbackOnlineStatus = 4;
                LogWD.writeMsg(this, 2, "此方案设备掉线");
                cameraOnlineOrOffline(31);
                break;
            case 5:
                msg = "底层不能创建Socket的错误";
                LogWD.writeMsg(this, 8, "底层回调状态   " + msg);
                break;
        }

    }

    @Override
    public void setData(int i, AOADeviceCameraData aoaDeviceCameraData) {
        // Frames that arrive before the license step has set status 33, or after the device drops,
        // are discarded.
        LogWD.writeMsg(this, 2, "setData mIsOnline: " + mOnlineStatus);
        if (mOnlineStatus == 33) {
            acceptImageData(i, aoaDeviceCameraData);
        }
    }

    @Override
    public void setData(int i, WifiCameraPic wifiCameraPic) {

    }

    @Override
    public void setCameraInfo(int i, WifiCameraStatusInfo wifiCameraStatusInfo) {

    }

    @Override
    public void sendWifiCameraStatusInfo(int i, WifiCameraStatusInfo wifiCameraStatusInfo) {

    }

    @Override
    public void getDeviceExcursion() {
        // Queries the device on a worker thread so the native call does not block the caller; a
        // native result of 0 is reported as success along with the filled info.
        new Thread(new Runnable() {
            @Override
            public void run() {
                vedioChangeInfo info = new vedioChangeInfo();
                int result = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetWifiVedioChangeInfo(info);
                mCameraEventObserver.sendAllDeviceExcursionListener(result == 0, info);
            }
        }).start();

    }

    //接受控制回调
    private void acceptImageData(int i, AOADeviceCameraData aoaDeviceCameraData) {
        // An empty packet is dropped before any state changes, so battery, key and threshold
        // events are only sent for frames with data.
        if (aoaDeviceCameraData.data.length == 0) {
            return;
        }
        // Stored before the steps below because the battery logging and physicalKeysHandler read
        // the field rather than the parameter.
        this.mAoaDeviceCameraData = aoaDeviceCameraData;
        LogWD.writeMsg(this, 2, "电量：" + mAoaDeviceCameraData.electricity + " 充電狀態： " + mAoaDeviceCameraData.charging);
        sendBatteryAndChargingStatus(1, mAoaDeviceCameraData.electricity, mAoaDeviceCameraData.charging, mAoaDeviceCameraData.poweroff);
        LogWD.writeMsg(this, 2, "阈值");
        acceptThreshold(aoaDeviceCameraData.data.length);
        LogWD.writeMsg(this, 2, "判断是否有物理按键需要处理");
        physicalKeysHandler();
        sendLongTimePrompt(aoaDeviceCameraData.needmove == 1);
        LogWD.writeMsg(this, 2, "陀螺仪角度处理");
        // Decoding happens after the key and battery events, so those events still fire when the
        // image bytes cannot be decoded.
        Bitmap bitmap = ImgUtil.byteToBitmap(aoaDeviceCameraData.data);
        if (bitmap == null) {
            LogWD.writeMsg(this, 2, "数据有问题：" + "为空");
            return;
        }
        Bitmap result = null;
        if (CameraConstant.GYROSCOPE_SWITCH && SUPPORT_ANGLE) {
            Bitmap cropBitmap = ImgUtil.cropBitmap(bitmap);
            float angle = mAoaDeviceCameraData.angle;
            // For example, if the last angle is 10.0 and the reading is 10.5, the change is 0.5,
            // and 5 < 8 keeps 10.0; a reading of 11.0 gives 10 >= 8 and becomes the new last
            // angle.
            float changAngle = angle - mLastAngle;
            // small changes keep the previous angle
            if (Math.abs(changAngle * 10) < 8) {
            } else {
                mLastAngle = angle;
            }
            cropBitmap = ImgUtil.rotateBitmap2(cropBitmap, mLastAngle);
            result = ImgUtil.toRoundBitmap(cropBitmap);
        } else {
            // Reads the field once so the null test and the model lookup see the same object, even
            // if cameraOnlineOrOffline(31) clears the field between them.
            AOADeviceFirmInfo info = aoaDeviceFirmInfo;
            if (info != null && "XRH-BLACK".equals(info.getModelName())) {
                // This model's frames are turned 90 degrees and zoomed by the app-wide ratio
                // instead of being cut to a round image.
                bitmap = ImgUtil.rotateBitmap(bitmap, 90f);
                result = ImgUtil.cuttingZoom(bitmap, FunctionSwitch.zooRratios);
            } else {
                result = ImgUtil.cropBitmap(bitmap);
                result = ImgUtil.toRoundBitmap(result);
            }
        }
        //显示图像
        showBitmap(result);

    }


    //设备上线操作
    private void deviceOnline() {
        LogWD.writeMsg(this, 8, "设备上线成功");
        // Fills new WiFi and firmware objects from the device; both reads must return 0 before the
        // vendor check runs.
        WiFiInfo = new AOADeviceWiFiInfo();
        int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetWiFiInfo(WiFiInfo);
        aoaDeviceFirmInfo = new AOADeviceFirmInfo();
        int code2 = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
        if (code == 0 && code2 == 0) {
            String ssid = WiFiInfo.getSSID();
            LogWD.writeMsg( this, 8, "从设备获取到的设备ssid：  " + ssid);
            boolean checkVendor = CameraManager.getInstance().checkVendor(aoaDeviceFirmInfo.getManuFacture(), aoaDeviceFirmInfo.getModelName());
            if (checkVendor) {
                // A supported vendor is passed on to the observer's license step;
                // SDKCallbackOnlineStatus stays unchanged here and is set to 2 later by
                // licenseCheck.
                mCameraEventObserver.cameraLicCheck(true, 1);
            } else {
                SDKCallbackOnlineStatus = 3;
                LogWD.writeMsg( this, 8, "不是应用支持的设备  提示错误 ssid：  " + ssid);
                // Either failure path marks the SDK state as 3 and broadcasts registration error
                // 2; the online status is not changed.
                MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(2);
            }
        } else {
            SDKCallbackOnlineStatus = 3;
            MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(2);
        }
    }


    //陀螺仪角度调整
    private void gyrocopeAngleHandler() {
        // Sends the raw angle and its change from mLastAngle to gyroscopeChangeAngle, which
        // applies the 0.8 threshold.
        float newAngle = mAoaDeviceCameraData.angle;
        LogWD.writeMsg(this, 2, "sendAllEventResponse2GyroscopeObserver angle: " + newAngle);
        float changAngle = newAngle - mLastAngle;
        gyroscopeChangeAngle(newAngle, changAngle);
    }

    /**
     * 物理按键处理
     */
    private void physicalKeysHandler() {
        // take is read as bit flags: 1 or 3 sends key 20, and 2 or 3 counts as the record key.
        if (mAoaDeviceCameraData.take == 1 || mAoaDeviceCameraData.take == 3) {
            LogWD.writeMsg(this, 2, "物理拍摄按键");
            acceptKeyPressStatus(20);
        }
        if (mAoaDeviceCameraData.take == 2 || mAoaDeviceCameraData.take == 3) {
            // For example, frames with take 2, 2, 2 and then 0 send 21 once; when the 0 arrives,
            // 22 is sent only if recording actually started in between.
            if (mDevViceoFirstClick) {
                LogWD.writeMsg(this, 2, "物理录制按键 开始");
                acceptKeyPressStatus(21);
            }
            mDevViceoFirstClick = false;
        }
        if (mAoaDeviceCameraData.take == 0) {
            if (!mDevViceoFirstClick && IS_RECODEER) {
                LogWD.writeMsg(this, 2, "物理录制按键 保存");
                acceptKeyPressStatus(22);
            }
            mDevViceoFirstClick = true;
        }

        // zoom 1 sends 24 and zoom 2 sends 23; the zoom keys have no first-press guard, so they
        // repeat on every frame that carries them.
        if (mAoaDeviceCameraData.zoom == 1) {
            LogWD.writeMsg(this, 2, "物理 缩小 按键");
            acceptKeyPressStatus(24);
        }
        if (mAoaDeviceCameraData.zoom == 2) {
            LogWD.writeMsg(this, 2, "物理 放大 按键");
            acceptKeyPressStatus(23);
        }
    }

    //证书验证  WiFi
    private boolean acceptWifiLicense() {
        // Tries the firmware read up to three times. The first success goes to wifiLicenseCheck.
        // If all three fail, FunctionSwitch.isCheckError is set and true is returned.
        boolean wifiLicenseCheck = false;
        AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
        int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
        LogWD.writeMsg(this, 2, "errorCode = " + code);
        if (code == 0) {
            wifiLicenseCheck = wifiLicenseCheck(aoaDeviceFirmInfo);
        } else {
            code = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
            LogWD.writeMsg(this, 2, "errorCode = " + code);
            if (code == 0) {
                wifiLicenseCheck = wifiLicenseCheck(aoaDeviceFirmInfo);
            } else {
                code = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
                LogWD.writeMsg(this, 2, "errorCode = " + code);
                if (code == 0) {
                    wifiLicenseCheck = wifiLicenseCheck(aoaDeviceFirmInfo);
                } else {
                    FunctionSwitch.isCheckError = true;
                    wifiLicenseCheck = true;
                }
            }
        }
        return wifiLicenseCheck;
    }

    //license check
    private boolean wifiLicenseCheck(AOADeviceFirmInfo aoaDeviceFirmInfo) {
        LogWD.writeMsg(this, 2, aoaDeviceFirmInfo.toString());
        // Replaces the stored firmware info with this fresh read, so later model checks use it.
        this.aoaDeviceFirmInfo = aoaDeviceFirmInfo;
        boolean b = false;
        byte[] license = aoaDeviceFirmInfo.getLicense();
        String sn = aoaDeviceFirmInfo.getSn();
        String modelName = aoaDeviceFirmInfo.getModelName();
        int result = UStorageDeviceModule.getInstance().gStorageCommandHandle.checkLic14(sn, license, license.length, modelName);
        LogWD.writeMsg(this, 2, "license验证：" + " = " + result);
        // A native check result of 0 accepts the license directly. Otherwise the license bytes are
        // turned into a string by checkLic15 and handed to ReportLicInstance, with this object as
        // the delegate for reportReult.
        if (result == 0) {
            b = true;
        } else {
            String licStr = I4ToolApi.getInstance().gI4Tool.checkLic15(aoaDeviceFirmInfo.getLicense(), aoaDeviceFirmInfo.getLicense().length);
            com.jni.logmanageWifi.LogWD.writeMsg(this, 16777215, "license校验结果  licStr : " + licStr);
            b = ReportLicInstance.getInstance().licProcessBegin(mContext, licStr,
                    aoaDeviceFirmInfo.getSn(),
                    WiFiInfo.getSSID().trim(),
                    aoaDeviceFirmInfo.getManuFacture(),
                    aoaDeviceFirmInfo.getModelName(),
                    aoaDeviceFirmInfo.getFwVersion(), this);
        }
        return b;
    }

    @Override
    public void reportReult(boolean b) {
        // Maps the delegate's verdict to 33 or 31, and notifies only when that differs from the
        // current status to avoid repeated online or offline events.
        int status = 0;
        if (b) {
            status = 33;
        } else {
            status = 31;
        }
        if (status != mOnlineStatus) {
            cameraOnlineOrOffline(status);
        }
    }

    @Override
    public void cameraCheckOnline() {
        // Reports 0 for the found (32) and online (33) states and passes any other status through
        // unchanged. It needs both aoaDeviceFirmInfo and WiFiInfo, which status 31 and a fresh
        // instance leave unset.
        int status = mOnlineStatus;
        if (status == 33 || status == 32) {
            status = 0;
        }
        LogWD.writeMsg(this, 16777215, "cameraCheckOnline  online : " + status);
        String cameraSn = aoaDeviceFirmInfo.getSn();
        String cameraSsid = WiFiInfo.getSSID().trim();
        ReportLicInstance.getInstance().cameraCheckOnlineBack(status, cameraSn, cameraSsid);
    }

    @Override
    public void brunLicBegin(String str1) {
        // Needs aoaDeviceFirmInfo to be set. getLic15 fills at most 30 bytes from str1, and the
        // whole 30-byte buffer is written to the device.
        String sn = aoaDeviceFirmInfo.getSn();
        int licMaxLen = 30;
        byte[] licBuf = new byte[licMaxLen];
        int code = I4ToolApi.getInstance().gI4Tool.getLic15(licBuf, licMaxLen, str1);
        if (code >= 0) {
            int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiSetLic(sn, licBuf, licBuf.length);
            LogWD.writeMsg(this, 16777215, "brunLicBegin  code : " + errorCode);
            // After the device accepts the new license, acceptWifiLicense reads and checks it
            // again, which also refreshes aoaDeviceFirmInfo.
            if (errorCode == 0) {
                acceptWifiLicense();
            }
        }
    }


    @Override
    public void initProgrammeSdk(Context context) {
        LogWD.writeMsg(this, 8, "四季方案初始化");
        Log.d("camdev", "四季方案初始化");
        // The context is kept for later audio, media scans, license reporting and reconnects.
        this.mContext = context;
        connectDev2IP();
    }

    //链接设备对应IP
    private void connectDev2IP() {
        if (mContext == null) {
            // Falls back to the main frame's current context, so a reconnect works even when
            // initProgrammeSdk was not called on this instance.
            mContext = MainFrameHandleInstance.getInstance().getmCurrentContext();
        }
        String ipAddress = UtilTools.getWifiRouteIPAddress(mContext);
        LogWD.writeMsg( this, 8, "ipAddress : " + ipAddress);
        String wifiSSID = UtilTools.acceptCurrentWifiId(mContext);
        // The helper's placeholder for an unreadable SSID is replaced by an empty string before it
        // goes to the SDK.
        if ("CANNOT_GET_SSID".equals(wifiSSID)) {
            wifiSSID = "";
        }
        UStorageDeviceModule.getInstance().wificallbackstart(mContext, wifiSSID, ipAddress, Constant.WIFI_CAMERA_PORT, UStorageDeviceModule.sdk_switch);
    }

    @Override
    public void disconnectDev() {
        String ipAddress = UtilTools.getWifiRouteIPAddress(mContext);
        LogWD.writeMsg( this, 8, "ipAddress : " + ipAddress);
        ipAddress = "0.0.0.0";
        String wifiSSID = UtilTools.acceptCurrentWifiId(mContext);
        if ("CANNOT_GET_SSID".equals(wifiSSID)) {
            wifiSSID = "";
        }
        UStorageDeviceModule.getInstance().wificallbackstart(mContext, wifiSSID, ipAddress, Constant.WIFI_CAMERA_PORT, UStorageDeviceModule.sdk_switch);
    }

    @Override
    public void releaseCamera() {
        // Only an online camera is moved to 31, which also stops any recording and clears the
        // firmware info.
        if (mOnlineStatus == 33) {
            cameraOnlineOrOffline(31);
        }
    }

    @Override
    public void resetConnect2DevChange() {
        connectDev2IP();
    }


    @Override
    public void cameraOnlineOrOffline(int status) {
        // The status is stored before the observer is notified, so observers that call
        // ismOnlineStatus see the new value.
        mOnlineStatus = status;
        if (status == 31) {
            // Going offline ends an open recording and drops the firmware info; any later model
            // checks fall back to the default paths.
            sendFinishRecoder();
            aoaDeviceFirmInfo = null;
        }
        mCameraEventObserver.cameraOnlineOrOffline(status, 1);
    }

    //licenseCheck
    @Override
    public void licenseCheck() {
        // The license result is only logged; whatever it is, the SDK state becomes 2, the camera
        // goes to 33 if it was not there yet, and the observer is told true.
        boolean b = acceptWifiLicense();
        LogWD.writeMsg(this, 2, "licenseCheckCommand：" + " = " + b);
        SDKCallbackOnlineStatus = 2;
        if (mOnlineStatus != 33) {
            cameraOnlineOrOffline(33);
            // Angle support is read only on the change to 33, so it keeps its last value when
            // licenseCheck runs again while already online.
            int i = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiHasAngle();
            SUPPORT_ANGLE = i == 0 ? false : true;
            LogWD.writeMsg(this, 2, "wifiHasAngle：" + " = " + i + "  SUPPORT_ANGLE：" + " = " + SUPPORT_ANGLE);
        }
        mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(true, 1);

    }


    private Bitmap mBitmap;

    //显示bitmap
    @Override
    public void showBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // The frame size is published through the shared Constant fields, which startSendRecoder
        // uses as the video size and isSavePhotoSuccful uses to choose the photo size. The bitmap
        // must not be null.
        Constant.BITMAP_WIDTH = bitmap.getWidth();
        Constant.BITMAP_HEIGHT = bitmap.getHeight();
        if (aoaDeviceFirmInfo != null) {
            // This model reports a square of its height: a 640x480 frame is recorded as 480x480,
            // matching the crop in videoRecorder.
            if ("XRH-TASTE".equals(aoaDeviceFirmInfo.getModelName())) {
                Constant.BITMAP_WIDTH = bitmap.getHeight();
                Constant.BITMAP_HEIGHT = bitmap.getHeight();
            }
        }
        // Recording gets the frame before the observer, so every displayed frame is also written
        // while IS_RECODEER is set.
        videoRecorder(bitmap);
        LogWD.writeMsg(this, 2, "showBitmap mIsOnline: " + mOnlineStatus);
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap, 1);

    }

    /**
     * 获取相机所有的分辨率
     */
    @Override
    public void acceptResolutionList() {
        ArrayList<String> resolution = new ArrayList<>();
        // The error code is only logged; on failure the observer receives whatever the list holds,
        // possibly an empty list.
        int result = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiResolutionGet(resolution);
        LogWD.writeMsg(this, 2, "获取分辨率 errorCode： " + result);
        mCameraEventObserver.sendAllEventResponse2ResolutionObserver(resolution);
    }

    //获取当前相机设置的分辨率
    @Override
    public void acceptCurrentResolution() {
        AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
        int result = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiConfGet(aoaDeviceCameraConfig);
        LogWD.writeMsg(this, 2, "获取当前配置 errorCode： " + result + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
        mCameraEventObserver.sendAllEventResponse2CurrentResolutionObserver(aoaDeviceCameraConfig);
    }

    //设置分辨率
    @Override
    public void resolutionSet(AOADeviceCameraConfig aoaDeviceCameraConfig) {
        int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiConfSet(aoaDeviceCameraConfig);
        LogWD.writeMsg(this, 2, "设置当前配置信息: errCode： " + errCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
        // The observer only learns whether the native set returned 0.
        mCameraEventObserver.sendAllEventResponse2SetResolutionObserver(errCode == 0);
    }

    //角度变化
    @Override
    public void gyroscopeChangeAngle(float newAngle, float changAngle) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2GyroscopeObserver angle: " + newAngle + " changAngle: " + changAngle);
        // A change whose absolute value is under 0.8 is reported as 0 and leaves mLastAngle
        // unchanged. For example, going from 5.0 to 5.6 reports 0, and going to 6.0 reports 1.0
        // and stores 6.0.
        if (Math.abs(changAngle * 10) < 8) {
            changAngle = 0;
        } else {
            mLastAngle = newAngle;
        }

        mCameraEventObserver.sendAllEventResponse2GyroscopeObserver(newAngle, changAngle, 1);
    }


    @Override
    public void acceptKeyPressStatus(int keyType) {
        LogWD.writeMsg(this, 2, "acceptKeyPressStatus keyType: " + keyType);
        mCameraEventObserver.sendAllEventKeyPressStatus2ResolutionObserver(keyType, 1);
    }

    //阈值
    @Override
    public void acceptThreshold(int nDataLength) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2ThresoldObserver threshold: " + nDataLength);
        // Because of the flip after the check, frames 1, 3, 5 and so on are reported and the
        // frames between them are skipped.
        if (mIsThreshold) {
            mCameraEventObserver.sendAllEventResponse2ThresoldObserver(nDataLength, 1);
        }
        mIsThreshold = !mIsThreshold;
    }

    @Override
    public void sendLowerBattery(int battery) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2LowerBatteryObserver");
        mCameraEventObserver.sendAllEventResponse2LowerBatteryObserver(battery);
    }

    //电量与充电状态回调
    @Override
    public void sendBatteryAndChargingStatus(int type, float battery, int charging, int poweroff) {
        // The log shows the packet's battery field, while the observer receives the values passed
        // in, which acceptImageData takes from electricity.
        LogWD.writeMsg(this, 2, "sendAllEventResponse2BatteryAndChargingObserver 电量：" + mAoaDeviceCameraData.battery + " 充電狀態： " + mAoaDeviceCameraData.charging);
        mCameraEventObserver.sendAllEventResponse2BatteryAndChargingObserver(type, battery, charging, poweroff);
    }

    /**
     * 是否支持补光灯
     */
    @Override
    public boolean cameraLightSupport() {
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiLightGet();
        LogWD.writeMsg(this, 2, "cameraLightGet errorCode = " + errorCode );
        // Any non-negative reading from the light query counts as support; cameraLightGet returns
        // that same raw value.
        return errorCode>=0;
    }

    @Override
    public int cameraLightGet() {
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiLightGet();
        LogWD.writeMsg( this, 2, "cameraLightGet errorCode = " + errorCode );
        return errorCode;
    }

    @Override
    public void cameraLightSet(int state) {
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiLightSet(state);
        LogWD.writeMsg( this, 2, "cameraLightSet errorCode = " + errorCode );
    }

    //接收到摄像头长时间不动
    @Override
    public void sendLongTimePrompt(boolean needPrompt) {
        mCameraEventObserver.sendAllEventResponse2LongTimeObserver(needPrompt);
    }

    //获取固件信息
    @Override
    public void acceptFwInfo() {
        // Reads firmware info on a worker thread into a new object, leaving the aoaDeviceFirmInfo
        // field unchanged.
        new Thread() {
            @Override
            public void run() {
                AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
                int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
                LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
                CameraFirmInfo camera = new CameraFirmInfo();
                camera.setFwint(aoaDeviceFirmInfo.Getfwint());
                camera.setVersion(aoaDeviceFirmInfo.getFwVersion());
                camera.setHwVersion(aoaDeviceFirmInfo.getHwVersion());
                camera.setLicense(aoaDeviceFirmInfo.getLicense());
                camera.setSn(aoaDeviceFirmInfo.getSn());
                camera.setVendor(aoaDeviceFirmInfo.getManuFacture());
                camera.setProduct(aoaDeviceFirmInfo.getModelName());
                // WiFi details are added only after deviceOnline has run; the info is still sent
                // on a failed read, with the success flag false.
                if (WiFiInfo != null) {
                    camera.setSsid(WiFiInfo.getSSID());
                    camera.setPASSWD(WiFiInfo.getPASSWD());
                    camera.setChannel(WiFiInfo.getChannel());
                }
                mCameraEventObserver.sendAllEventResponse2FWObserver(errorCode == 0, camera, 1);
            }
        }.start();

    }


    /**
     * 拍照
     *
     * @param bitmap 拍照的图片
     */
    @Override
    public void takePhoto(final Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "take photo");
        // The shutter sound plays on the calling thread, while encoding and writing run on a
        // worker thread.
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean saveImage = false;
                // Locks on this instance, as the video path writes do, so the reported
                // FILE_SAVE_PATH is the one this save just set. A null bitmap reports false with
                // whatever path was stored before.
                synchronized (I4seasonCamera.this) {
                    if (bitmap != null) {
                        saveImage = isSavePhotoSuccful(bitmap);
                    }
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(saveImage, FILE_SAVE_PATH, 1);
                }
            }
        }.start();

    }


    /**
     * 开始录像
     */
    @Override
    public void startVideoRecoder() {
        startSendRecoder();
    }

    /**
     * 停止录像
     */
    @Override
    public void stopVideoRecoder() {
        sendFinishRecoder();

    }

    // 判断图片是否保存成功
    private boolean isSavePhotoSuccful(Bitmap bitmap) {
        try {
            // Scaling and rotation follow the same Constant switches as videoRecorder, so photos
            // and recorded frames get the same orientation.
            if (Constant.BITMAP_IS_SCALE) {
                bitmap = ImgUtil.fzBitmap(bitmap);
            }
            //需要旋转
            if (Constant.ROTATE_ANGLE > 0) {
                bitmap = ImgUtil.rotateBitmap(bitmap, Constant.ROTATE_ANGLE);
            }
            if (CameraConstant.GYROSCOPE_SWITCH) {
                // In gyroscope mode the photo is cut round and the model is read from a fresh
                // firmware query. The two named models and a failed query give 2300 px, and any
                // other model gives 3300 px.
                Bitmap bmp = ImgUtil.cropBitmap(bitmap);
                Bitmap bitmapp = ImgUtil.toRoundBitmap(bmp);
                AOADeviceFirmInfo firmInfo = new AOADeviceFirmInfo();
                int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(firmInfo);
                if (errorCode == 0) {
                    if ("XRH-BLACK".equals(firmInfo.getModelName())) {
                        bitmap = ImgUtil.zoomBitmapNoRecyled(bitmapp, 2300, 2300);
                    } else if ("XRH-TASTE".equals(firmInfo.getModelName())) {
                        bitmap = ImgUtil.zoomBitmapNoRecyled(bitmapp, 2300, 2300);
                    } else {
                        bitmap = ImgUtil.zoomBitmapNoRecyled(bitmapp, 3300, 3300);

                    }
                } else {
                    bitmap = ImgUtil.zoomBitmapNoRecyled(bitmapp, 2300, 2300);
                }


            } else if (Constant.BITMAP_WIDTH == 480 && Constant.BITMAP_HEIGHT == 480) {
                if (SUPPORT_ANGLE) {
                    bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, 3300, 3300);
                } else {
                    bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, 2300, 2300);
                }
            } else if (Constant.BITMAP_WIDTH == 640 && Constant.BITMAP_HEIGHT == 480) {
                bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, 2600, 1950);
            } else if (Constant.BITMAP_WIDTH == 480 && Constant.BITMAP_HEIGHT == 640) {
                bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, 1950, 2600);
            }
            // Colons in the timestamp are replaced by underscores so they do not appear in the
            // file name.
            String saveTime = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
            boolean saveImage = false;
            String saveCameraDataPath = AppPathInfo.getSaveCameraDataPath();
            String fileName = "Photo_" + saveTime + Constant.SAVE_PHOTO_SUFFIX;
            File saveFile = new File(saveCameraDataPath);
            if (!saveFile.exists()) {
                UtilTools.createFolderInSdcard(saveCameraDataPath);
            }
            // The path is recorded before writing, so after a failed write FILE_SAVE_PATH still
            // names the attempted file.
            FILE_SAVE_PATH = saveCameraDataPath + File.separator + fileName;
            saveImage = FileUtil.bytesToImageBitmap(bitmap, FILE_SAVE_PATH);
            if (saveImage) {
                // Only a written file is passed to the media scanner.
                MediaScannerConnection.scanFile(mContext, new String[]{FILE_SAVE_PATH}, null, null);
            }
            LogWD.writeMsg( this, 16, "take photo save: " + saveImage);
            return saveImage;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private boolean takePhoto2LowerVersion(String satTime, Bitmap bitmap) {
        String savePath = AppPathInfo.getSaveCameraDataPath() +
                File.separator + "Photo_" + satTime
                + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg( this, 16, "take photo savePath: " + savePath);
        // Creates the file before writing it, and records the path and updates the media database
        // only after a successful write.
        boolean createFile = UtilTools.createFileInfSdcard(savePath);
        LogWD.writeMsg( this, 16, "take photo creat savePath: " + createFile);
        boolean isSave = FileUtil.bytesToImageBitmap(bitmap, savePath);
        if (isSave) {
            FILE_SAVE_PATH = savePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        return isSave;
    }

    private boolean takePhoto2HightVersion(String StatTime, Bitmap bitmap) {
        String photoName = "Photo_" + StatTime;
        boolean saveImage = FileUtil.saveBitmap(mContext, bitmap, photoName);
        if (saveImage) {
            // The recorded path is rebuilt from the same directory, prefix and suffix, on the
            // assumption that FileUtil.saveBitmap used that same location.
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath() +
                    File.separator + "Photo_" + StatTime
                    + Constant.SAVE_PHOTO_SUFFIX;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        return saveImage;
    }


    /**
     * 开始录制并保存数据
     */
    private void startSendRecoder() {
        String saveTime = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        String saveCameraDataPath = AppPathInfo.getSaveCameraDataPath();
        // The name carries no extension here; the recorder's end callback later gives the final
        // path.
        String fileName = "Video_" + saveTime;
        File saveFile = new File(saveCameraDataPath);
        if (!saveFile.exists()) {
            UtilTools.createFolderInSdcard(saveCameraDataPath);
        }
        mVideoSavePath = saveCameraDataPath + File.separator + fileName;
        synchronized (this) {
            FILE_SAVE_PATH = mVideoSavePath;
        }
        RecordParams params = new RecordParams();
        params.setRecordPath(mVideoSavePath);
        params.setRecordDuration(0);
        params.setVoiceClose(true);
        // The video size comes from the Constant fields set by showBitmap, so at least one frame
        // should be shown first. The frame rate is 25, the duration 0 and the sound off.
        RecodeInstans.getInstance().startRecording(params, Constant.BITMAP_WIDTH, Constant.BITMAP_HEIGHT, 25, new RecodeInstans.RecodeEndInterface() {
            @Override
            public void recoderEnd(String path) {
                // Runs when the recorder finishes, and writes the final path under the same lock
                // as takePhoto.
                synchronized (I4seasonCamera.this) {
                    FILE_SAVE_PATH = path;
                }
                boolean checkVideoFile = FileUtil.checkVideoFile(path);
                // A video that fails FileUtil.checkVideoFile is deleted and reported as a failure
                // with an empty path. Type 2 marks video results, where photos use 1.
                if (!checkVideoFile) {
                    File file = new File(path);
                    file.delete();
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(false, "", 2);
                    return;
                }
                MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(true, path, 2);

            }

            @Override
            public void initMediaCodecFaild(int width, int height, int bitRate, int frameRate) {

            }
        });
        // The flag is set only after startRecording returns, so videoRecorder starts feeding
        // frames from the next shown frame.
        IS_RECODEER = true;
        LogWD.writeMsg(this, 16, "startAviVideoRecord: ");
    }

    //保存录像
    private void videoRecorder(Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "videoRecorder: " + IS_RECODEER);
        if (IS_RECODEER) {
            if (Constant.BITMAP_IS_SCALE) {
                bitmap = ImgUtil.fzBitmap(bitmap);
            }
            //需要旋转
            if (Constant.ROTATE_ANGLE > 0) {
                bitmap = ImgUtil.rotateBitmap(bitmap, Constant.ROTATE_ANGLE);
            }
            if (aoaDeviceFirmInfo != null) {
                if ("XRH-TASTE".equals(aoaDeviceFirmInfo.getModelName())) {
                    // The crop for this model matches the square size showBitmap reported for it,
                    // keeping frames at the recorder's dimensions.
                    bitmap = ImgUtil.cropBitmap(bitmap);
                }
            }
            RecodeInstans.getInstance().setFram(bitmap);
        }
    }

    /**
     * 停止保存录制的数据
     */

    private void sendFinishRecoder() {
        if (IS_RECODEER) {
            // Clearing the flag before stopping stops frame feeding at once; a second call only
            // logs, so going offline while not recording is harmless.
            IS_RECODEER = false;
            RecodeInstans.getInstance().stopRecording();
        }
        LogWD.writeMsg( this, 16, "sendFinishRecoder: ");
    }

    public void setmOnlineStatus(int status) {
        // Sets the status without notifying the observer, unlike cameraOnlineOrOffline.
        mOnlineStatus = status;
    }

    @Override
    public int ismOnlineStatus() {
        LogWD.writeMsg( this, 8, "ismOnlineStatus： " + mOnlineStatus);
        return mOnlineStatus;
    }

    public int getSDKCallbackOnlineStatus() {
        return SDKCallbackOnlineStatus;
    }


    private Bitmap rotateBitmap(Bitmap bitmap, double angle) {
        // Rotates only the disc inscribed in the image, whose radius is half the shorter side, and
        // copies the pixels outside it unchanged. Each output pixel samples the source at its
        // position rotated by the angle in degrees.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r = 0;
        int cx = width / 2;
        int cy = height / 2;
        int dx = 0;
        int dy = 0;
        int dis = 0;
        int ox = 0;
        int oy = 0;
        if (cx < cy) {
            r = cx;
        } else {
            r = cy;
        }
        // Converts degrees to radians: 90 becomes 2π·90/360 = π/2.
        angle = 2 * Math.PI * angle / 360l;//弧度制
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);

        Matrix matrix = new Matrix();
        // Makes a same-size copy through an identity Matrix, to be overwritten pixel by pixel.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                dx = i - cx;
                dy = j - cy;//输出圆心为原点，相对坐标。
                dis = dx * dx + dy * dy;
                if (dis > r * r) {
                    createBitmap.setPixel(i, j, bitmap.getPixel(i, j));
                } else {
                    // For example, at 90 degrees cos is 0 and sin is 1, so ox = dy and oy = -dx.
                    // The pixel 10 px right of the centre (dx 10, dy 0) samples 10 px above the
                    // centre.
                    ox = (int) (dx * cosAngle + dy * sinAngle);
                    oy = (int) (dy * cosAngle - dx * sinAngle);

                    createBitmap.setPixel(i, j, bitmap.getPixel(ox + cx, oy + cy));
                }
            }
        }

        return createBitmap;

    }

    public String getCurrentDeviceSsid() {
        // Reads the field once; an empty string is returned until deviceOnline has fetched the
        // WiFi info.
        AOADeviceWiFiInfo info = WiFiInfo;
        if (info != null) {
            return info.getSSID();
        }
        return "";
    }

    public AOADeviceFirmInfo getAoaDeviceFirmInfo() {
        // Returns null before login and after the camera goes offline (status 31).
        return aoaDeviceFirmInfo;
    }

}
