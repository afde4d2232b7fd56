package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

/**
 * App-wide keys and process-wide state shared by the screens and the camera logic.
 */
public class Constant {

    // SpUtils keys
    public static final String FIRST_KEY = "FIRST_KEY";
    public static final String LOGCAT_SWITCH = "LOGCAT_SWITCH";
    public static final String VOICE_SWITCH = "VOICE_SWITCH";
    // "schinese" or "english", see Strings
    public static final String LANGUAGE_KEY = "LANGUAGE_KEY";

    // Bundle keys
    public static final String PERMISSION_IS_SETTING = "PERMISSION_IS_SETTING";
    public static final String WEB_HTML = "WEB_HTML";
    public static final String WEB_TYPE = "WEB_TYPE";

    // Parts of the device hotspot name
    public static final String CONNECT_WIFI_KEY1 = "AiSee";
    public static final String CONNECT_WIFI_KEY2 = "XRH";
    public static final String CONNECT_WIFI_KEY3 = "YPC";
    public static final String CONNECT_WIFI_KEY4 = "BK7231U";

    public static final int WIFI_CAMERA_PORT = 8080;

    public static final String SAVE_PHOTO_SUFFIX = ".jpg";

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    // Size of the last frame from the device
    public static int BITMAP_WIDTH;
    public static int BITMAP_HEIGHT;

    // Horizontal flip (left ear) is on
    public static boolean BITMAP_IS_SCALE = false;
    // 0 or 180
    public static int ROTATE_ANGLE = 0;
    // Preview controls are locked
    public static boolean CAMERASHOW_IS_SCREEN = false;
}
