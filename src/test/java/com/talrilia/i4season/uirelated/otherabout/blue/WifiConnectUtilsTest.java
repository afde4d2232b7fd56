/*
 * Robolectric tests check how WifiConnectUtils scans and connects against shadowed Wi-Fi and
 * connectivity services. Each test first replaces the singleton through newWifiConnectUtils, which
 * HomepageActivityTest also calls. Scans are driven by idling the main looper through the timeout
 * or by sending the scan-results broadcast. The tests then check which networks the listener
 * received and whether a receiver for that broadcast is still registered. A ConnectivityManager
 * shadow that rejects a second request with the same callback shows whether connecting again
 * releases the earlier request.
 */
package com.talrilia.i4season.uirelated.otherabout.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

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
        // Reflection puts a new object, built through the constructor made accessible here, into
        // the static instance field of the nested WifiConnectUtilsWDHolder class; renaming the
        // holder or that field makes this throw at run time.
        Constructor<WifiConnectUtils> constructor = WifiConnectUtils.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(WifiConnectUtils.class.getName() + "$WifiConnectUtilsWDHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    private static ScanResult network(String ssid, String bssid) {
        // SSID and BSSID are public fields of ScanResult and are set directly; every other field
        // keeps its default.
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
        // Traced result: the first AiSee-1 (ending :11) is kept and the second (:13) is dropped as
        // a repeated SSID; Home and the empty SSID lack the name; Cam AiSee-2 holds it inside the
        // SSID and is kept; aisee-3 is dropped, so the match is case-sensitive.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                network("AiSee-1", "66:55:44:33:22:11"),
                network("Home", "66:55:44:33:22:12"),
                network("AiSee-1", "66:55:44:33:22:13"),
                network("", "66:55:44:33:22:14"),
                network("Cam AiSee-2", "66:55:44:33:22:15"),
                network("aisee-3", "66:55:44:33:22:16")));

        List<String> found = new ArrayList<>();
        // 10000 is the timeout that the looper is idled through below, and "AiSee" is the name
        // looked for inside each SSID.
        WifiConnectUtils.getInstance().scanWifiList(context, 10000, "AiSee", scanResults -> {
            for (ScanResult result : scanResults) {
                found.add(result.SSID + " " + result.BSSID);
            }
        });
        // Idling the full 10000 ms runs the scan to its end, so the listener has run by the time
        // found is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(Arrays.asList("AiSee-1 66:55:44:33:22:11", "Cam AiSee-2 66:55:44:33:22:15"), found);
    }

    @Test
    public void scanUnregistersItsReceiverOnTimeoutStopAndResult() throws Exception {
        newWifiConnectUtils();
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Used as a probe: hasReceiverForIntent tells whether anything still listens for scan
        // results; the same intent is sent later to end the third scan.
        Intent scanned = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true);

        // no network holds the name: the scan ends by timeout
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Home", "66:55:44:33:22:12")));
        WifiConnectUtils.getInstance().scanWifiList(app, 10000, "AiSee", scanResults -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertFalse(shadowOf(app).hasReceiverForIntent(scanned));

        // the caller stops it
        WifiConnectUtils.getInstance().scanWifiList(app, 10000, "AiSee", scanResults -> { });
        // Stopping straight after starting must unregister the receiver even though no scan result
        // has arrived.
        WifiConnectUtils.getInstance().stopScanWifi(false);
        assertFalse(shadowOf(app).hasReceiverForIntent(scanned));

        // a result ends it; the listener stops the scan once more, as HomepageActivity does
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("AiSee-1", "66:55:44:33:22:11")));
        List<ScanResult> found = new ArrayList<>();
        WifiConnectUtils.getInstance().scanWifiList(app, 10000, "AiSee", scanResults -> {
            found.addAll(scanResults);
            // A second stop from inside the listener, after the result has ended the scan, must
            // not throw and must leave no receiver behind.
            WifiConnectUtils.getInstance().stopScanWifi(false);
        });
        // Sending the broadcast delivers the result, and the idle that follows runs the receiver
        // on the main looper.
        app.sendBroadcast(scanned);
        shadowOf(Looper.getMainLooper()).idle();
        // One matching network gives one entry.
        assertEquals(1, found.size());
        assertFalse(shadowOf(app).hasReceiverForIntent(scanned));
    }

    /**
     * The framework keeps one request per callback: requesting again with a callback still
     * registered leaves the earlier request held. This stand-in refuses it, so it shows.
     */
    @Implements(ConnectivityManager.class)
    public static class ShadowOneRequestConnectivityManager extends ShadowConnectivityManager {
        @Implementation
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback networkCallback, int timeoutMs) {
            // getNetworkCallbacks holds the callbacks this shadow has registered; a repeated
            // callback throws, and any other request goes on to the default shadow.
            if (getNetworkCallbacks().contains(networkCallback)) {
                throw new IllegalArgumentException("NetworkCallback was already registered");
            }
            super.requestNetwork(request, networkCallback, timeoutMs);
        }
    }

    @Test
    @Config(shadows = ShadowOneRequestConnectivityManager.class)
    public void connectingAgainReleasesTheEarlierRequest() throws Exception {
        newWifiConnectUtils();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty password and a null listener; only the network request matters here.
        WifiConnectUtils.getInstance().connectWifi("AiSee-1", "66:55:44:33:22:11", "", null);
        // The first request's callbacks see a network before the second connect, as they would
        // after a completed join.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        WifiConnectUtils.getInstance().connectWifi("AiSee-2", "66:55:44:33:22:12", "", null);
        // Exactly one callback remains: if the first were not released, reusing its callback would
        // throw in the shadow, and a new callback would make the count two.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
