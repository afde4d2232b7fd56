package com.talrilia.i4season.uirelated;

import android.app.Application;
import android.os.Build;

import com.jni.UStorageDeviceModule;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.permissionmanage.PermissionInstans;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogManagerWD;

/**
 * The app's Application: holds the instance every screen and singleton reaches, and starts the
 * app's services once the first-run notice has been accepted.
 */
public class WDApplication extends Application {
    private static WDApplication instance;
    public String modelName;
    private boolean isInit = false;

    public static WDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance() does not return null to anything init() starts.
        instance = this;
        modelName = Build.MANUFACTURER;
        // Later launches: the notice was accepted before, and only its acceptance calls init().
        if (!new SpUtils(this).getBoolean(Constant.FIRST_KEY, true)) {
            init();
        }
    }

    /**
     * Start-up after the first-run notice was accepted; runs once.
     */
    public void init() {
        // onCreate and the notice's acceptance may both call this in one process; the flag keeps
        // start-up to a single run.
        if (isInit) {
            return;
        }
        isInit = true;
        // Without storage permission the folders are not created, and nothing in this method tries
        // again later.
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            AppConfigInitInstance.getInstance().createTempCacheDir();
        }
        // The log switch VersionDialog stores, set in the same three places
        boolean logOn = new SpUtils(this).getBoolean(Constant.LOGCAT_SWITCH, false);
        UStorageDeviceModule.sdk_switch = logOn ? 1 : 0;
        // Both log managers take the same value; the native module takes 1 or 0 instead.
        com.jni.logmanage.LogManagerWD.LOG_SWITCH = logOn ? 0xFFFFFF : 0;
        LogManagerWD.LOG_SWITCH = logOn ? 0xFFFFFF : 0;
        // Runs last, after the log switches, so any logging it does already follows the stored
        // setting.
        CameraManager.getInstance().init(this);
    }
}
