/*
 * Runs the app's home screen: it shows whether the camera device is online, its battery level and
 * model icon, and leads to the camera view, the album, settings and the version dialog. Device
 * state is read from CameraManager once at start by checkDeviceStatus, then arrives as app
 * broadcasts in mWifiChangeReceiver, which switch the UI between offline, connecting and
 * connected. When no device is online, a tap runs scanPrepare, which checks Bluetooth permission,
 * Bluetooth, Wi-Fi and location in turn before a Bluetooth scan for devices named AiSee; the
 * picked device's Wi-Fi network is then joined through WifiConnectUtils. Dialogs and scan
 * callbacks report back by sending what codes to mHandler, which also carries the 5000 ms
 * timeouts. The flags isConnectByBlue and isShowWifiDialog carry state between these asynchronous
 * steps.
 */
package com.talrilia.i4season.uirelated.homepage;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.bluemanager.BlueManager;
import cn.com.heaton.blelibrary.bluemanager.callback.ScanBlueDelegate;

import com.bumptech.glide.Glide;
import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.camera.bean.CameraFirmInfo;
import com.talrilia.i4season.logicrelated.permissionmanage.PermissionInstans;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.functionview.permission.GuidePermissionForStorageActivity;
import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.blue.BlueListDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.BottomPromptDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.DeviceBean;
import com.talrilia.i4season.uirelated.otherabout.blue.PermissionPromptDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.WifiConnectUtils;
import com.talrilia.i4season.uirelated.otherabout.dialog.AppExitDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.CameraDeviceInitializationErrorDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.ConnectWiFiDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.GeneralDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.VersionDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppSrceenInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.talrilia.i4season.uirelated.otherabout.view.MarqueeTextView;

import java.util.List;

/**
 * Registered with CameraManager as the battery and firmware-info listener; both callbacks hand
 * their view work to runOnUiThread.
 */
public class HomepageActivity extends AppCompatActivity implements View.OnClickListener,
        CameraEventObserver.OnBatteryAndChargingListener, CameraEventObserver.OnAcceptFwInfoListener {

    /**
     * What code posted 5000 ms after a Wi-Fi join succeeds; if the device is still offline when it
     * fires, the connect is reported as failed in the Bluetooth list dialog.
     */
    public static final int CHECK_CONNECT_WIFI_RESULT = 108;

    /**
     * What code scheduled 5000 ms after a device is found; if neither registration success nor
     * error removes it first, it only clears isConnectByBlue, so a success after that no longer
     * opens the camera screen.
     */
    public static final int WIFI_CONNECT_ERROR = 122;

    /**
     * What code posted by offline(true) to run showWifiDialogForWifiSsid once the app is in the
     * foreground.
     */
    private static final int SHOW_CONNECT_WIFI_DIALOG = 123;


    public static final int WIFI_CONNECT_AUTO = 125;

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private ImageView mCameraShow;
    private ImageView mSetting;
    private LinearLayout mPhotoAlbum;

    private RelativeLayout mWifiDetailsRl;
    private ImageView mWifiStatusImg;
    private TextView mWifiStatusView;
    private TextView mWifiStatusTv;
    private TextView mElectricityTv;
    private MarqueeTextView mWifiSsidTv;
    private LinearLayout mVersion;

    private TextView mLogoTitle;
    private TextView mAlbumTitle;
    private TextView mVersionTitle;

    private ImageView mDeviceModeIcon;
    private CameraDeviceInitializationErrorDialog mCameraDeviceInitializationErrorDialog;
    private ConnectWiFiDialog mConnectWiFiDialog;
    private BlueListDialog blueListDialog;
    /**
     * True when a Wi-Fi hint was held back because the app was in the background; while true,
     * offline(true) queues no further hint, and connectLoading or connectSuss clear it.
     */
    private boolean isShowWifiDialog = false;
    /**
     * True from a device pick in this screen's own scan flow until the connect succeeds, fails or
     * times out; connectSuss opens the camera screen only while it is true.
     */
    private boolean isConnectByBlue = false;

    /**
     * Preference store whose boolean entries, keyed by Wi-Fi or Bluetooth name, mark devices
     * joined before; startScanBlue prefers such names over the first one found.
     */
    private SpUtils spUtils;

    private ImageView settingImg;

    private ViewGroup adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
		// rate compares display height and width through getRoundDecimal to four places; below
		// 1.85 the compact layout is inflated, at or above it the tall one.
		float rate = UtilTools.getRoundDecimal(height, width, 4);
        if (rate < 1.85) {//判断是否为小屏幕
            setContentView(R.layout.activity_hompage_small);
        } else {
            setContentView(R.layout.activity_hompage);
        }

        // Views must be found before initData writes texts into them and before listeners are
        // attached; initData ends with checkDeviceStatus, so the starting UI state is set before
        // the receiver begins delivering updates.
        initView();
        initData();
        initListener();
        registerReceiver();
        initBle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending timeout and dialog message so none fires against a destroyed screen;
        // the receiver registered once in onCreate is unregistered here.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mWifiChangeReceiver);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.FW_INFO, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the activity is not finished directly; the exit dialog
        // handles leaving instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键弹出退出确认框
            AppExitDialog dialog = new AppExitDialog(this, R.style.wdDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // 初始化视图
        mCameraShow = (ImageView) findViewById(R.id.homepage_camera_show);
        // bringToFront raises the camera image above overlapping siblings so it draws and receives
        // touches on top.
        mCameraShow.bringToFront();
        mSetting = (ImageView) findViewById(R.id.homepage_setting);
        mPhotoAlbum = (LinearLayout) findViewById(R.id.homepage_photo_album_ll);
        mWifiDetailsRl = (RelativeLayout) findViewById(R.id.homepage_wifi_rl);
        mWifiStatusImg = (ImageView) findViewById(R.id.homepage_wifi_status_img);
        mWifiStatusTv = (TextView) findViewById(R.id.homepage_wifi_status_tv);
        mWifiStatusView = (TextView) findViewById(R.id.homepage_wifi_status);
        mElectricityTv = (TextView) findViewById(R.id.homepage_electricity_tv);
        mWifiSsidTv = (MarqueeTextView) findViewById(R.id.homepage_wifi_ssid);
        mWifiSsidTv.isFocused();
        mVersion = findViewById(R.id.homepage_version_ll);
        mLogoTitle = findViewById(R.id.homepage_logo_title);
        mAlbumTitle = findViewById(R.id.homepage_album_title);
        mVersionTitle = findViewById(R.id.homepage_version_title);

        mDeviceModeIcon = findViewById(R.id.homepage_wifi_mode);

        adView = findViewById(R.id.bannerContainer);

        settingImg = findViewById(R.id.setting);
    }

    private void initData() {

        spUtils = new SpUtils(this);

        // 初始化数据
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constant.SCREEN_WIDTH = dm.widthPixels;
        // With a 1080 x 2340 display both SCREEN_WIDTH and SCREEN_HEIGHT become 1080.
        Constant.SCREEN_HEIGHT = dm.widthPixels;//定死屏幕为1：1

        AppSrceenInfo.getInstance().initScreenPixValue(this);
        // Texts come from Strings.getString, so the same calls are repeated in the
        // LANGUAGE_CHANGE_NOTIFY branch to switch language without recreating the activity.
        mLogoTitle.setText(Strings.getString(R.string.App_Logo_Title, this));
        mWifiStatusTv.setText(Strings.getString(R.string.App_Not_Connect, this));
        // The --% placeholder stays until onBatteryAndCharging reports a level after a connect.
        mElectricityTv.setText(Strings.getString(R.string.App_Electricity, this) + "--%");
        mAlbumTitle.setText(Strings.getString(R.string.App_Lable_Album, this));
        mVersionTitle.setText(Strings.getString(R.string.App_Version, this));

        // The none icon stays until a device registers and setDeviceIconMode picks a model icon.
        Glide.with(this).load(R.drawable.ic_device_mode_none).into(mDeviceModeIcon);

        checkDeviceStatus();
    }


    private void checkDeviceStatus() {
        // Maps the SDK online status onto the three UI states: 0, 3 and 4 show offline, 1 shows
        // connecting, 2 shows connected; any other value leaves the UI as initData set it.
        int status = CameraManager.getInstance().getSDKCallbackOnlineStatus();
        Log.d("liusheng", "检测设备状态  status：" + status);
        switch (status) {
            case 0:
            case 3:
            case 4:
                offline(false);
                break;
            case 1:
                connectLoading();
                break;
            case 2:
                connectSuss();
                break;
        }
    }


    /**
     * Shows the searching dialog while a scan runs, or closes it and returns when a device is
     * already online.
     */
    private void showWifiSettingDialog() {
        boolean connectEd = CameraManager.getInstance().getDeviceOnlineStatus();
        if (connectEd) {
            if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
                mConnectWiFiDialog.dismiss();
            }
            return;
        }
        // Created once and reused; the LANGUAGE_CHANGE_NOTIFY branch nulls it so the next call
        // builds a fresh one.
        if (mConnectWiFiDialog == null) {
            mConnectWiFiDialog = new ConnectWiFiDialog(this, mHandler);
        }
        // Listeners are set again on every call; each show reinitialises the dialog and restarts
        // its timer, and any dismissal stops the Bluetooth scan that scanPrepare started.
        mConnectWiFiDialog.setOnShowListener(dialogInterface -> {
            mConnectWiFiDialog.initData();
            mConnectWiFiDialog.startTimer();
        });
        mConnectWiFiDialog.setOnDismissListener(dialogInterface -> BlueManager.getInstance().stopScanBlue());
        mConnectWiFiDialog.show();
    }

    private void initListener() {
        mSetting.setOnClickListener(this);
        mCameraShow.setOnClickListener(this);
        mPhotoAlbum.setOnClickListener(this);
        mWifiDetailsRl.setOnClickListener(this);
        mVersion.setOnClickListener(this);
        settingImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera image and the Wi-Fi row both go through homeBtnClick; searchStart and
        // blueAndWifiConnecting disable both while a scan or connect runs.
        switch (v.getId()) {
            case R.id.homepage_setting:
                MainFrameHandleInstance.getInstance().showSettingActivity(this);
                break;
            case R.id.homepage_camera_show:
                homeBtnClick();
                break;
            case R.id.homepage_photo_album_ll:
                checkPermission();
                break;
            case R.id.homepage_wifi_rl:
                homeBtnClick();
                break;
            case R.id.homepage_version_ll:
                VersionDialog dialog = new VersionDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    private void checkPermission() {
        // Opens the album at once when storage permission is held; otherwise
        // STORAGE_PERMISSION_TAG chooses the go-to-settings prompt when true and the guide screen
        // when false.
        if (PermissionInstans.getInstance().isHavaStoragePermission(HomepageActivity.this)) {
            MainFrameHandleInstance.getInstance().showAlbumListActivity(HomepageActivity.this);
            return;
        }

        if (new SpUtils(this).getBoolean("STORAGE_PERMISSION_TAG", false)) {
            showGoSettingPermissionDialog();
        } else {
            showGuidePermission();
        }
    }

    private void goSettingPermission() {
        // Opens this package's app details page; request code 12345 is what onActivityResult
        // matches on return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 12345);
    }

    private void showGuidePermission() {
        Intent intent = new Intent();
        intent.setClass(HomepageActivity.this, GuidePermissionForStorageActivity.class);
        intent.putExtra("isFirst", false);
        // Request code 0 is not checked on return; onActivityResult reacts to the result code
        // STORAGE_PERMISSION_CODE alone.
        startActivityForResult(intent, 0);
    }

    private void showGoSettingPermissionDialog() {
        // The dialog reports its OK button to mHandler as GENERAL_DIALOG_OK, which leads to
        // goSettingPermission.
        GeneralDialog dialog = new GeneralDialog(this, mHandler, R.string.App_Permission_Title);
        dialog.show();
        dialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // STORAGE_PERMISSION_CODE is the result code checked when returning from the permission
        // guide; the album opens only if storage access is now granted.
        if (resultCode == GuidePermissionForStorageActivity.STORAGE_PERMISSION_CODE) {
            //判断 存储权限 是否是 有的状态
            if (PermissionInstans.getInstance().isHavaStoragePermission(HomepageActivity.this)) {
                MainFrameHandleInstance.getInstance().showAlbumListActivity(HomepageActivity.this);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 12345) {//判断是从进入设置权限界面之后  返回的逻辑
            if (PermissionInstans.getInstance().isHavaStoragePermission(HomepageActivity.this)) {
                //权限已经打开
                new SpUtils(this).putBoolean("STORAGE_PERMISSION_TAG", false);
                MainFrameHandleInstance.getInstance().showAlbumListActivity(HomepageActivity.this);
            } else {
                //权限还是未打开  继续弹框提示
                showGoSettingPermissionDialog();
            }
        }
    }

    /**
     * Single dispatcher for timeouts and for what codes sent by dialogs and scan callbacks; it is
     * built while the activity is constructed on the main thread, so every case runs there.
     * dispatchMessage is overridden without calling super, so only what codes are acted on and
     * Runnables posted to this handler are not run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CHECK_CONNECT_WIFI_RESULT:
                    // Acts only if the device is still offline; an online device was already
                    // handled by connectSuss.
                    boolean connectEd = CameraManager.getInstance().getDeviceOnlineStatus();
                    if (!connectEd) {
                        searchEnd();
                        if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
                            mConnectWiFiDialog.dismiss();
                        }
                        // showBLueDialog(true) creates blueListDialog when missing, so the
                        // connectFailed call below always has a dialog.
                        showBLueDialog(true);
                        Log.d("liusheng", "设备超时未上线");
                        blueListDialog.connectFailed();
                        isConnectByBlue = false;
                    }
                    break;
                // RESCAN restarts the whole scan flow, running the same permission, Bluetooth,
                // Wi-Fi and location checks as a home-button press.
                case BlueListDialog.RESCAN:
                    // scanPrepare runs its checks again here, so a prerequisite switched off since
                    // the last search is prompted for again.
                    scanPrepare();
                    break;
                case SHOW_CONNECT_WIFI_DIALOG:
                    // 显示连接wifi弹框
                    if (UtilTools.isAppForeground(HomepageActivity.this)) {
                        showWifiDialogForWifiSsid();
                    } else {
                        LogWD.writeMsg(this, Log.VERBOSE, "在后台  等待onresume");
                        // The hint stays pending in isShowWifiDialog instead of being shown over
                        // another app.
                        isShowWifiDialog = true;
                    }
                    break;
                case WIFI_CONNECT_ERROR:
                    // 连接错误 ...初始化错误
                    isConnectByBlue = false;
                    break;
                case BlueListDialog.DEVICE_SELECT:
                    // msg.obj must be a DeviceBean; both scans are stopped before joining so no
                    // further scan result starts a second connect.
                    final DeviceBean deviceBean = (DeviceBean) msg.obj;
                    BlueManager.getInstance().stopScanBlue();
                    WifiConnectUtils.getInstance().stopScanWifi(false);
                    blueAndWifiConnecting();
                    // Set after the connecting look is shown so the coming connectSuss opens the
                    // camera screen for this pick.
                    isConnectByBlue = true;
                    if (deviceBean.isWifi()) {
                        LogWD.writeMsg(this, 8, "通过wifi连接 wifi mac地址" + deviceBean.getScanResult().BSSID);
                        Log.d("liusheng", "通过wifi连接 wifi mac地址" + deviceBean.getScanResult().BSSID);
                        // Joins with an empty password; the BSSID ties the join to the exact
                        // access point that was scanned.
                        connWifi(deviceBean.getScanResult().SSID, "", deviceBean.getScanResult().BSSID);
                    } else if (deviceBean.isBlue()) {
                        LogWD.writeMsg(this, 8, "通过蓝牙mac地址获取wifimac地址: " + deviceBean.getBleDevice().getBleAddress());
                        Log.d("liusheng", "通过蓝牙mac地址获取wifimac地址: " + deviceBean.getBleDevice().getBleAddress());
                        // Builds the Wi-Fi MAC by reversing the six colon-separated groups of the
                        // Bluetooth address, e.g. 11:22:33:44:55:66 becomes 66:55:44:33:22:11; an
                        // address with fewer than six groups throws
                        // ArrayIndexOutOfBoundsException.
                        String[] tStrings = deviceBean.getBleDevice().getBleAddress().split(":");
                        String wifiMac = tStrings[5] + ":" + tStrings[4] + ":" + tStrings[3] + ":" + tStrings[2] + ":" + tStrings[1] + ":" + tStrings[0];
                        connWifi(deviceBean.getBleDevice().getBleName(), "", wifiMac);
                    }
                    break;
                case BottomPromptDialog.OPNE_WIFI_CODE:
                    // From Android 10 apps cannot switch Wi-Fi on themselves, so the Wi-Fi
                    // settings page opens; older versions switch it on through WifiConnectUtils.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent panelService = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        panelService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(panelService);
                    } else {
                        WifiConnectUtils.getInstance().openWifiSwitch();
                    }
                    break;
                case BlueListDialog.WIFI_SETTING: {
                    final Intent intent = new Intent();
                    // Opens the system Wi-Fi picker by its action string so the user can choose
                    // the network by hand.
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                    break;
                }
                case BottomPromptDialog.OPEN_GPS: {
                    // Sends the user to the location settings page, since scanPrepare refuses to
                    // search while location is off.
                    final Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gpsIntent);
                    break;
                }
                // Below Android 12 this falls through into case OPNE_BLUE_CODE and tries to switch
                // Bluetooth on at once; from 12 on that needs the permission just requested, so
                // the switch waits for the next search.
                case PermissionPromptDialog.REQUEST_BLUE_PERMISSION_CODE:
                    PermissionInstans.getInstance().requestBluePermission(HomepageActivity.this);
                    // 申请权限后继续尝试打开蓝牙
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        break;
                    }
                case BottomPromptDialog.OPNE_BLUE_CODE: {
                    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null && !adapter.isEnabled()) {
                        // When enable() returns false, Android 13 and later ask through the system
                        // enable dialog with request code 10085; older versions do nothing further
                        // and the user retries the search.
                        if (!adapter.enable()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                final Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(btIntent, 10085);
                            }
                        }
                    }
                    break;
                }
                case GeneralDialog.GENERAL_DIALOG_OK: {
                    // OK on the storage prompt from showGoSettingPermissionDialog leads to the app
                    // details page.
                    goSettingPermission();
                }
                break;
            }
        }
    };

    public void registerReceiver() {
        // The filter must be registered before any device broadcast is expected, and the same
        // receiver is unregistered in onDestroy; from Android 8 the registration uses the
        // RECEIVER_NOT_EXPORTED flag.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_FIND_NOTIFY");
        filter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        filter.addAction("DEVICE_LOWER_BATTERY_NOTIFY");
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mWifiChangeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWifiChangeReceiver, filter);
        }
    }


    /**
     * Turns device broadcasts into UI state: a found device shows connecting, registration success
     * shows connected, going offline shows offline, a registration error shows a toast, and a
     * language change refreshes texts.
     */
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent inIntent) {
            String action = inIntent.getAction();
            LogWD.writeMsg(this, Log.VERBOSE, "WifiChangeReceiver onReceive() action = " + action);
            switch (action) {

                case "DEVICE_FIND_NOTIFY": // 发现设备
                    connectLoading();
                    break;

                case "DEVICE_REGIST_SUCCFUL_NOTIFY"://注册成功
                    connectSuss();
                    break;

                case "DEVICE_REGIST_ERROR_NOTIFY":
                    mHandler.removeMessages(WIFI_CONNECT_ERROR);
                    // Cancels the connecting timeout and toasts the numeric
                    // DEVICE_REGIST_ERROR_INFO extra, -1 when absent; the status text stays on
                    // connecting.
                    Toast.makeText(context, inIntent.getIntExtra("DEVICE_REGIST_ERROR_INFO", -1) + "", Toast.LENGTH_SHORT).show();
                    break;

                case "DEVICE_OFFLINE_NOTIFY":
                    offline(false);
                    break;

                case "LANGUAGE_CHANGE_NOTIFY":

                    mConnectWiFiDialog = null;

                    mLogoTitle.setText(Strings.getString(R.string.App_Logo_Title, HomepageActivity.this));
                    mAlbumTitle.setText(Strings.getString(R.string.App_Lable_Album, HomepageActivity.this));
                    mVersionTitle.setText(Strings.getString(R.string.App_Version, HomepageActivity.this));

                    // While online only the status text is refreshed; offline also resets the
                    // battery text to its placeholder.
                    if (CameraManager.getInstance().getDeviceOnlineStatus()) {
                        mWifiStatusTv.setText(Strings.getString(R.string.App_Connected, HomepageActivity.this));
                    } else {
                        mWifiStatusTv.setText(Strings.getString(R.string.App_Not_Connect, HomepageActivity.this));
                        mElectricityTv.setText(Strings.getString(R.string.App_Electricity, HomepageActivity.this) + "--%");
                    }

                    break;
            }

        }
    };

    private void showErrorDialog(int errCode) {
        String errString = "";
        if (errCode == 0 || errCode == 1 || errCode == 2 || errCode == 3) {
            errString = Strings.getString(R.string.License_Device_Illegal, this) + "\r\n\r\n" + "errCode: " + errCode;
        }

        if (mCameraDeviceInitializationErrorDialog == null) {
            mCameraDeviceInitializationErrorDialog = new CameraDeviceInitializationErrorDialog(this, R.style.wdDialog, errString, mHandler);
        } else {
            mCameraDeviceInitializationErrorDialog.reflashCode(errString);
        }
        mCameraDeviceInitializationErrorDialog.setCanceledOnTouchOutside(false);
        mCameraDeviceInitializationErrorDialog.show();
    }

    private void homeBtnClick() {

        // A non-zero CameraManager.mProgrammeType opens the camera screen straight away; zero
        // starts the scan-and-connect flow instead.
        if (CameraManager.mProgrammeType != 0) {
            MainFrameHandleInstance.getInstance().showCameraShowActivity(HomepageActivity.this);
        } else {
            // 弹框连接wifi
            scanPrepare();
        }
    }

    /**
     * Device found: closes the search dialog, shows connecting and restarts the 5000 ms
     * WIFI_CONNECT_ERROR timer, so a repeated find pushes the deadline back.
     */
    private void connectLoading() {
        Log.d("liusheng", "发现设备 连接中");
        isShowWifiDialog = false;
        if (mConnectWiFiDialog != null) {
            mConnectWiFiDialog.dismiss();
        }
        Log.d("liusheng", "连接中");
        mWifiStatusTv.setText(Strings.getString(R.string.App_Connecting, this));
        mHandler.removeMessages(WIFI_CONNECT_ERROR);
        mHandler.sendEmptyMessageDelayed(WIFI_CONNECT_ERROR, 5000);
    }

    /**
     * Device registered: closes both dialogs, cancels the connecting timer, restores the idle
     * camera look as searchEnd does, shows the SSID and model icon, and subscribes to battery
     * updates.
     */
    private void connectSuss() {
        Log.d("liusheng", "连接成功 上线");
        isShowWifiDialog = false;
        if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
            mConnectWiFiDialog.dismiss();
        }
        if (mCameraDeviceInitializationErrorDialog != null && mCameraDeviceInitializationErrorDialog.isShowing()) {
            mCameraDeviceInitializationErrorDialog.dismiss();
        }
        mHandler.removeMessages(WIFI_CONNECT_ERROR);
        mWifiStatusTv.setText(Strings.getString(R.string.App_Connected, HomepageActivity.this));
        String ssid = CameraManager.getInstance().getCurrentDeviceWifiSsid();
        mWifiSsidTv.setText(ssid);
        mCameraShow.setEnabled(true);
        mWifiDetailsRl.setEnabled(true);
        mWifiStatusView.setVisibility(View.GONE);
        mCameraShow.clearAnimation();
        mCameraShow.setAlpha(1f);

        setDeviceIconMode();

        CameraManager.getInstance().setOnBatteryAndChargingListener(this);

        if (isConnectByBlue) {
            MainFrameHandleInstance.getInstance().showCameraShowActivity(HomepageActivity.this);
        }
        // Reset after use so a later reconnect reported by broadcast alone does not open the
        // camera screen again.
        isConnectByBlue = false;
    }

    /**
     * Resets every device text to not connected, stops battery updates and cancels the connecting
     * timer. With isNofity true and no hint pending, a foreground app gets
     * SHOW_CONNECT_WIFI_DIALOG after 2000 ms when modelName is OnePlus or vivo and after 500 ms
     * otherwise; a background app only sets isShowWifiDialog.
     */
    private void offline(final boolean isNofity) {
        Log.d("liusheng", "设备离线处理");
        isConnectByBlue = false;
        mHandler.removeMessages(WIFI_CONNECT_ERROR);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.BATTERY_CHARGING, this);
        mWifiSsidTv.setText(Strings.getString(R.string.App_Not_Connect, this));
        mWifiStatusTv.setText(Strings.getString(R.string.App_Not_Connect, this));
        mElectricityTv.setText(Strings.getString(R.string.App_Electricity, this) + "--%");

        Glide.with(this).load(R.drawable.ic_device_mode_none).into(mDeviceModeIcon);
        if (isNofity) {
            if (!isShowWifiDialog) {
                if (UtilTools.isAppForeground(HomepageActivity.this)) {
                    LogWD.writeMsg(this, Log.VERBOSE, "在前台  直接显示弹窗");

                    if ("OnePlus".equals(WDApplication.getInstance().modelName) || "vivo".equals(WDApplication.getInstance().modelName)) {
                        // Removing first keeps at most one hint message queued.
                        mHandler.removeMessages(SHOW_CONNECT_WIFI_DIALOG);
                        mHandler.sendEmptyMessageDelayed(SHOW_CONNECT_WIFI_DIALOG, 2000);
                    } else {
                        mHandler.removeMessages(SHOW_CONNECT_WIFI_DIALOG);
                        mHandler.sendEmptyMessageDelayed(SHOW_CONNECT_WIFI_DIALOG, 500);
                    }
                } else {
                    LogWD.writeMsg(this, Log.VERBOSE, "在后台  等待onresume");
                    isShowWifiDialog = true;
                }
            }
        }
    }

    /**
     * Searching look: taps on the camera image and the Wi-Fi row are disabled and the image fades
     * between full and half opacity over 800 ms, reversing without end until searchEnd clears it.
     */
    void searchStart() {
        mCameraShow.setEnabled(false);
        mWifiDetailsRl.setEnabled(false);
        mWifiStatusView.setVisibility(View.VISIBLE);
        mWifiStatusView.setText(Strings.getString(R.string.App_Connect_Wifi_Searching, this));
        AlphaAnimation aa = new AlphaAnimation(1f, 0.5f);
        aa.setRepeatCount(Animation.INFINITE);
        aa.setRepeatMode(Animation.REVERSE);
        aa.setDuration(800);
        mCameraShow.startAnimation(aa);
    }

    /**
     * Undoes searchStart or blueAndWifiConnecting: re-enables both views, hides the status text,
     * stops the pulse, sets alpha back to 1, and stops the search dialog's timer when the dialog
     * exists.
     */
    private void searchEnd() {
        mCameraShow.setEnabled(true);
        mWifiDetailsRl.setEnabled(true);
        mWifiStatusView.setVisibility(View.GONE);
        mCameraShow.clearAnimation();
        mCameraShow.setAlpha(1f);
        if (mConnectWiFiDialog != null) {
            mConnectWiFiDialog.stopTimer();
        }
    }

    /**
     * Same pulsing look as searchStart but with the connecting text; it lasts from a device pick
     * until connectSuss, a failure path or a timeout calls searchEnd or restores the views.
     */
    private void blueAndWifiConnecting() {
        mCameraShow.setEnabled(false);
        mWifiDetailsRl.setEnabled(false);
        mWifiStatusView.setVisibility(View.VISIBLE);
        mWifiStatusView.setText(Strings.getString(R.string.App_Connect_Wifi_Connecting, this));
        AlphaAnimation aa = new AlphaAnimation(1f, 0.5f);
        aa.setRepeatCount(Animation.INFINITE);
        aa.setRepeatMode(Animation.REVERSE);
        aa.setDuration(800);
        mCameraShow.startAnimation(aa);
    }

    private void setDeviceIconMode() {
        // Picks the model icon from cached firmware info; when none is cached it asks the device,
        // and onOnAcceptFwInfoListener draws the icon when the reply arrives. Three product names
        // have their own icons; any other value, null included, gets the ear icon.
        CameraFirmInfo aoaDeviceFirmInfo = CameraManager.getInstance().getDeviceFirmInfo();
        if (aoaDeviceFirmInfo != null) {
            Log.d("liusheng", "aoaDeviceFirmInfo.getFwVersion(): " + aoaDeviceFirmInfo.getVersion());
            LogWD.writeMsg(this, 8, "aoaDeviceFirmInfo.getFwVersion(): " + aoaDeviceFirmInfo.getVersion());
            String product = aoaDeviceFirmInfo.getProduct();
            if ("XRH-BLACK".equals(product)) {
                Glide.with(this).load(R.drawable.ic_device_mode_blackhead).into(mDeviceModeIcon);
            } else if ("XRH-TASTE".equals(product)) {
                Glide.with(this).load(R.drawable.ic_device_mode_taste).into(mDeviceModeIcon);
            } else if ("BK7231U-XRH-C6".equals(product)) {
                Glide.with(this).load(R.drawable.ic_device_mode_oral).into(mDeviceModeIcon);
            } else {
                Glide.with(this).load(R.drawable.ic_device_mode_ear).into(mDeviceModeIcon);
            }
        } else {
            Log.d("liusheng", "开始发命令获取");
            CameraManager.getInstance().acceptFwInfo(this);
        }
    }

    @Override
    public void onOnAcceptFwInfoListener(boolean isSUC, final CameraFirmInfo cameraFirmInfo) {
        Log.d("liusheng", "获取型号结束 : " + cameraFirmInfo.getProduct());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String product = cameraFirmInfo.getProduct();
                if ("XRH-BLACK".equals(product)) {
                    Glide.with(HomepageActivity.this).load(R.drawable.ic_device_mode_blackhead).into(mDeviceModeIcon);
                } else if ("XRH-TASTE".equals(product)) {
                    Glide.with(HomepageActivity.this).load(R.drawable.ic_device_mode_taste).into(mDeviceModeIcon);
                } else if ("BK7231U-XRH-C6".equals(product)) {
                    Glide.with(HomepageActivity.this).load(R.drawable.ic_device_mode_oral).into(mDeviceModeIcon);
                } else {
                    Glide.with(HomepageActivity.this).load(R.drawable.ic_device_mode_ear).into(mDeviceModeIcon);
                }
            }
        });
    }

    private void showWifiDialogForWifiSsid() {
        String ssid = UtilTools.acceptCurrentWifiId2(HomepageActivity.this);
        LogWD.writeMsg(this, Log.VERBOSE, "获取到ssid为：" + ssid);
        if (!"CANNOT_GET_SSID".equals(ssid) && !TextUtils.isEmpty(ssid)) {
            // 能获取到ssid
            if (ssid.contains(Constant.CONNECT_WIFI_KEY1) || ssid.contains(Constant.CONNECT_WIFI_KEY2) || ssid.contains(Constant.CONNECT_WIFI_KEY3) || ssid.contains(Constant.CONNECT_WIFI_KEY4)) {
                // 符合设备的ssid name
            } else {
                // wifi 但是ssid不识别
                scanPrepare();
            }
        } else {
            // wifi但是ssid未知
            if ("192.168.1.101".equals(UtilTools.getWifiRouteIPAddress(this))) {
                // ip符合设备的ip
            } else {
                scanPrepare();
            }
        }
    }

    @Override
    public void onBatteryAndCharging(final float level, final boolean isUSBPlugged, final int mStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mElectricityTv.setText(Strings.getString(R.string.App_Electricity, HomepageActivity.this) + (int) level + "%");
            }
        });
    }

    /**
     * Lazily creates the Bluetooth list dialog; true shows it when hidden, false hides it when
     * shown, so repeated calls are harmless.
     */
    private void showBLueDialog(boolean connect) {
        if (blueListDialog == null) {
            blueListDialog = new BlueListDialog(this, mHandler);
        }
        if (connect) {
            if (!blueListDialog.isShowing()) {
                blueListDialog.show();
            }
        } else {
            if (blueListDialog.isShowing()) {
                blueListDialog.dismiss();
            }
        }
    }

    private void scanPrepare() {
        // Gate for every search: the first missing prerequisite shows one prompt and stops, its
        // button comes back to mHandler as a what code, and the user searches again. The order is
        // Bluetooth permission, Bluetooth switch, Wi-Fi, then location; a device without a
        // Bluetooth adapter skips the switch check.
        if (!PermissionInstans.getInstance().hasBluePermission(HomepageActivity.this)) {
            // 弹出权限授予弹框
            new PermissionPromptDialog(HomepageActivity.this, mHandler).show();
        } else {
            // 蓝牙开关判断
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && !adapter.isEnabled()) {
                new BottomPromptDialog(HomepageActivity.this, Strings.getString(R.string.Permission_Setting_Tip3, HomepageActivity.this), mHandler).show();
                return;
            }
            if (!WifiConnectUtils.getInstance().wifiIsEnabled()) {
                // 弹出打开wifi弹框
                new BottomPromptDialog(HomepageActivity.this, Strings.getString(R.string.Permission_Setting_Tip4, HomepageActivity.this), mHandler).show();
            } else if (!WifiConnectUtils.getInstance().isGpsOpen(HomepageActivity.this)) {
                // 弹出打开gps弹框
                new BottomPromptDialog(HomepageActivity.this, Strings.getString(R.string.Permission_Setting_Tip5, HomepageActivity.this), mHandler).show();
            } else {
                // 开始搜索
                if (blueListDialog != null) {
                    // Clears devices left in the reused dialog from an earlier search.
                    blueListDialog.clearList();
                }
                // The searching look, the Bluetooth scan and the search dialog start together;
                // dismissing the dialog stops the scan.
                searchStart();
                startScanBlue();
                showWifiSettingDialog();
            }
        }
    }

    private void startScanWifi() {
        WifiConnectUtils.getInstance().scanWifiList(this, 10000, "AiSee", new WifiConnectUtils.ScanWifiListListener() {
            @Override
            public void onScanWifiList(List<ScanResult> scanResultList) {
                Log.d("liusheng", "扫描到wifi设备列表: " + scanResultList.size());
                LogWD.writeMsg(this, 8, "扫描到wifi设备列表: " + scanResultList.size());
                searchEnd();
                if (!scanResultList.isEmpty()) {
                    if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
                        mConnectWiFiDialog.dismiss();
                    }

                    ScanResult result = null;
                    for (ScanResult tResult : scanResultList) {//优先连接有记录的wifi设备
                        String ssid = tResult.SSID;
                        if (spUtils.getBoolean(ssid, false)) {
                            result = tResult;
                            break;
                        }
                    }
                    if (result == null) {//连接未知设备
                        result = scanResultList.get(0);
                    }

                    BlueManager.getInstance().stopScanBlue();
                    WifiConnectUtils.getInstance().stopScanWifi(false);

                    DeviceBean bean = new DeviceBean();
                    bean.setSsid(result.SSID);
                    bean.setWifi(true);
                    bean.setScanResult(result);
                    mHandler.sendMessage(mHandler.obtainMessage(BlueListDialog.DEVICE_SELECT, bean));
                }
            }
        });
    }

    /**
     * Scans for Bluetooth devices named AiSee after stopping any earlier scan. The first notice
     * ends the search: from the list so far it picks a name marked in spUtils, else the first
     * entry, and posts it as DEVICE_SELECT. For example, with devices B then A where only A was
     * joined before, A is picked.
     */
    private void startScanBlue() {
        Log.d("liusheng", "startScanBlue");
        BlueManager.getInstance().stopScanBlue();
        BlueManager.getInstance().scanAllBlue2Name("AiSee", 10000, new ScanBlueDelegate() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void scanBlueNotice(final List<BleDevice> bleDevices, BleDevice bleDevice) {
                Log.d("liusheng", "扫描到蓝牙设备 : " + bleDevice.getBleName() + "  -----   " + bleDevice.getBleAddress());
                LogWD.writeMsg(this, 8, "扫描到蓝牙设备: " + bleDevice.getBleName() + "  -----   " + bleDevice.getBleAddress());
                searchEnd();
                if (!bleDevices.isEmpty()) {
                    if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
                        mConnectWiFiDialog.dismiss();
                    }

                    BleDevice device = null;
                    for (BleDevice tDevice: bleDevices) {//优先连接有记录的蓝牙设备
                        String ssid = tDevice.getBleName();
                        if (spUtils.getBoolean(ssid, false)) {
                            device = tDevice;
                            break;
                        }
                    }
                    if (device == null) {//连接未知设备
                        device = bleDevices.get(0);
                    }

                    // Scans are stopped here before the pick is posted and once more in the
                    // DEVICE_SELECT case.
                    BlueManager.getInstance().stopScanBlue();
                    WifiConnectUtils.getInstance().stopScanWifi(false);

                    DeviceBean bean = new DeviceBean();
                    bean.setSsid(device.getBleName());
                    bean.setBlue(true);
                    bean.setBleDevice(device);
                    mHandler.sendMessage(mHandler.obtainMessage(BlueListDialog.DEVICE_SELECT, bean));
                }
            }

            @Override
            public void scanBlueDelegate(BleDevice bleDevice) {

            }

            @Override
            public void onScanStop(List<BleDevice> bleDevices) {
                // A scan that stops or is cancelled without any notice just restores the idle
                // look.
                searchEnd();
            }

            @Override
            public void onScanCancel(List<BleDevice> bleDevices) {
                searchEnd();
            }
        });
    }

    private void loopScanBlue() {
        Log.d("liusheng", "loopScanBlue");
        BlueManager.getInstance().stopScanBlue();
        BlueManager.getInstance().scanAllBlue2Name("AiSee", 5000, new ScanBlueDelegate() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void scanBlueNotice(final List<BleDevice> bleDevices, BleDevice bleDevice) {

                Log.d("liusheng", "扫描到蓝牙设备 : " + bleDevice.getBleName());
                showBLueDialog(true);
                blueListDialog.addDevice(bleDevice);
            }

            @Override
            public void scanBlueDelegate(BleDevice bleDevice) {

            }

            @Override
            public void onScanStop(List<BleDevice> bleDevices) {
                if(CameraManager.getInstance().getDeviceOnlineStatus()) {
                    return;
                }
                runOnUiThread(() -> blueListDialog.reflashDevice(bleDevices));
                SystemClock.sleep(1000);
                loopScanBlue();
            }

            @Override
            public void onScanCancel(List<BleDevice> bleDevices) {

            }
        });
    }

    private void connWifi(final String ssid, String psw, String maxAddress) {
        // Joins the device network by name and MAC through WifiConnectUtils. On success the name
        // is marked in spUtils and a 5000 ms CHECK_CONNECT_WIFI_RESULT check is scheduled; on
        // failure the UI returns to idle and the Bluetooth list shows the failure.
        WifiConnectUtils.getInstance().connectWifi(ssid, maxAddress, psw, new WifiConnectUtils.ConnectWifiListener() {
            @Override
            public void onSuss() {
                Log.d("liusheng", "连接wifi成功 等待设备上线");
                // For a Bluetooth pick the key is the Bluetooth name, which is what startScanBlue
                // looks up on the next search.
                spUtils.putBoolean(ssid, true);
                mHandler.removeMessages(CHECK_CONNECT_WIFI_RESULT);
                // Removing first means a repeated success restarts the 5000 ms online check rather
                // than queueing two.
                mHandler.sendEmptyMessageDelayed(CHECK_CONNECT_WIFI_RESULT, 5000);
            }

            @Override
            public void onFailed() {
                Log.d("liusheng", "wifi连接失败");
                isConnectByBlue = false;
                // The idle look and the dialogs are restored through runOnUiThread so these views
                // are changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchEnd();
                        if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
                            mConnectWiFiDialog.dismiss();
                        }
                        showBLueDialog(true);
                        blueListDialog.connectFailed();
                    }
                });

            }
        });
    }

    private void initBle() {
        // Configures the BLE library with the application context: logging and exceptions on, no
        // auto-connect, repeated devices not filtered, 3 reconnect tries and at most one
        // connection. Both init results are only logged; nothing on this screen waits for them.
        Ble.options()
                .setLogBleEnable(true)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("AndroidBLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(false)//设置是否自动连接
                .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已经扫描到的不会再次扫描)
                .setConnectFailedRetryCount(3)//连接异常时（如蓝牙协议栈错误)，重新连接次数
                .setConnectTimeout(10 * 1000)//设置连接超时时长
                .setScanPeriod(5 * 1000)//设置扫描时长
                .setMaxConnectNum(1)//最大连接数量
                .create(WDApplication.getInstance().getApplicationContext(), new Ble.InitCallback() {
                    @Override
                    public void success() {
                        Log.d("liusheng", "blue 初始化成功");
                    }

                    @Override
                    public void failed(int failCode) {
                        Log.d("liusheng", "blue 初始化失败  " + failCode);
                    }
                });
    }
}
