/*
 * Static camera settings shared across the app: the gyroscope round-crop switch, and how
 * ReportLicInstance finds the licence server.
 */
package com.talrilia.i4season.logicrelated.camera;

public class CameraConstant {
    //陀螺仪（圆形裁剪）模式
    public static boolean GYROSCOPE_SWITCH = false;

    //license 服务器地址：系统属性 LICENSE_SERVER_URL_PROPERTY，没有设置时用本机的 LICENSE_SERVER_URL
    public static final String LICENSE_SERVER_URL_PROPERTY = "i4season.licence.url";
    public static final String LICENSE_SERVER_URL = "http://127.0.0.1:8086/lic";
}
