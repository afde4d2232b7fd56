package cn.com.heaton.blelibrary.logmanage;

/**
 * Switches of the Bluetooth module's log (set by BlueManager.setLogParameter): a message is
 * written when its level bit is set in LOG_SWITCH, and also appended to the file
 * APP_SDCARD + APP_LOG_SAVE when both are set.
 */
public class LogManagerWD {
    /**
     * 0 turns all logging off, because no level bit passes the mask in LogWD.writeMsg.
     */
    public static int LOG_SWITCH = 0;
    public static String APP_SDCARD;
    public static String APP_LOG_SAVE;
}
