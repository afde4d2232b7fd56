/*
 * Contract for one camera scheme, which is also the SDK's device callback. CameraManager.init
 * passes it to UStorageDeviceModule for that role; afterwards CameraManager forwards capture,
 * light, firmware and reconnect requests to it and reads device state from it.
 */
package com.talrilia.i4season.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;

/**
 * One camera scheme ("programme"): it takes the SDK's callbacks, does what CameraManager asks and
 * hands the results to CameraEventObserver.
 */
public interface ICameraProgramme extends UStorageDeviceModule.DeviceCallback {

    void getDeviceExcursion();

    void initProgrammeSdk(Context context);

    void disconnectDev();

    void releaseCamera();

    //网络变化，重新连接设备
    void resetConnect2DevChange();

    //31 掉线 32 发现设备 33 上线 3 上线失败
    void cameraOnlineOrOffline(int status);

    /**
     * CameraEventObserver.cameraLicCheck calls this on a thread of its own, so it may block.
     */
    void licenseCheck();

    void showBitmap(Bitmap bitmap);

    void acceptResolutionList();

    void acceptCurrentResolution();

    void resolutionSet(AOADeviceCameraConfig config);

    void gyroscopeChangeAngle(float newAngle, float changAngle);

    void acceptKeyPressStatus(int keyType);

    void acceptThreshold(int nDataLength);

    void sendLowerBattery(int battery);

    void sendBatteryAndChargingStatus(int type, float battery, int charging, int poweroff);

    boolean cameraLightSupport();

    int cameraLightGet();

    void cameraLightSet(int state);

    void sendLongTimePrompt(boolean needPrompt);

    void acceptFwInfo();

    void takePhoto(Bitmap bitmap);

    void startVideoRecoder();

    void stopVideoRecoder();

    /**
     * CameraManager treats 33 here as online, using the same codes as cameraOnlineOrOffline.
     */
    int ismOnlineStatus();

    int getSDKCallbackOnlineStatus();

    String getCurrentDeviceSsid();

    AOADeviceFirmInfo getAoaDeviceFirmInfo();
}
