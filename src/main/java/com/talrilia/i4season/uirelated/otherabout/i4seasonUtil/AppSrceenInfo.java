package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.app.Activity;

/**
 * Called once by the homepage. Nothing asks it for the screen size: the screens use
 * Constant.SCREEN_WIDTH and SCREEN_HEIGHT, which the homepage sets itself, so it keeps none.
 */
public class AppSrceenInfo {
    private static AppSrceenInfo instance;

    public static synchronized AppSrceenInfo getInstance() {
        if (instance == null) {
            instance = new AppSrceenInfo();
        }
        return instance;
    }

    public void initScreenPixValue(Activity activity) {
    }
}
