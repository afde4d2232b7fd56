package com.talrilia.i4season.logicrelated.camera.reportlic;

/**
 * The camera side of the online licence check: ReportLicInstance asks through it whether the camera
 * is still there, hands it a licence to burn, and reports the outcome.
 */
public interface IReportDelegate {
    //结果 true 上线 false 下线
    void reportReult(boolean b);

    //回调 ReportLicInstance.cameraCheckOnlineBack(status, sn, ssid)，0 表示在线
    void cameraCheckOnline();

    //烧写服务器给的license
    void brunLicBegin(String serverLic);
}
