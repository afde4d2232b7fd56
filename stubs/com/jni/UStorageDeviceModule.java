// Stands in for the camera device's native SDK (com.jni): one Wi-Fi camera played in this process, opening no socket.
package com.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADeviceWiFiInfo;
import com.jni.WifiCameraInfo.WifiCameraPic;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;
import com.jni.tool.vedioChangeInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * wificallbackstart "finds" the device, logs in and streams generated JPEG frames to the
 * registered callback; the command handle answers from the device's own state.
 */
public class UStorageDeviceModule {

    /** What the SDK calls back: the device status (1 found, 2 logged in, 3 login failed, 4 lost, 5 socket error) and its data. */
    public interface DeviceCallback {
        void setStatus(int devIndex, int status);

        void setData(int devIndex, AOADeviceCameraData data);

        void setData(int devIndex, WifiCameraPic pic);

        void setCameraInfo(int devIndex, WifiCameraStatusInfo info);

        void sendWifiCameraStatusInfo(int devIndex, WifiCameraStatusInfo info);
    }

    private static final long FRAME_INTERVAL_MS = 66;

    private static final UStorageDeviceModule instance = new UStorageDeviceModule();

    public static int sdk_switch = 0;

    public final CommandHandle gStorageCommandHandle = new CommandHandle();

    private volatile DeviceCallback mCallback;
    private Thread mSession;
    private volatile String mSsid = "";
    private volatile int mKeyTake;
    private volatile int mKeyZoom;
    private float mElectricity;
    private int mCharging;
    private int mNeedMove;

    // the device's own state
    private final String mSn = "SN-STUB-0001";
    private byte[] mLicense = new byte[16];
    private AOADeviceCameraConfig mConfig = new AOADeviceCameraConfig();
    private volatile int mLight = 0;

    private UStorageDeviceModule() {
        mConfig.width = 640;
        mConfig.height = 480;
    }

    public static UStorageDeviceModule getInstance() {
        return instance;
    }

    public void setDeviceCallback(DeviceCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts a session with the device at ip (ending the one before). An ip of "0.0.0.0" or empty means
     * there is no device network: a running device reports status 4 and stops.
     */
    public int wificallbackstart(Context context, String ssid, String ip, int port, int sdkSwitch) {
        if (sdk_switch != 0) {
            Log.d("UStorageDeviceModule", "wificallbackstart ssid=" + ssid + " ip=" + ip + " port=" + port);
        }
        boolean lost;
        synchronized (this) {
            lost = mSession != null;
            mSession = null;
            if (ip != null && !ip.isEmpty() && !"0.0.0.0".equals(ip)) {
                lost = false;
                mSsid = ssid == null ? "" : ssid;
                mElectricity = 100f;
                mCharging = 0;
                mNeedMove = 0;
                mSession = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                }, "stub-wifi-camera");
                mSession.setDaemon(true);
                mSession.start();
            }
        }
        DeviceCallback callback = mCallback;
        if (lost && callback != null) {
            callback.setStatus(0, 4);
        }
        return 0;
    }

    /** The state of the device's keys as the next frames report it, until set again: take 1 shutter, 2 record, 3 both; zoom 1 out, 2 in. */
    public void setKeyState(int take, int zoom) {
        mKeyTake = take;
        mKeyZoom = zoom;
    }

    /** The battery level (0..100) and charging state the next frames of this session report; the level falls slowly from there. */
    public synchronized void setBattery(float electricity, boolean charging) {
        mElectricity = electricity;
        mCharging = charging ? 1 : 0;
    }

    /** The device's "not moved for a long time" report in the next frames of this session. */
    public synchronized void setNeedMove(boolean needMove) {
        mNeedMove = needMove ? 1 : 0;
    }

    private synchronized boolean isCurrent() {
        return mSession == Thread.currentThread();
    }

    private synchronized boolean isConnected() {
        return mSession != null;
    }

    private void play() {
        try {
            status(1);
            Thread.sleep(100);
            status(2);
            float angle = 0f;
            int frame = 0;
            while (isCurrent()) {
                AOADeviceCameraData data = new AOADeviceCameraData();
                data.data = picture(frame);
                synchronized (this) {
                    data.electricity = mElectricity;
                    data.battery = (int) mElectricity;
                    data.charging = mCharging;
                    data.needmove = mNeedMove;
                    mElectricity = Math.max(0f, mElectricity - 0.01f);
                }
                data.angle = angle;
                data.take = mKeyTake;
                data.zoom = mKeyZoom;
                DeviceCallback callback = mCallback;
                if (callback != null && isCurrent()) {
                    callback.setData(0, data);
                }
                frame++;
                angle = (angle + 0.5f) % 360f;
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // the process is ending
        }
    }

    private void status(int status) {
        DeviceCallback callback = mCallback;
        if (callback != null && isCurrent()) {
            callback.setStatus(0, status);
        }
    }

    // a picture that changes each frame: the colour turns and a ball goes round
    private byte[] picture(int frame) {
        int width;
        int height;
        synchronized (this) {
            width = mConfig.width;
            height = mConfig.height;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.HSVToColor(new float[]{(frame * 2) % 360, 0.5f, 0.6f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float x = width / 2f + (float) Math.cos(frame / 15.0) * width / 3f;
        float y = height / 2f + (float) Math.sin(frame / 15.0) * height / 3f;
        canvas.drawCircle(x, y, 40, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The device's commands; each returns 0 when done, -1 when there is no device. */
    public class CommandHandle {

        public int vsGetWifiVedioChangeInfo(vedioChangeInfo info) {
            return isConnected() ? 0 : -1;
        }

        public int cameraWifiGetWiFiInfo(AOADeviceWiFiInfo info) {
            if (!isConnected()) {
                return -1;
            }
            info.SSID = mSsid;
            info.channel = 6;
            return 0;
        }

        public int cameraWifiGetFirmInfo(AOADeviceFirmInfo info) {
            if (!isConnected()) {
                return -1;
            }
            info.modelName = System.getProperty("stub.camera.model", "XRH-BLACK");
            info.manuFacture = "STUB";
            info.sn = mSn;
            info.fwVersion = "1.0.0";
            info.fwint = 100;
            info.hwVersion = "1.0";
            synchronized (UStorageDeviceModule.this) {
                info.license = mLicense.clone();
            }
            return 0;
        }

        /** The device's own licence check: no licence is valid here. */
        public int checkLic14(String sn, byte[] lic, int len, String modelName) {
            return -1;
        }

        public int cameraWifiSetLic(String sn, byte[] lic, int len) {
            if (!isConnected() || !mSn.equals(sn)) {
                return -1;
            }
            synchronized (UStorageDeviceModule.this) {
                mLicense = java.util.Arrays.copyOf(lic, len);
            }
            return 0;
        }

        /** 1: the device has an angle sensor. */
        public int cameraWifiHasAngle() {
            return Integer.getInteger("stub.camera.angle", 1);
        }

        public int cameraWifiResolutionGet(ArrayList<String> list) {
            if (!isConnected()) {
                return -1;
            }
            list.add("640x480");
            list.add("480x480");
            return 0;
        }

        public int cameraWifiConfGet(AOADeviceCameraConfig config) {
            if (!isConnected()) {
                return -1;
            }
            synchronized (UStorageDeviceModule.this) {
                config.width = mConfig.width;
                config.height = mConfig.height;
            }
            return 0;
        }

        public int cameraWifiConfSet(AOADeviceCameraConfig config) {
            if (!isConnected()) {
                return -1;
            }
            synchronized (UStorageDeviceModule.this) {
                mConfig.width = config.width;
                mConfig.height = config.height;
            }
            return 0;
        }

        /** The light level 0..100; the device has a light. */
        public int cameraWifiLightGet() {
            return isConnected() ? mLight : -1;
        }

        public int cameraWifiLightSet(int level) {
            if (!isConnected()) {
                return -1;
            }
            mLight = level;
            return 0;
        }

        public int cameraConfigJudgingMoved(int a, int b, int c, int d) {
            return isConnected() ? 0 : -1;
        }
    }
}
