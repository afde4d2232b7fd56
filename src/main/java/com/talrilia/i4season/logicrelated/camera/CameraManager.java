/*
 * Single app-wide front for the camera. init builds the I4seasonCamera programme once, makes it
 * the SDK's device callback and has it reconnect whenever Wi-Fi becomes available. After that,
 * each public call is passed to the programme or answered from it. Results come back through
 * mCameraEventObserver, whose listeners are added here. Request methods add the caller's listener
 * before asking the programme, so a reply cannot arrive first. The mirror and black-and-white
 * flags stored here are read by the observer for every frame. Methods that call mProgramme without
 * a null check need init to have run.
 */
package com.talrilia.i4season.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;
import com.talrilia.i4season.logicrelated.camera.bean.CameraFirmInfo;
import com.talrilia.i4season.logicrelated.camera.i4season.I4seasonCamera;
import com.talrilia.i4season.logicrelated.conversionutil.DataContants;

/**
 * The app's entry to the camera: it starts the camera programme, passes the screens' calls on to it
 * and keeps the screens' listeners (see CameraEventObserver for the slot numbers).
 */
public class CameraManager {
    private static final CameraManager instance = new CameraManager();

    //当前上线的方案类型，0 表示没有设备上线
    public static int mProgrammeType = 0;

    /**
     * Package-private so that this one observer is shared with the programme. Listeners added
     * through it outlive their screens until removeEventObserverListenser is called.
     */
    final CameraEventObserver mCameraEventObserver = new CameraEventObserver();
    private ICameraProgramme mProgramme;

    private boolean mMirrorXSwitch = false;
    private boolean mMirrorYSwitch = false;
    private boolean mBlackWhiteModel = false;

    public static CameraManager getInstance() {
        return instance;
    }

    //每个 Application 调用一次；方案只建一次，之后绑定到新的 Application
    public synchronized void init(Context context) {
        // The application context is used so nothing registered here holds on to an Activity.
        Context appContext = context.getApplicationContext();
        // The programme and its SDK device callback are created only on the first call. Later
        // calls reuse them and only re-run initProgrammeSdk.
        if (mProgramme == null) {
            mProgramme = new I4seasonCamera(mCameraEventObserver);
            UStorageDeviceModule.getInstance().setDeviceCallback(mProgramme);
        }
        mProgramme.initProgrammeSdk(appContext);
        //连上WiFi（设备的热点）后重新连接设备
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //设备的热点没有外网，所以不要求 INTERNET 能力
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // Each init call registers another callback. The callback runs on a ConnectivityManager
        // thread each time a matching Wi-Fi network becomes available.
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mProgramme.resetConnect2DevChange();
            }
        });
    }

    ICameraProgramme getProgramme() {
        return mProgramme;
    }

    //应用支持的设备型号
    public boolean checkVendor(String manufacture, String modelName) {
        // Only the model name is compared, case-sensitively, against seven DataContants names.
        return DataContants.TALRILIA_MODEL_NAME.equals(modelName)
                || DataContants.TALRILIA_MODEL_NAME_BAISHIWEI.equals(modelName)
                || DataContants.XRH_TASTE.equals(modelName)
                || DataContants.XRH_TOOTH.equals(modelName)
                || DataContants.C6.equals(modelName)
                || DataContants.BLACK_MODEL_NAME.equals(modelName)
                || DataContants.BK_MODEL_NAME.equals(modelName);
    }

    public String getDeviceModelName() {
        // Gives null before init, or when the programme has no firmware info.
        AOADeviceFirmInfo info = mProgramme == null ? null : mProgramme.getAoaDeviceFirmInfo();
        return info != null ? info.getModelName() : null;
    }

    public CameraFirmInfo getDeviceFirmInfo() {
        // Prefers the info cached by the observer from a successful FW reply.
        CameraFirmInfo camera = mCameraEventObserver.getCameraFirmInfo();
        if (camera != null) {
            return camera;
        }
        AOADeviceFirmInfo info = mProgramme == null ? null : mProgramme.getAoaDeviceFirmInfo();
        if (info == null) {
            return null;
        }
        //还没取过固件信息：用 license 校验时读到的，界面只用版本和型号
        camera = new CameraFirmInfo();
        // A new object is built on each call with only version and product set; the other fields
        // keep their defaults.
        camera.setVersion(info.getFwVersion());
        camera.setProduct(info.getModelName());
        return camera;
    }

    public String getCurrentDeviceWifiSsid() {
        // Gives an empty string, not null, before init.
        return mProgramme == null ? "" : mProgramme.getCurrentDeviceSsid();
    }

    //0 未连接 1 发现设备 2 登录设备 3 登录失败 4 丢失设备
    public int getSDKCallbackOnlineStatus() {
        return mProgramme == null ? 0 : mProgramme.getSDKCallbackOnlineStatus();
    }

    public boolean getDeviceOnlineStatus() {
        // 33 is the online code in the programme's status numbering.
        return mProgramme != null && mProgramme.ismOnlineStatus() == 33;
    }

    public void acceptFwInfo(CameraEventObserver.OnAcceptFwInfoListener listener) {
        // The listener is added before the request so a fast reply still finds it. It stays
        // registered afterwards, and a repeat call does not add it twice.
        mCameraEventObserver.addListener(CameraEventObserver.FW_INFO, listener);
        mProgramme.acceptFwInfo();
    }

    public void takePhoto(Bitmap bitmap, CameraEventObserver.OnTakePhotoOrRecoderListener listener) {
        // The result comes back in the TAKE_PHOTO_RECODER slot, which receives video results as
        // well.
        mCameraEventObserver.addListener(CameraEventObserver.TAKE_PHOTO_RECODER, listener);
        mProgramme.takePhoto(bitmap);
    }

    public void startVideoRecoder() {
        // No listener is taken here; the finished video goes to listeners passed to
        // stopVideoRecoder.
        mProgramme.startVideoRecoder();
    }

    public void stopVideoRecoder(CameraEventObserver.OnTakePhotoOrRecoderListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.TAKE_PHOTO_RECODER, listener);
        mProgramme.stopVideoRecoder();
    }

    public boolean cameraLightSupport() {
        // Gives false before init; cameraLightGet and cameraLightSet below need init.
        return mProgramme != null && mProgramme.cameraLightSupport();
    }

    public int cameraLightGet() {
        return mProgramme.cameraLightGet();
    }

    public void cameraLightSet(int level) {
        mProgramme.cameraLightSet(level);
    }

    //i4season 方案按 CameraConstant.GYROSCOPE_SWITCH 处理陀螺仪，这里没有要做的
    public void gyroscopeSwitch(boolean on) {
    }

    public boolean isBlackWhiteModel() {
        return mBlackWhiteModel;
    }

    public void changeBlackWhiteModel(boolean blackWhite) {
        // Takes effect from the next frame the observer passes on.
        mBlackWhiteModel = blackWhite;
    }

    public boolean isMirrorXSwitch() {
        return mMirrorXSwitch;
    }

    public boolean isMirrorYSwitch() {
        return mMirrorYSwitch;
    }

    public void mirrorSwitch(boolean on) {
        // X is the left-right flip and mirrorSwitchForY sets the up-down flip; both may be on at
        // once.
        mMirrorXSwitch = on;
    }

    public void mirrorSwitchForY(boolean on) {
        mMirrorYSwitch = on;
    }

    //i4season 方案的 setCameraInfo / sendWifiCameraStatusInfo 不处理，没有状态信息
    public WifiCameraStatusInfo getWifiCameraStatusInfo() {
        return null;
    }

    public void setOnAcceptBitmapListener(CameraEventObserver.OnAcceptBitmapListener listener) {
        // Like every set… method here, this adds the listener rather than replacing an earlier
        // one. It stays in its slot until removed.
        mCameraEventObserver.addListener(CameraEventObserver.SHOW_BITMAP, listener);
    }

    public void setOnOnKeyPhotoOrRecoderListener(CameraEventObserver.OnKeyPhotoOrRecoderListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.KEY_PHOTO_RECODER, listener);
    }

    public void setOnOnKeyZoomListener(CameraEventObserver.OnKeyZoomListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.KEY_ZOOM, listener);
    }

    public void setOnBatteryAndChargingListener(CameraEventObserver.OnBatteryAndChargingListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.BATTERY_CHARGING, listener);
    }

    public void setOnLongTimePromptListener(CameraEventObserver.LongTimePromptListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.LONG_TIME_PROMPT, listener);
    }

    public void setOnWifiCameraInfoListener(CameraEventObserver.OnWifiCameraInfoListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.WIFI_CAMERA_INFO, listener);
    }

    public void seOnThresholdListener(CameraEventObserver.OnThresholdListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.THRESHOLD, listener);
    }

    public void setOnGyroscopeAngleListener(CameraEventObserver.OnGyroscopeAngleListener listener) {
        mCameraEventObserver.addListener(CameraEventObserver.GYROSCOPE_ANGLE, listener);
    }

    public void removeEventObserverListenser(int slot, Object listener) {
        // Removal is by identity and covers every slot the listener is in.
        mCameraEventObserver.removeListener(slot, listener);
    }
}
