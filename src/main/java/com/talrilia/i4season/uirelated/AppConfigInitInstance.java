package com.talrilia.i4season.uirelated;

import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;

/**
 * Sets up the app's folders once storage may be used.
 */
public class AppConfigInitInstance {
    private static AppConfigInitInstance instance;

    /**
     * Lazily created under the class lock, so both callers share one instance.
     */
    public static synchronized AppConfigInitInstance getInstance() {
        if (instance == null) {
            instance = new AppConfigInitInstance();
        }
        return instance;
    }

    /**
     * Creates the camera folder on shared storage and the thumbnail cache.
     */
    public void createTempCacheDir() {
        // Each getter is called only for its folder creation; the returned paths are not used.
        AppPathInfo.getSaveCameraDataPath();
        AppPathInfo.getThumbCachePath();
    }
}
