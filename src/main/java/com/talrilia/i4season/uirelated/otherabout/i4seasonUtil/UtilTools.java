package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaActionSound;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilTools {
    private static final float PRESSED_ALPHA = 0.6f;
    private static MediaActionSound sMediaActionSound;

    /**
     * Dims every view the activity inflates while a finger is on it, when it is clickable. Must
     * be called before super.onCreate: it installs the inflater factory, handing the creation of
     * the views to AppCompat.
     */
    public static void setClickEffect(final AppCompatActivity activity) {
        final View.OnTouchListener pressedListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v.isClickable() && v.isEnabled() && v.getAlpha() == 1f) {
                            v.setAlpha(PRESSED_ALPHA);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (v.getAlpha() == PRESSED_ALPHA) {
                            v.setAlpha(1f);
                        }
                        break;
                }
                return false;
            }
        };
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(activity), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                View view = activity.getDelegate().createView(parent, name, context, attrs);
                if (view != null) {
                    view.setOnTouchListener(pressedListener);
                }
                return view;
            }

            @Override
            public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    /**
     * a / b rounded half up to the given number of decimal places.
     */
    public static float getRoundDecimal(int a, int b, int places) {
        return new BigDecimal(a).divide(new BigDecimal(b), places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The SSID of the Wi-Fi network the phone is on, without quotes, or "CANNOT_GET_SSID" when
     * it cannot be read (no Wi-Fi, or no location permission).
     */
    public static String acceptCurrentWifiId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "CANNOT_GET_SSID";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * As acceptCurrentWifiId, but "" when Wi-Fi is off.
     */
    public static String acceptCurrentWifiId2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return "";
        }
        return acceptCurrentWifiId(context);
    }

    /**
     * The gateway of the Wi-Fi network as a dotted quad ("0.0.0.0" when there is none).
     */
    public static String getWifiRouteIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Tells whether a photo or video was saved.
     */
    public static void showResultToast(Context context, boolean isSuccess) {
        int id = isSuccess ? R.string.App_Save_Success : R.string.App_Save_Failed;
        Toast.makeText(context, Strings.getString(id, context), Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the top activity of the app's task is the named class.
     */
    public static boolean checkActivityIsOnTop(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A size in bytes as text, e.g. "0.0B", "1.5KB", "2.3MB".
     */
    public static String FormetFileSize(String bytes) {
        long size = Long.parseLong(bytes);
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The system's shutter sound.
     */
    public static synchronized void playTakePhotoAudio(Context context) {
        if (sMediaActionSound == null) {
            sMediaActionSound = new MediaActionSound();
        }
        sMediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * The time with milliseconds, "yyyyMMdd_HH:mm:ss:SSS".
     */
    public static String getMsecTimeFromLong(long time) {
        return new SimpleDateFormat("yyyyMMdd_HH:mm:ss:SSS", Locale.US).format(new Date(time));
    }

    public static boolean createFolderInSdcard(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }
}
