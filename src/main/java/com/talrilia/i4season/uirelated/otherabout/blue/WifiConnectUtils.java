/*
 * A process-wide singleton scans for Wi-Fi networks and connects to one, using the system Wi-Fi
 * and connectivity services from the application context. A scan registers a broadcast receiver,
 * starts the scan and sets a timeout on the main looper. The first of two events then reports the
 * list to the listener and unregisters the receiver: a non-empty filtered broadcast result, or the
 * timeout. Below Android 10, connecting adds a saved WifiConfiguration and reconnects. From
 * Android 10 on, it adds a network suggestion plus a Wi-Fi network request, and binds the process
 * to the network once it is granted. Listeners, filter, results and request flag are shared
 * fields, so each new scan or connect replaces the previous listener.
 */
package com.talrilia.i4season.uirelated.otherabout.blue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talrilia.i4season.uirelated.WDApplication;

import java.util.ArrayList;
import java.util.List;

public class WifiConnectUtils {

    private WifiManager wifiManager;
    /**
     * Holds the latest filtered scan. It is cleared when a scan starts and replaced, not appended
     * to, by a broadcast or the timeout fallback.
     */
    private List<ScanResult> ssidList = new ArrayList<>();
    private ConnectivityManager connectivityManager;
    /**
     * The Message.what of the scan timeout posted to handler.
     */
    private static final int STOP_SCAN = 123;
    private ConnectWifiListener connectWifiListener;
    /**
     * True from scanWifiList until the scan ends; while it is false, the receiver ignores result
     * broadcasts.
     */
    private boolean isScan = false;
    private ScanWifiListListener scanWifiListListener;
    /**
     * Scanned SSIDs must contain this text to be kept. If it is null or empty, every non-empty
     * SSID is kept.
     */
    private String filter;
    /**
     * The context the receiver was registered on. Non-null means the receiver is registered; it is
     * unregistered from this same context.
     */
    private Context scanContext;
    /**
     * True while networkCallback is registered through requestNetwork.
     */
    private boolean isRequestNetwork = false;

    /**
     * The holder class is initialized on first use, so the instance is created lazily and once, as
     * class loading guarantees.
     */
    public static WifiConnectUtils getInstance() {
        return WifiConnectUtilsWDHolder.instance;
    }

    private WifiConnectUtils() {
        wifiManager = (WifiManager) WDApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This is only fetched on Android 10 and later, and stays null otherwise. Only the
            // Q-and-later paths use it.
            connectivityManager = (ConnectivityManager) WDApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * 扫描出来 ssid 列表
     */
    public void scanWifiList(Context context, long delayTime, String filter, ScanWifiListListener listListener) {
        scanWifiListListener = listListener;
        this.filter = filter;
        // A receiver still registered by an earlier scan is released before registering again.
        unregisterScanReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(wifiScanReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(wifiScanReceiver, intentFilter);
        }
        scanContext = context;
        isScan = true;
        // Cleared before startScan, so at the timeout an empty list means no broadcast gave a
        // non-empty filtered result.
        ssidList.clear();
        // The return value of startScan is not checked. If the scan does not run, the timeout
        // still falls back to the system's cached results.
        wifiManager.startScan();
        // For example, delayTime 10000 ends the scan after 10 s, unless a non-empty broadcast or
        // stopScanWifi removes this message first.
        handler.sendEmptyMessageDelayed(STOP_SCAN, delayTime);
    }

    /**
     * Cancels the timeout so the listener is not called a second time, and unregisters the
     * receiver.
     */
    public void stopScanWifi(boolean isCallBack) {
        // With isCallBack false the scan ends silently; with true the listener gets ssidList as it
        // stands, which may be empty.
        isScan = false;
        handler.removeMessages(STOP_SCAN);
        unregisterScanReceiver();
        if (isCallBack && scanWifiListListener != null) {
            scanWifiListListener.onScanWifiList(ssidList);
        }
    }

    private void unregisterScanReceiver() {
        // After unregistering, scanContext is nulled, so the receiver is unregistered at most once
        // per registration and repeat calls do nothing.
        if (scanContext != null) {
            scanContext.unregisterReceiver(wifiScanReceiver);
            scanContext = null;
        }
    }

    public void unbindWifi() {
        // Passing null clears the binding set in onAvailable, so sockets return to the default
        // network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    private List<ScanResult> filterWifi(List<ScanResult> scanResults) {
        // Empty SSIDs are skipped. Without a filter, every entry is kept, including repeats of one
        // SSID. With a filter, only SSIDs containing it are kept, and only the first entry per
        // SSID. For example, filter "CAM" on [CAM_1/aa, CAM_1/bb, Home] gives [CAM_1/aa].
        List<ScanResult> ssids = new ArrayList<>();
        for (ScanResult s : scanResults) {
            String ss = s.SSID;
            if (TextUtils.isEmpty(ss)) continue;
            if (TextUtils.isEmpty(filter)) {
                ssids.add(s);
            } else {
                if (ss.contains(filter)) {
                    Log.d("WifiConnectUtils", "扫描到wifi： " + s.SSID + "  ----   " + s.BSSID);
                    if (!ssids.isEmpty()) {
                        boolean isContent = false;
                        for (ScanResult scanResult : ssids) {
                            if (scanResult.SSID.equals(ss)) {
                                isContent = true;
                                break;
                            }
                        }
                        if (!isContent) {
                            ssids.add(s);
                        }
                    } else {
                        ssids.add(s);
                    }
                }
            }
        }
        return ssids;
    }

    /**
     * Runs on the main looper, so the timeout and listener callback happen on the main thread. It
     * overrides dispatchMessage itself, so handleMessage is not involved.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message message) {
            if (message.what == STOP_SCAN) {
                isScan = false;
                unregisterScanReceiver();
                // The list is still empty here when no broadcast produced matches, so the system's
                // last cached results are filtered the same way instead.
                if (ssidList.isEmpty()) {
                    List<ScanResult> list = wifiManager.getScanResults();
                    ssidList = filterWifi(list);
                }
                if (scanWifiListListener != null) {
                    scanWifiListListener.onScanWifiList(ssidList);
                }
            }
        }
    };

    BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // A false EXTRA_RESULTS_UPDATED means the results were not refreshed. Such
                // broadcasts are skipped, and the scan waits for another broadcast or the timeout.
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                if (success) {
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    if (isScan) {
                        ssidList = filterWifi(scanResults);
                        // An empty filtered result keeps waiting for the next broadcast or the
                        // timeout; only a non-empty one ends the scan early, and stopScanWifi
                        // unregisters.
                        if (!ssidList.isEmpty()) {
                            stopScanWifi(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * 检查 wifi 开关是否打开
     */
    public boolean wifiIsEnabled() {
        // Only WIFI_STATE_ENABLED counts; the enabling, disabling, disabled and unknown states all
        // return false.
        int wifiState = wifiManager.getWifiState();
        return wifiState == WifiManager.WIFI_STATE_ENABLED;
    }

    /**
     * 打开 wifi 开关
     */
    public void openWifiSwitch() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * 判断GPS是否开启，返回true或者false
     */
    public boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Only the GPS provider decides the result, so a device with just network location enabled
        // returns false.
        if (gps) {
            return true;
        }
        return false;
    }

    /**
     * 检查当前连接的 ssid
     */
    public boolean checkConnectSsid(String ssid) {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                // getSSID wraps a UTF-8 SSID in quotes, so they are stripped before comparing with
                // the plain name passed in.
                String connectSsid = wifiInfo.getSSID().replace("\"", "");
                if (connectSsid.equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getConnectSsid() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Returns the SSID with quotes removed when Wi-Fi is on, and "" when Wi-Fi is off
                // or there is no connection info.
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
        return "";
    }

    public void connectWifi(String ssid, String pwd, ConnectWifiListener listener) {
        // This overload passes an empty bssid, so neither path pins a specific access point.
        connectWifiListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectNew(ssid, pwd, "");
        } else {
            connectOld(ssid, pwd, "");
        }
    }

    public void connectWifi(String ssid, String bssid, String pwd, ConnectWifiListener listener) {
        connectWifiListener = listener;
        Log.d("WifiConnectUtils", "开始连接wifi   ssid： " + ssid + "    bssid： " + bssid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectNew(ssid, pwd, bssid);
        } else {
            connectOld(ssid, pwd, bssid);
        }
    }

    private void connectOld(String ssid, String pwd, String bssid) {
        // Any saved config with the same SSID is removed inside createWifiConfig before the new
        // one is added.
        WifiConfiguration conf = createWifiConfig(ssid, pwd, bssid);
        int netId = wifiManager.addNetwork(conf);
        int loginNetId = netId;
        //addNetwork 失败时，按 SSID 查找已保存的配置
        Log.d("WifiConnectUtils", "create networkId: " + netId);
        // addNetwork returns -1 when it fails. A saved config for the SSID is then reused; without
        // one, the listener gets onFailed and nothing else runs.
        if (netId == -1) {
            WifiConfiguration config = getWifiConfigForSsid(ssid);
            if (config != null) {
                netId = config.networkId;
                loginNetId = netId;
                Log.d("WifiConnectUtils", "查找到 networkId: " + netId + "  mac地址: " + config.BSSID);
            } else {
                Log.d("WifiConnectUtils", "wifiConfiguration=null");
                if (connectWifiListener != null) {
                    connectWifiListener.onFailed();
                }
                return;
            }
        }
        // attemptConnect true also disables every other configured network, so the device joins
        // this one.
        wifiManager.enableNetwork(loginNetId, true);
        wifiManager.saveConfiguration();
        // onSuss or onFailed follows reconnect's return value and is reported at once on the
        // caller's thread, before the link is actually up.
        boolean isConnect = wifiManager.reconnect();

        if (connectWifiListener != null) {
            if (isConnect) {
                connectWifiListener.onSuss();
            } else {
                connectWifiListener.onFailed();
            }
        }
    }

    /**
     * Values are wrapped in quotes, the form WifiConfiguration uses for ASCII SSIDs and
     * passphrases. A non-empty pwd builds a WPA-PSK config allowing TKIP and CCMP. An empty pwd
     * builds an open config with KeyMgmt.NONE.
     */
    public WifiConfiguration createWifiConfig(String ssid, String pwd, String bssid) {
        WifiConfiguration conf = null;

        WifiConfiguration wifiConfiguration = getWifiConfigForSsid(ssid);//清理之前的设置
        if (wifiConfiguration != null) {
            wifiManager.removeNetwork(wifiConfiguration.networkId);
            wifiManager.saveConfiguration();
        }

        // 分为两种情况：有密码（wpa/wpa2）和没有密码
        conf = new WifiConfiguration();
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();

        // A high priority ranks this config ahead of others the device has saved.
        conf.priority = 100000;
        conf.SSID = "\"" + ssid + "\"";


        //如果有密码
        if (!TextUtils.isEmpty(pwd)) {
            conf.preSharedKey = "\"" + pwd + "\"";
            conf.hiddenSSID = true;
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            conf.status = WifiConfiguration.Status.ENABLED;//将状态设置为可用
        } else {
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        }
        return conf;
    }

    //查看以前是否已经配置过该SSID
    private WifiConfiguration getWifiConfigForSsid(String ssid) {
        // Stored SSIDs are unquoted before comparing. The first match is returned, or null if none
        // matches.
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            String exist_ssid = existingConfig.SSID;
            if (TextUtils.isEmpty(exist_ssid)) continue;
            exist_ssid = exist_ssid.replace("\"", "");
            if (exist_ssid.equals(ssid)) {
                return existingConfig;
            }
        }
        return null;
    }

    //连接新wifi之前先断开旧wifi
    private void changeOtherStatus(int netIdNew) {
        // Disables every configured network except netIdNew.
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifiConfiguration : list) {
            if (wifiConfiguration.networkId == netIdNew) continue;
            wifiManager.disableNetwork(wifiConfiguration.networkId);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void connectNew(String ssid, String pwd, String bssid) {
        WifiNetworkSuggestion.Builder suggestionBuilder =
                new WifiNetworkSuggestion.Builder()
                        .setSsid(ssid)
                        .setWpa2Passphrase(pwd)
                        .setIsAppInteractionRequired(true);
        if (!TextUtils.isEmpty(bssid)) {
            suggestionBuilder.setBssid(MacAddress.fromString(bssid));
        }
        WifiNetworkSuggestion suggestion = suggestionBuilder.build();
        List<WifiNetworkSuggestion> mSuggestionsList = new ArrayList<>();
        mSuggestionsList.add(suggestion);

        int status = wifiManager.addNetworkSuggestions(mSuggestionsList);
        Log.d("WifiConnectUtils", "添加建议结果  status: " + status);
        WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(pwd);
        if (!TextUtils.isEmpty(bssid)) {
            specifierBuilder.setBssid(MacAddress.fromString(bssid));
        }
        WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();

        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        // The callback of an earlier request is unregistered first, which releases that request;
        // requesting with it still registered would leave the earlier request held.
        if (isRequestNetwork) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        isRequestNetwork = true;
        // If no matching network is granted within 15000 ms (15 s), onUnavailable is called.
        connectivityManager.requestNetwork(networkRequest, networkCallback, 15000);
    }

    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Log.d("WifiConnectUtils", "onAvailable");
            // From here on, every socket the process opens goes through this Wi-Fi network, until
            // unbindWifi clears the binding.
            connectivityManager.bindProcessToNetwork(network);
            if (connectWifiListener != null) {
                connectWifiListener.onSuss();
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.d("WifiConnectUtils", "onUnavailable");
            // The system has already released a request that ends here, so it is not unregistered.
            isRequestNetwork = false;

            if (connectWifiListener != null) {
                connectWifiListener.onFailed();
            }
        }
    };

    private static class WifiConnectUtilsWDHolder {
        public static WifiConnectUtils instance = new WifiConnectUtils();
    }

    public interface ScanWifiListListener {
        /**
         * Called on the main thread, from either the receiver or the timeout handler.
         */
        void onScanWifiList(List<ScanResult> scanResults);
    }

    public interface ConnectWifiListener {
        void onSuss();

        void onFailed();
    }

}
