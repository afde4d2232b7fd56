package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and density, read once by the homepage.
 */
public class AppSrceenInfo {
    private static AppSrceenInfo instance;
    private int screenWidth;
    private int screenHeight;
    private float density;

    public static synchronized AppSrceenInfo getInstance() {
        if (instance == null) {
            instance = new AppSrceenInfo();
        }
        return instance;
    }

    public void initScreenPixValue(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
