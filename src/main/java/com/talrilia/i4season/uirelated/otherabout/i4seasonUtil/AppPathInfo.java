package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.os.Environment;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.WDApplication;

import java.io.File;

/**
 * The app's folders; each is created when missing. Paths have no trailing separator.
 */
public class AppPathInfo {

    /**
     * Photos and videos from the camera: DCIM/&lt;app name&gt; on shared storage.
     */
    public static String getSaveCameraDataPath() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(dcim, WDApplication.getInstance().getString(R.string.app_name));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Thumbnails of the album, in the app's cache.
     */
    public static String getThumbCachePath() {
        File dir = new File(WDApplication.getInstance().getCacheDir(), "thumb");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
