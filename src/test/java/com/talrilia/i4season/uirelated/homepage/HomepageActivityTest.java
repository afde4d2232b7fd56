package com.talrilia.i4season.uirelated.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Looper;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.blue.WifiConnectUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {

    @Test
    public void searchFindsTheCameraOverBluetoothAndJoinsItsWifi() throws Exception {
        WifiConnectUtilsTest.newWifiConnectUtils();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (String name : new String[]{"Headphones", "AiSee-7"}) {
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            byte[] record = new byte[nameBytes.length + 2];
            record[0] = (byte) (nameBytes.length + 1);
            record[1] = 0x09;
            System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
            String address = name.startsWith("AiSee") ? "11:22:33:44:55:66" : "11:22:33:44:55:00";
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                    new ScanResult(ShadowBluetoothDevice.newInstance(address), ScanRecord.parseFromBytes(record), -50, 0));
        }

        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        activity.findViewById(R.id.homepage_wifi_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera's Wi-Fi is named like its Bluetooth name; its BSSID is the Bluetooth MAC reversed.
        List<WifiNetworkSuggestion> suggestions = wifiManager.getNetworkSuggestions();
        assertEquals(1, suggestions.size());
        assertEquals("AiSee-7", suggestions.get(0).getSsid());
        assertEquals("66:55:44:33:22:11", suggestions.get(0).getBssid().toString());
    }
}
