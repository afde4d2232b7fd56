package com.talrilia.i4season.uirelated;

import android.app.Application;
import android.os.Build;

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
        instance = this;
        modelName = Build.MANUFACTURER;
    }

    public void init() {
        if (isInit) {
            return;
        }
        isInit = true;
    }
}
