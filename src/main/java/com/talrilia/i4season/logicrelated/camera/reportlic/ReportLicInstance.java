/*
 * Runs one online licence check at a time on a thread of its own. The run waits for the device to
 * finish logging in and asks the delegate whether the camera answers. It then posts the device's
 * details to the licence server and, if the server issues a licence while the device is still
 * online, has the delegate burn it. All state is guarded by mLock. Its wait/notify links
 * deviceStatusChange, which CameraEventObserver calls for every status, to the waiting run. Each
 * outcome goes out both as a broadcast and through reportReult.
 */
package com.talrilia.i4season.logicrelated.camera.reportlic;

import android.content.Context;

import com.talrilia.i4season.logicrelated.camera.CameraConstant;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The online licence check, for a camera whose own check failed: on its own thread it asks the
 * camera whether it is still there, reports it to the licence server, burns a licence the server
 * issues, and tells the camera the outcome. One run at a time; nothing is called back once the
 * camera is offline.
 */
public class ReportLicInstance {
    private static final ReportLicInstance instance = new ReportLicInstance();

    /**
     * Guards every field and is the monitor that check waits on for status changes.
     */
    private final Object mLock = new Object();
    //设备状态 31 掉线 32 发现设备 33 上线 3 上线失败
    private int mDeviceStatus = 31;
    /**
     * Stays true from licProcessBegin until the worker's finally block, so a call during a run
     * starts nothing.
     */
    private boolean mRunning = false;
    //cameraCheckOnline 回调的结果
    private int mCheckOnlineStatus = -1;

    public static ReportLicInstance getInstance() {
        return instance;
    }

    //CameraEventObserver 告知设备状态
    public void deviceStatusChange(int status) {
        synchronized (mLock) {
            mDeviceStatus = status;
            // Wakes a run waiting in check so it re-tests the status at once rather than at its 10
            // s deadline.
            mLock.notifyAll();
        }
    }

    public boolean licProcessBegin(Context context, final String licStr, final String sn, final String ssid,
                                   final String manufacture, final String modelName, final String fwVersion,
                                   final IReportDelegate delegate) {
        synchronized (mLock) {
            if (mRunning) {
                return false;
            }
            mRunning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    check(licStr, sn, ssid, manufacture, modelName, fwVersion, delegate);
                } finally {
                    // Cleared in finally so an exception in check does not block later runs.
                    synchronized (mLock) {
                        mRunning = false;
                    }
                }
            }
        }).start();
        return false;
    }

    public void cameraCheckOnlineBack(int status, String sn, String ssid) {
        synchronized (mLock) {
            // check reads this right after calling cameraCheckOnline while it still holds mLock.
            // Only an answer given during that call, on the same thread, counts; the lock is
            // re-entrant, so that call gets in. An answer from another thread waits for the lock
            // and arrives after the read.
            mCheckOnlineStatus = status;
        }
    }

    private void check(String licStr, String sn, String ssid, String manufacture, String modelName,
                       String fwVersion, IReportDelegate delegate) {
        boolean checkedOnline;
        synchronized (mLock) {
            //等设备登录完成（33）
            long end = System.currentTimeMillis() + 10000;
            // Waits only while the device is at 32 (found), up to 10 s in all. If 32 turns to 33
            // after 2 s, the wait wakes and the run goes on; 31 or 3 ends it.
            while (mDeviceStatus == 32 && System.currentTimeMillis() < end) {
                try {
                    mLock.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    // An interrupt ends the run with no callbacks.
                    return;
                }
            }
            if (mDeviceStatus != 33) {
                return;
            }
            // Reset first so an answer left from an earlier run is not taken for this one.
            mCheckOnlineStatus = -1;
            delegate.cameraCheckOnline();
            checkedOnline = mCheckOnlineStatus == 0;
        }
        String lic = null;
        try {
            //设备没有应答时不上报，按拒绝处理
            if (checkedOnline) {
                lic = report(licStr, sn, ssid, manufacture, modelName, fwVersion);
            }
        } catch (Exception e) {
            LogWD.writeMsg(this, 16777215, "license server: " + e);
        }
        synchronized (mLock) {
            // Checked again after the network call, which can take several seconds; a device that
            // has gone offline gets no callback.
            if (mDeviceStatus != 33) {
                return;
            }
            // An empty licence counts as none.
            if (lic != null && !lic.isEmpty()) {
                // The burn comes before the success broadcast and reportReult(true). All three run
                // under mLock, so deviceStatusChange waits until they return.
                delegate.brunLicBegin(lic);
                MainFrameHandleInstance.getInstance().sendOnlineBurnSussBoradcastNotify();
                delegate.reportReult(true);
            } else {
                MainFrameHandleInstance.getInstance().sendLicenseCheckErrorAndOnlineBoradcastNotify();
                delegate.reportReult(false);
            }
        }
    }

    //上报设备信息，返回服务器给的license，没有给时返回 null
    private String report(String licStr, String sn, String ssid, String manufacture, String modelName,
                          String fwVersion) throws Exception {
        // A system property, when set, replaces the built-in server address.
        String url = System.getProperty(CameraConstant.LICENSE_SERVER_URL_PROPERTY, CameraConstant.LICENSE_SERVER_URL);
        String body = "licStr=" + encode(licStr) + "&sn=" + encode(sn) + "&ssid=" + encode(ssid)
                + "&manufacture=" + encode(manufacture) + "&modelName=" + encode(modelName)
                + "&fwVersion=" + encode(fwVersion);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and each read are limited to 5 s, so an unreachable server cannot hold the
            // run indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 means no licence.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            in.close();
            // The reply must be JSON with result 0. A missing result counts as -1, and a missing
            // lic gives null. A body that is not JSON throws, and check logs it.
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            if (json.optInt("result", -1) != 0) {
                return null;
            }
            return json.optString("lic", null);
        } finally {
            // Runs on every path, including the early null returns and exceptions.
            connection.disconnect();
        }
    }

    private static String encode(String s) throws Exception {
        // Null becomes an empty value, so every field name is always sent.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
