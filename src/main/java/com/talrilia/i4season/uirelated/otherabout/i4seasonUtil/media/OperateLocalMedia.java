package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system's media store about files the app saved.
 */
public class OperateLocalMedia {
    private static OperateLocalMedia instance;

    public static synchronized OperateLocalMedia getInstance() {
        if (instance == null) {
            instance = new OperateLocalMedia();
        }
        return instance;
    }

    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
