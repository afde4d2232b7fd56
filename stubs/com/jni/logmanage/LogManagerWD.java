// Stands in for the camera device's native SDK (com.jni): its log switch (a bit mask, 0 = off).
package com.jni.logmanage;

public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
