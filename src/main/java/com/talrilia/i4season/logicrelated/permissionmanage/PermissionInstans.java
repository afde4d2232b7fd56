/*
 * Checks and requests Android runtime permissions through one shared instance. Every check goes
 * through isGranted, which needs each listed permission to be granted. The storage and
 * device-finding checks choose their permission list by Android version. requestBluePermission
 * asks for the same list that hasBluePermission checks, so a request the user fully grants makes
 * that check pass.
 */
package com.talrilia.i4season.logicrelated.permissionmanage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests of the runtime permissions the app needs.
 */
public class PermissionInstans {
    /**
     * Passed with each request and handed back to the activity's onRequestPermissionsResult, so
     * the activity can tell which request the user answered.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 134;
    private static final int REQUEST_BLUE_PERMISSION_CODE = 135;

    private static PermissionInstans instance;

    /**
     * Synchronized lazy creation, so callers racing on first use still share a single instance.
     */
    public static synchronized PermissionInstans getInstance() {
        if (instance == null) {
            instance = new PermissionInstans();
        }
        return instance;
    }

    /**
     * Photos and videos: the media read permissions from Android 13 on, external storage before.
     */
    public boolean isHavaStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isGranted(context, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        // Before Android 13 both read and write external storage must be granted, or the check
        // fails.
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True only when both coarse and fine location are granted.
     */
    public boolean isHavaLocalPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean isHavaSystemCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public void requestCameraPermission(Activity activity) {
        // The system dialog answers asynchronously, so this returns before the user has chosen
        // anything.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
    }

    /**
     * Finding the device: location (also needed for the Wi-Fi scan), and from Android 12 on the
     * Bluetooth scan and connect permissions.
     */
    public boolean hasBluePermission(Context context) {
        return isGranted(context, getBluePermissions());
    }

    public void requestBluePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, getBluePermissions(), REQUEST_BLUE_PERMISSION_CODE);
    }

    private String[] getBluePermissions() {
        // S is Android 12, the first version with separate Bluetooth scan and connect permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Stops and returns false at the first permission that is not granted; with no permissions
     * passed the loop never runs and the result is true.
     */
    private boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
