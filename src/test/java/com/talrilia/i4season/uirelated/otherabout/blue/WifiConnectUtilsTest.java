package com.talrilia.i4season.uirelated.otherabout.blue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectUtilsTest {

    /**
     * WifiConnectUtils keeps the WifiManager of the Application it first met; each Robolectric
     * test has a new Application, so a test starts it anew on its own.
     */
    public static void newWifiConnectUtils() throws Exception {
        Constructor<WifiConnectUtils> constructor = WifiConnectUtils.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(WifiConnectUtils.class.getName() + "$WifiConnectUtilsWDHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    private static ScanResult network(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    @Test
    public void scanKeepsOneNetworkPerSsidHoldingTheName() throws Exception {
        newWifiConnectUtils();
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                network("AiSee-1", "66:55:44:33:22:11"),
                network("Home", "66:55:44:33:22:12"),
                network("AiSee-1", "66:55:44:33:22:13"),
                network("", "66:55:44:33:22:14"),
                network("Cam AiSee-2", "66:55:44:33:22:15"),
                network("aisee-3", "66:55:44:33:22:16")));

        List<String> found = new ArrayList<>();
        WifiConnectUtils.getInstance().scanWifiList(context, 10000, "AiSee", scanResults -> {
            for (ScanResult result : scanResults) {
                found.add(result.SSID + " " + result.BSSID);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(Arrays.asList("AiSee-1 66:55:44:33:22:11", "Cam AiSee-2 66:55:44:33:22:15"), found);
    }
}
