/*
 * Checks what the application's onCreate does on a launch where Constant.FIRST_KEY is stored as
 * false and LOGCAT_SWITCH as true, with both media read permissions granted. Both LOG_SWITCH
 * fields must become 0xFFFFFF, UStorageDeviceModule.sdk_switch must become 1, and the camera save
 * folder must exist afterwards.
 */
package com.talrilia.i4season.uirelated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.jni.UStorageDeviceModule;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogManagerWD;

import android.Manifest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WDApplicationTest {

    @Test
    public void laterLaunchRunsInitOnceTheNoticeWasAccepted() {
        WDApplication app = (WDApplication) RuntimeEnvironment.getApplication();
        SpUtils sp = new SpUtils(app);
        sp.putBoolean(Constant.FIRST_KEY, false);
        sp.putBoolean(Constant.LOGCAT_SWITCH, true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File cameraDir = new File(AppPathInfo.getSaveCameraDataPath());
        // The folder is removed first, so finding it afterwards shows that onCreate made it.
        cameraDir.delete();
        app.onCreate();
        assertEquals(0xFFFFFF, LogManagerWD.LOG_SWITCH);
        assertEquals(0xFFFFFF, com.jni.logmanage.LogManagerWD.LOG_SWITCH);
        assertEquals(1, UStorageDeviceModule.sdk_switch);
        assertTrue(cameraDir.isDirectory());
        // These switches are static fields, so they are set back to 0 for the next test in the
        // same class loader.
        LogManagerWD.LOG_SWITCH = 0;
        com.jni.logmanage.LogManagerWD.LOG_SWITCH = 0;
        UStorageDeviceModule.sdk_switch = 0;
    }
}
