/*
 * Robolectric tests drive HomepageActivity through its search, album and back-key flows, using
 * shadowed Bluetooth, Wi-Fi, location and connectivity services. Helpers set these up for each
 * test. radiosOn replaces the Wi-Fi helper singleton and switches the radios on, addScanResult
 * feeds a Bluetooth LE scan result that carries a device name, and wifiJoined tells each
 * registered network callback that a network is available. The main search test runs from a
 * Bluetooth scan to a Wi-Fi suggestion, a joined network and the camera screen, against a licence
 * server stub whose address goes into a system property. Other tests cover leaving mid-search, the
 * exit dialog, storage permission and the order of checks before a search.
 */
package com.talrilia.i4season.uirelated.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraConstant;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.functionview.album.AlbumListActivity;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.functionview.permission.GuidePermissionForStorageActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.blue.BottomPromptDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.PermissionPromptDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.WifiConnectUtilsTest;
import com.talrilia.i4season.uirelated.otherabout.dialog.AppExitDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.GeneralDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import licenceserver.LicenceServerStub;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {

    /**
     * Granted together so a search gets past the permission step; searchFirstAsksForWhatItLacks
     * grants them only after it has seen the prompt their absence brings.
     */
    private static final String[] BLUE_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * Instance fields, so each test gets the services of its own Robolectric application; adapter
     * is the default adapter whose shadow the helpers switch on and feed.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * WifiConnectUtils keeps the WifiManager of the Application it first met; each Robolectric
     * test has a new Application, so the test starts it anew.
     */
    private void radiosOn() throws Exception {
        WifiConnectUtilsTest.newWifiConnectUtils();
        shadowOf(adapter).setEnabled(true);
        wifiManager.setWifiEnabled(true);
        // Location is switched on through the GPS provider, the last of the conditions that
        // searchFirstAsksForWhatItLacks takes away one by one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void addScanResult(String name, String address) {
        // Builds one advertising-data element for ScanRecord.parseFromBytes: a length byte
        // counting the type byte plus the name, then the type, then the UTF-8 name. For "AiSee-7"
        // (7 bytes) the record is 9 bytes long and record[0] is 8.
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[nameBytes.length + 2];
        record[0] = (byte) (nameBytes.length + 1);
        // The Bluetooth advertising type for a complete local name, which ScanRecord reports as
        // the device name.
        record[1] = 0x09;
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        // -50 is the signal strength and 0 the timestamp; the address becomes the MAC of the
        // scanned device.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(ShadowBluetoothDevice.newInstance(address), ScanRecord.parseFromBytes(record), -50, 0));
    }

    /** The phone joins the camera's Wi-Fi. */
    private void wifiJoined() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Iterates over a copy, so a callback that registers or unregisters during onAvailable
        // does not change the collection being looped over.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            // Every callback gets the same network; a callback registered during this loop is not
            // in the copy and is not reached.
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
    }

    private static String nextStarted(Activity activity) {
        // Throws NullPointerException when nothing was started, so a missing start fails the test
        // at that call.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bluetoothFindsTheCameraJoinsItsWifiOpensTheCameraAndTheLicenceRefusalDisconnects() throws Exception {
        // The stub's url() goes into the property, and the finally block stops the stub and clears
        // the property whether or not the test passes.
        LicenceServerStub server = LicenceServerStub.start(0);
        System.setProperty(CameraConstant.LICENSE_SERVER_URL_PROPERTY, server.url());
        try {
            WDApplication.getInstance().init();
            radiosOn();
            shadowOf(app).grantPermissions(BLUE_PERMISSIONS);
            // Two devices are seen; only the one named like the camera leads to a Wi-Fi
            // suggestion, as the single suggestion checked below shows.
            addScanResult("Headphones", "11:22:33:44:55:00");
            addScanResult("AiSee-7", "11:22:33:44:55:66");

            HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
            // Tapping the Wi-Fi row starts the search; idling lets the scan results and posted
            // steps run up to the suggestion.
            activity.findViewById(R.id.homepage_wifi_rl).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The camera's Wi-Fi is named like its Bluetooth name; its BSSID is the Bluetooth MAC reversed.
            List<WifiNetworkSuggestion> suggestions = wifiManager.getNetworkSuggestions();
            assertEquals(1, suggestions.size());
            assertEquals("AiSee-7", suggestions.get(0).getSsid());
            // Traced: 11:22:33:44:55:66 read from its last byte back gives 66:55:44:33:22:11.
            assertEquals("66:55:44:33:22:11", suggestions.get(0).getBssid().toString());

            // The phone joins it: the camera's hotspot hands out its own address as the gateway.
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F;
            // Set before wifiJoined, so the DHCP gateway is already in place when the callbacks
            // run.
            shadowOf(wifiManager).setDhcpInfo(dhcp);
            wifiJoined();
            // the broadcasts reach the homepage through the main looper: wait until it showed both
            TextView status = activity.findViewById(R.id.homepage_wifi_status_tv);
            // Looked up with the activity so it is in the same language as the status text.
            String notConnected = Strings.getString(R.string.App_Not_Connect, activity);
            // Polls for at most 15000 ms, sleeping 50 ms and draining the main looper each round,
            // until a started activity is queued and the status reads not connected; the sleep
            // gives other threads time to post their work.
            long end = System.currentTimeMillis() + 15000;
            do {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            } while ((shadowOf(activity).peekNextStartedActivity() == null || !notConnected.equals(status.getText().toString()))
                    && System.currentTimeMillis() < end);

            // Going by the test's name, the camera screen opens first and the licence refusal from
            // the stub then sets the status back to not connected; if the deadline passed, these
            // asserts show which of the two did not happen.
            assertEquals(CameraShowActivity.class.getName(), nextStarted(activity));
            assertEquals(notConnected, status.getText().toString());
        } finally {
            // Runs in the finally block together with clearing the property and stopping the stub,
            // so a failed assertion still resets this state for later tests.
            UStorageDeviceModule.getInstance().wificallbackstart(app, "", "0.0.0.0", 0, 0);
            System.clearProperty(CameraConstant.LICENSE_SERVER_URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void leavingBeforeTheOnlineCheckShowsNothingMore() throws Exception {
        radiosOn();
        shadowOf(app).grantPermissions(BLUE_PERMISSIONS);
        addScanResult("AiSee-7", "11:22:33:44:55:66");
        ActivityController<HomepageActivity> controller = Robolectric.buildActivity(HomepageActivity.class).setup();
        controller.get().findViewById(R.id.homepage_wifi_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wifiJoined();
        // The latest dialog before leaving; any dialog that delayed work showed after destroy
        // would replace it and fail the assertSame.
        Dialog before = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        // Five seconds of main-looper time lets any delayed step that was still pending run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // The back key goes through dispatchKeyEvent; the activity shows AppExitDialog and does
        // not finish until OK is tapped.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppExitDialog);
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.base_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumAsksForStoragePermissionFirst() {
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // no permission yet: the in-app guide, and the album once it comes back with the permission
        activity.findViewById(R.id.homepage_photo_album_ll).performClick();
        // Without storage permission the tap opens the guide activity instead of the album;
        // isFirst is read with a default of true, so the intent must hold false.
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(GuidePermissionForStorageActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.getBooleanExtra("isFirst", true));
        shadowOf(app).grantPermissions(STORAGE_PERMISSIONS);
        // The guide's result comes back with result code 114 and no data; the permission is
        // granted beforehand, so the activity finds it when it checks on return.
        shadow.receiveResult(guide, 114, null);
        assertEquals(AlbumListActivity.class.getName(), nextStarted(activity));

        // refused for good before: a dialog sends the user to the app's settings
        shadowOf(app).denyPermissions(STORAGE_PERMISSIONS);
        // The flag marks storage as refused before; with it set and the permission denied, the tap
        // shows GeneralDialog instead of the guide.
        new SpUtils(activity).putBoolean("STORAGE_PERMISSION_TAG", true);
        activity.findViewById(R.id.homepage_photo_album_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog);
        dialog.findViewById(R.id.base_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The app settings screen is started for a result, so it is read from the for-result
        // queue.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        // back from the settings with the permission given: the flag is cleared and the album opens
        shadowOf(app).grantPermissions(STORAGE_PERMISSIONS);
        // RESULT_CANCELED is passed as the result code, so the album opens because of the granted
        // permission and not because of that code.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(AlbumListActivity.class.getName(), nextStarted(activity));
        // Read with a default of true, so false means the flag was written false and not merely
        // removed.
        assertFalse(new SpUtils(activity).getBoolean("STORAGE_PERMISSION_TAG", true));
    }

    /**
     * Checks that the latest dialog is a BottomPromptDialog and dismisses it, so the next click's
     * prompt is checked on its own; the content view is still read after dismiss.
     */
    private static String bottomPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomPromptDialog);
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void searchFirstAsksForWhatItLacks() throws Exception {
        radiosOn();
        // Every radio is on except Bluetooth, and no Bluetooth permission is granted, so the first
        // tap stops at the permission prompt.
        shadowOf(adapter).setEnabled(false);
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        activity.findViewById(R.id.homepage_wifi_rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionPromptDialog);
        // Bluetooth is switched on only once the permission it needs is there
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fourth entry of the request made after confirming is BLUETOOTH_CONNECT; Bluetooth
        // stays off because that permission was not granted.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[3]);
        assertFalse(adapter.isEnabled());

        shadowOf(app).grantPermissions(BLUE_PERMISSIONS);
        // With the permissions granted but Bluetooth off the tap gives the Tip3 prompt; each later
        // block restores the previous condition and takes one more away, Wi-Fi for Tip4 and GPS
        // location for Tip5.
        activity.findViewById(R.id.homepage_wifi_rl).performClick();
        assertEquals(Strings.getString(R.string.Permission_Setting_Tip3, activity), bottomPrompt());

        shadowOf(adapter).setEnabled(true);
        wifiManager.setWifiEnabled(false);
        activity.findViewById(R.id.homepage_wifi_rl).performClick();
        assertEquals(Strings.getString(R.string.Permission_Setting_Tip4, activity), bottomPrompt());

        wifiManager.setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.homepage_wifi_rl).performClick();
        assertEquals(Strings.getString(R.string.Permission_Setting_Tip5, activity), bottomPrompt());
    }
}
