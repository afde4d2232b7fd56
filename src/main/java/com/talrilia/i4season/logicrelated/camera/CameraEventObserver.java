/*
 * Passes camera events on in two ways. Device status changes become app broadcasts through
 * MainFrameHandleInstance and are also passed to ReportLicInstance. Frames, keys, battery,
 * firmware and capture results go to the listeners held in numbered slots. CameraManager creates
 * one observer and adds its screens' listeners to it; the cameraOnlineOrOffline and send… methods
 * are its inputs. The slot map is fixed at construction and each list is copy-on-write, so
 * dispatch takes no lock while addListener and removeListener serialise on the observer.
 */
package com.talrilia.i4season.logicrelated.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;
import com.jni.tool.vedioChangeInfo;
import com.talrilia.i4season.logicrelated.camera.bean.CameraFirmInfo;
import com.talrilia.i4season.logicrelated.camera.reportlic.ReportLicInstance;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes what the camera programme reports and passes it on: device status as app broadcasts, data
 * to the listeners registered in each slot (called on the caller's thread).
 */
public class CameraEventObserver {
    //监听槽位，removeEventObserverListenser 用这些号
    public static final int FW_INFO = 1;
    public static final int SHOW_BITMAP = 2;
    public static final int TAKE_PHOTO_RECODER = 3;
    public static final int GYROSCOPE_ANGLE = 4;
    public static final int KEY_PHOTO_RECODER = 5;
    public static final int KEY_ZOOM = 6;
    public static final int THRESHOLD = 8;
    public static final int BATTERY_CHARGING = 9;
    public static final int LONG_TIME_PROMPT = 11;
    public static final int WIFI_CAMERA_INFO = 14;

    /**
     * One copy-on-write list per slot, created in the constructor. The map is never changed
     * afterwards, so the send methods read it without locking while the lists take concurrent adds
     * and removes.
     */
    private final HashMap<Integer, List<Object>> mListeners = new HashMap<>();
    /**
     * Firmware info from the last successful FW reply. It is volatile because it is written by the
     * send methods and read by CameraManager from other threads. It goes back to null when the
     * device goes offline (31) or fails to register (3).
     */
    private volatile CameraFirmInfo mCameraFirmInfo;

    public CameraEventObserver() {
        // Only these ten slots have a list; a listener must be added under one of these numbers.
        int[] slots = {FW_INFO, SHOW_BITMAP, TAKE_PHOTO_RECODER, GYROSCOPE_ANGLE, KEY_PHOTO_RECODER, KEY_ZOOM,
                THRESHOLD, BATTERY_CHARGING, LONG_TIME_PROMPT, WIFI_CAMERA_INFO};
        for (int slot : slots) {
            mListeners.put(slot, new CopyOnWriteArrayList<Object>());
        }
    }

    //同一个对象在一个槽位只加一次
    public synchronized void addListener(int slot, Object listener) {
        // Comparison is by identity (==), not equals, so two equal but distinct listener objects
        // are both kept.
        List<Object> list = mListeners.get(slot);
        for (Object o : list) {
            if (o == listener) {
                return;
            }
        }
        list.add(listener);
    }

    //按对象本身移除，所有槽位里的都移除
    public synchronized void removeListener(int slot, Object listener) {
        for (List<Object> list : mListeners.values()) {
            // Walks each list from the end, so removing index i leaves the indices still to visit
            // unchanged.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == listener) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Returns null for a number outside the ten slots; the send methods pass only the constants.
     */
    private List<Object> listeners(int slot) {
        return mListeners.get(slot);
    }

    public CameraFirmInfo getCameraFirmInfo() {
        return mCameraFirmInfo;
    }

    public void cameraOnlineOrOffline(int status, int type) {
        LogWD.writeMsg(this, 8, "cameraOnlineOrOffline status: " + status + " type: " + type);
        // Every status is passed to ReportLicInstance first, including ones the switch does not
        // handle, so a licence run waiting on status 32 wakes on any change.
        ReportLicInstance.getInstance().deviceStatusChange(status);
        switch (status) {
            case 32:
                MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
                break;
            case 33:
                // The programme type is kept only while the device is online; everywhere else it
                // is reset to 0.
                CameraManager.mProgrammeType = type;
                MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                break;
            case 31:
                // Going offline clears the cached firmware info, so
                // CameraManager.getDeviceFirmInfo falls back to the programme's own info until the
                // next successful FW reply.
                CameraManager.mProgrammeType = 0;
                mCameraFirmInfo = null;
                MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                break;
            case 3:
                CameraManager.mProgrammeType = 0;
                mCameraFirmInfo = null;
                MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(3);
                break;
        }
    }

    //设备上线后在工作线程里做license校验
    public void cameraLicCheck(boolean flag, int type) {
        if (!flag) {
            return;
        }
        // Runs on a new thread so the caller returns at once. If init has not run yet,
        // getProgramme is null and nothing is checked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ICameraProgramme programme = CameraManager.getInstance().getProgramme();
                if (programme != null) {
                    programme.licenseCheck();
                }
            }
        }).start();
    }

    public void sendAllEventResponse2LicenseCheckObserver(boolean ok, int type) {
        LogWD.writeMsg(this, 8, "licenseCheck: " + ok);
    }

    //显示前按 CameraManager 的左右、上下镜像和黑白模式处理
    public void sendAllEventResponse2ShowBitmapObserver(Bitmap bitmap, int type) {
        CameraManager manager = CameraManager.getInstance();
        // Each flipped axis is scaled by -1, so X alone gives scale(-1, 1), a left-right flip.
        // createBitmap returns a new bitmap and leaves the incoming one as it is.
        if (manager.isMirrorXSwitch() || manager.isMirrorYSwitch()) {
            Matrix matrix = new Matrix();
            matrix.postScale(manager.isMirrorXSwitch() ? -1f : 1f, manager.isMirrorYSwitch() ? -1f : 1f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (manager.isBlackWhiteModel()) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // Saturation 0 turns every pixel grey; the result is drawn into a new ARGB_8888 bitmap
            // of the same size.
            Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
            bitmap = grey;
        }
        // Each object in a slot is cast to that slot's interface, so an object added under the
        // wrong slot throws ClassCastException here, on the caller's thread.
        for (Object o : listeners(SHOW_BITMAP)) {
            ((OnAcceptBitmapListener) o).onAcceptBitmap(bitmap);
        }
    }

    public void sendAllEventResponse2ResolutionObserver(ArrayList<String> list) {
        LogWD.writeMsg(this, 2, "resolution list: " + list);
    }

    public void sendAllEventResponse2CurrentResolutionObserver(AOADeviceCameraConfig config) {
        LogWD.writeMsg(this, 2, "current resolution: " + config);
    }

    public void sendAllEventResponse2SetResolutionObserver(boolean ok) {
        LogWD.writeMsg(this, 2, "set resolution: " + ok);
    }

    public void sendAllEventResponse2GyroscopeObserver(float angle, float changAngle, int type) {
        for (Object o : listeners(GYROSCOPE_ANGLE)) {
            ((OnGyroscopeAngleListener) o).onGyroscopeAngle(angle, changAngle);
        }
    }

    //20 拍照 21 开始录像 22 结束录像 23 放大 24 缩小
    public void sendAllEventKeyPressStatus2ResolutionObserver(int keyType, int type) {
        // Keys 23 and 24 go only to zoom listeners, with true for 23. Every other code goes to the
        // photo/recorder listeners, where codes other than 20, 21 and 22 call nothing.
        if (keyType == 23 || keyType == 24) {
            for (Object o : listeners(KEY_ZOOM)) {
                ((OnKeyZoomListener) o).onKeyZoom(keyType == 23);
            }
            return;
        }
        for (Object o : listeners(KEY_PHOTO_RECODER)) {
            OnKeyPhotoOrRecoderListener l = (OnKeyPhotoOrRecoderListener) o;
            if (keyType == 20) {
                l.onKeyTakePhoto();
            } else if (keyType == 21) {
                l.onKeyRecoderBegin();
            } else if (keyType == 22) {
                l.onKeyRecoderEnd();
            }
        }
    }

    /**
     * dataLength is passed on unchanged as the threshold.
     */
    public void sendAllEventResponse2ThresoldObserver(int dataLength, int type) {
        for (Object o : listeners(THRESHOLD)) {
            ((OnThresholdListener) o).onThreshold(dataLength);
        }
    }

    /**
     * Only the broadcast is sent; the battery value is not passed on.
     */
    public void sendAllEventResponse2LowerBatteryObserver(int battery) {
        MainFrameHandleInstance.getInstance().sendLowerBatteryBoradcastNotify();
    }

    public void sendAllEventResponse2BatteryAndChargingObserver(int type, float battery, int charging, int poweroff) {
        // charging 1 becomes isCharging true and any other value false; poweroff is passed through
        // as status.
        for (Object o : listeners(BATTERY_CHARGING)) {
            ((OnBatteryAndChargingListener) o).onBatteryAndCharging(battery, charging == 1, poweroff);
        }
    }

    public void sendAllEventResponse2LongTimeObserver(boolean needPrompt) {
        for (Object o : listeners(LONG_TIME_PROMPT)) {
            ((LongTimePromptListener) o).onShowLongTimePrompt(needPrompt);
        }
    }

    public void sendAllEventResponse2FWObserver(boolean ok, CameraFirmInfo info, int type) {
        // Only a successful reply replaces the cached info, so a failed request keeps the last
        // good one. Listeners get ok and info either way.
        if (ok) {
            mCameraFirmInfo = info;
        }
        for (Object o : listeners(FW_INFO)) {
            ((OnAcceptFwInfoListener) o).onOnAcceptFwInfoListener(ok, info);
        }
    }

    //takeType 1 拍照 2 录像
    public void sendAllTakePhotoRecoder2FWObserver(boolean ok, String path, int takeType) {
        // Listeners added by takePhoto and stopVideoRecoder stay in this slot, so each result
        // reaches every one of them still registered, photo and video alike.
        for (Object o : listeners(TAKE_PHOTO_RECODER)) {
            ((OnTakePhotoOrRecoderListener) o).onTakePhotoOrRecoderListener(ok, path, takeType);
        }
    }

    public void sendAllDeviceExcursionListener(boolean ok, vedioChangeInfo info) {
        LogWD.writeMsg(this, 2, "device excursion: " + ok);
    }

    public interface OnAcceptBitmapListener {
        void onAcceptBitmap(Bitmap bitmap);
    }

    public interface OnTakePhotoOrRecoderListener {
        void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int takeType);
    }

    public interface OnKeyPhotoOrRecoderListener {
        void onKeyTakePhoto();

        void onKeyRecoderBegin();

        void onKeyRecoderEnd();
    }

    public interface OnKeyZoomListener {
        void onKeyZoom(boolean isZoomIn);
    }

    /**
     * isCharging is already derived from the raw charging code by
     * sendAllEventResponse2BatteryAndChargingObserver.
     */
    public interface OnBatteryAndChargingListener {
        void onBatteryAndCharging(float level, boolean isCharging, int status);
    }

    public interface OnAcceptFwInfoListener {
        void onOnAcceptFwInfoListener(boolean isSUC, CameraFirmInfo info);
    }

    public interface LongTimePromptListener {
        void onShowLongTimePrompt(boolean show);
    }

    public interface OnWifiCameraInfoListener {
        void onWifiCameraInfoListener(WifiCameraStatusInfo info);
    }

    public interface OnGyroscopeAngleListener {
        void onGyroscopeAngle(float angle, float changAngle);
    }

    public interface OnThresholdListener {
        void onThreshold(int threshold);
    }
}
