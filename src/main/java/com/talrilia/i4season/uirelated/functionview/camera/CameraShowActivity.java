/*
 * Shows live preview frames from a connected device camera and handles photo capture, video
 * recording, album access and screen rotation. The device model name picks one of three
 * BaseCameraView subclasses. The activity takes all its buttons and image views from that view and
 * routes their clicks to onClick. Frames, recording ticks, capture results and hardware key
 * presses are all posted to mHandler, which updates views on the main thread. A non-null timer
 * marks a running recording: it blocks back navigation and auto-rotation, and leaving the screen
 * stops the recording. Save and browse actions first go through checkPermission. A broadcast
 * receiver closes the screen when the device goes offline or the Wi-Fi network differs from the
 * one read at creation.
 */
package com.talrilia.i4season.uirelated.functionview.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.permissionmanage.PermissionInstans;
import com.talrilia.i4season.uirelated.functionview.camera.view.BaseCameraView;
import com.talrilia.i4season.uirelated.functionview.camera.view.BlackInstrumentView;
import com.talrilia.i4season.uirelated.functionview.camera.view.GyroscopeView;
import com.talrilia.i4season.uirelated.functionview.camera.view.ScalingView;
import com.talrilia.i4season.uirelated.functionview.permission.GuidePermissionForStorageActivity;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.FunctionSwitch;
import com.talrilia.i4season.uirelated.otherabout.dialog.GeneralDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.VideoUtils;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.talrilia.i4season.uirelated.otherabout.view.TransformativeImageView2;

import java.util.Timer;
import java.util.TimerTask;

/**
 *                  预览界面
 * */
public class CameraShowActivity extends AppCompatActivity
        implements
        CameraEventObserver.OnAcceptBitmapListener,
        View.OnClickListener,
        CameraEventObserver.OnTakePhotoOrRecoderListener,
        CameraEventObserver.OnKeyPhotoOrRecoderListener,
        CameraEventObserver.OnKeyZoomListener{

    /**
     * Holds the saved flags "STORAGE_PERMISSION_TAG" and "SYSTEM_CAMERA_PERMISSION_TAG". When a
     * flag is set, the user is sent to the settings dialog instead of being asked again. It is
     * created in initData, so checkPermission relies on onCreate having run.
     */
    private SpUtils spUtils;

    protected ImageView mBackBtn;
    //预览图片，设备端传输过来的图片
    private Bitmap mBitmap;

    // 是否已经停止过
    private boolean ISSTOP = false;
    //保存设备wifi的id
    private String mWIFISSID;

    /**
     * Chosen once in initChildView. Every view field below is read from it by setViewParameter,
     * and those fields are read again after each orientation switch.
     */
    private BaseCameraView mBaseCameraView;

    /**
     * Can be null when the chosen view has no album button, which is why start/stopRecoderUI check
     * it before use.
     */
    private ImageView mPhotoAlbum;
    private ImageView mTakePhotoBtn;
    private ImageView mTakeRecoderBtn;

    /**
     * The visibility of this button decides whether initListener installs the sensor-driven
     * orientation listener.
     */
    protected ImageView mScreeBtn;
    protected ImageView mScreenLock;

    /**
     * Receives each incoming frame through the REFLASH_IMAGE_SHOW message.
     */
    private ImageView mCameraShow;

    //录制视频 录制时间显示
    private TextView mTakeVideoTime;
    /**
     * Single-lens timer container. Double-lens mode shows the separate text and dot fields below
     * instead.
     */
    private ViewGroup mTakeVideoTimeRl;

    //录制视频 录制时间显示  录制点
    private View mTakeVideoTimeDot;

    //双镜头模式 录制时间显示
    private TextView mDoubleLensTakeVideoTime;

    //双镜头模式 录制时间显示  录制点
    private View mDoubleLensTakeVideoTimeDot;

    /**
     * Layout container that the selected camera view is added into.
     */
    private RelativeLayout mContainerView;

    //显示的方向改变 监听
    private OrientationEventListener mOrientationListener;
    /**
     * Last angle snapped to 0, 90, 180 or 270, or -1 when the sensor reading is unknown. It starts
     * at 0. phoneAutoRotate compares it with its previous value to detect a turn.
     */
    private int mOrientation;

    //录制视频计时器
    private Timer timer;
    /**
     * Message codes handled by mHandler. TAKE_PHOTO_VIDEO_END carries a Boolean result,
     * TAKE_VIDEO_REFLASH_TIME carries elapsed seconds as an Integer, and REFLASH_IMAGE_SHOW
     * carries a Bitmap.
     */
    public final static int TAKE_PHOTO_VIDEO_END = 2;
    public final static int TAKE_VIDEO_REFLASH_TIME = 1;
    public final static int REFLASH_IMAGE_SHOW = 100;
    /**
     * Codes posted by the device key callbacks, so the chosen action runs on the handler's thread
     * rather than the caller's.
     */
    public final static int KEY_DOWN_TO_PHOTO = 250;
    public final static int KEY_DOWN_TO_VIDEO = 251;
    public final static int KEY_DOWN_TO_ZOOM = 252;
    //没有系统相机权限时, 发送该消息请求权限
    public final static int NOT_SYSTEM_CAMERA_PERMISSION = 0x63;

    /**
     * Action codes passed to checkPermission. They are reused as startActivityForResult request
     * codes, so onActivityResult can resume the same action after the guide page returns.
     */
    public final static int TAKE_PHOTO_MODEL = 0x70;
    public final static int TAKE_VIDEO_MODEL = 0x71;
    public final static int SHOW_ALBUM_MODEL = 0x72;
    /**
     * 录像时 点闪烁的动画
     */
    private Animation alphaAnimation;

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity.
     * Overriding dispatchMessage handles every message directly. Timer ticks, frames and result
     * callbacks all arrive here, so view updates happen on one thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                // The frame is also kept in mBitmap, so takePhoto can save the latest frame and
                // setViewParameter can redraw it after a rotation.
                case REFLASH_IMAGE_SHOW:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mBitmap = bitmap;
                    // A GyroscopeView also receives the bitmap and bumps its static SHOW_NUM
                    // counter before the image view is updated.
                    if(mBaseCameraView instanceof GyroscopeView){
                        GyroscopeView.SHOW_NUM ++;
                        ((GyroscopeView)mBaseCameraView).setmBitmap(mBitmap);
                        mCameraShow.setImageBitmap(bitmap);
                    }else {
                        mCameraShow.setImageBitmap(bitmap);
                    }
                    break;

                // Converts seconds to milliseconds before formatting, e.g. 75 becomes 75000. The
                // double-lens layout uses timeToStr2 and its own text field; other layouts use
                // timeToStr.
                case TAKE_VIDEO_REFLASH_TIME:
                    int time = (int) msg.obj;
                    if(mBaseCameraView.isDoubleLensModel() ){
                        String timeStr = VideoUtils.timeToStr2( time * 1000);
                        mDoubleLensTakeVideoTime.setText(timeStr);
                    }else{
                        String timeStr = VideoUtils.timeToStr( time * 1000);
                        mTakeVideoTime.setText(timeStr);
                    }
                    break;
                // Shows a success or failure toast for the finished photo or video.
                case TAKE_PHOTO_VIDEO_END:
                    boolean isSuss = (boolean) msg.obj;
                    UtilTools.showResultToast(CameraShowActivity.this,isSuss);
                    break;

                // While a recording runs (timer non-null), the photo key acts as the record
                // toggle, so pressing it stops the recording instead of taking a photo.
                case KEY_DOWN_TO_PHOTO:
                    if(null == timer){
                        checkPermission(TAKE_PHOTO_MODEL);
                    }else {
                        checkPermission(TAKE_VIDEO_MODEL);
                    }
                    break;
                // Sent by both the record-begin and record-end key callbacks. The current timer
                // state, not the key event, decides whether takeVideo starts or stops.
                case KEY_DOWN_TO_VIDEO:
                    checkPermission(TAKE_VIDEO_MODEL);
                    break;
                // GeneralDialog posts this code through mHandler when its confirm button is
                // pressed. The app settings page then opens under currentGoSettingCode.
                case GeneralDialog.GENERAL_DIALOG_OK://对话框确定按钮
                    goSettingPermission();
                    break;
                // getSystemCameraPermission decides between the settings dialog and a runtime
                // permission request.
                case NOT_SYSTEM_CAMERA_PERMISSION:
                    getSystemCameraPermission();
                    break;
            }
        }
    };


    /**
     * The order matters. initView finds the container that initChildView adds into. initData
     * creates spUtils and the camera view, and sets mScreeBtn, which initListener checks. The
     * receiver is registered last because it compares against mWIFISSID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_showpage);

        SystemUtil.setStatusBarColor3(this);
        //录像动画
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);

        initView();
        initData();
        initListener();

        // The receiver stays registered until onDestroy unregisters it.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(ISSTOP){
            switch (CameraManager.mProgrammeType){
            }
        }
    }

    /**
     * Forwards the resume to the camera view, if one has been created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mBaseCameraView != null){
            mBaseCameraView.onResume();
        }
    }

    /**
     * Leaving the screen during a recording calls takeVideo. Because timer is non-null, it takes
     * the stop branch, restoring the UI and stopping the device recording.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(null != timer ){
            takeVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records that the activity has been stopped at least once; onStart reads this flag.
        ISSTOP = true;
        switch (CameraManager.mProgrammeType){
        }
    }

    /**
     * Resets static values shared with other classes (scale flag, rotation angle, image scale
     * factor, landscape flag, zoom ratio), so the next preview starts from defaults.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.BITMAP_IS_SCALE = false;
        Constant.ROTATE_ANGLE = 0;
        unregisterReceiver(mRegisterBoadcastReceiver);
        if(null != mOrientationListener){
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        TransformativeImageView2.INIT_SCALE_FACTOR = 1;
        TransformativeImageView2.IS_LAND_SCREEN = false;

        // Removes this activity from CameraManager's observer lists for each event type.
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.SHOW_BITMAP,this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.TAKE_PHOTO_RECODER,this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.FW_INFO,this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.KEY_PHOTO_RECODER,this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.KEY_ZOOM,this);


        if(null != mBaseCameraView){
            mBaseCameraView.onDestory();
        }

        Constant.CAMERASHOW_IS_SCREEN = false;
        FunctionSwitch.zooRratios = 1;
    }

    /**
     * The back key is always consumed. It closes the screen only when the camera view is missing
     * or not locked, and backHandler also refuses while recording. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK://返回键
                if(mBaseCameraView == null || !mBaseCameraView.ismIsLock()){
                    backHandler();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 这个方法就是设置屏幕的亮度，取值为 0~1.0
     */
    private void setScreenBrightness() {
        // Sets a window-only brightness override of 0.8 on the 0 to 1.0 scale.
        LogWD.writeMsg(this, 32768, "setScreenBrightness()");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.8f;
        getWindow().setAttributes(lp);
    }



    /**
     * 初始化view
     */
    private void initView(){
        // The container must be found before initChildView adds the camera view into it.
        mContainerView = (RelativeLayout) findViewById(R.id.app_content_view);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        spUtils = new SpUtils(this);
        // The SSID is read once here. OfflineRegisterReceiver compares every later Wi-Fi event
        // against this value.
        mWIFISSID = UtilTools.acceptCurrentWifiId(CameraShowActivity.this);
        LogWD.writeMsg(this, 32768, "mWIFISSID : " + mWIFISSID);
        // The model name reported by CameraManager selects the view class in initChildView.
        String deviceModelName = CameraManager.getInstance().getDeviceModelName();
        initChildView(deviceModelName);

    }

    /**
     * 根据设备，施行不同的画面处理
     */
    private void initChildView(String deviceModelName) {
        // Three model names map to BlackInstrumentView and one maps to ScalingView. Any other
        // name, including null, falls back to GyroscopeView; calling equals on the literal keeps
        // null from throwing.
        if("XRH-BLACK".equals(deviceModelName) ||
                "XRH-TASTE".equals(deviceModelName)|| "XRH-TOOTH".equals(deviceModelName) ){
            mBaseCameraView = new BlackInstrumentView(this,mHandler);
        }else if("BK7231U-XRH-C6".equals(deviceModelName)){
            mBaseCameraView = new ScalingView(this,mHandler);
        }else {
            mBaseCameraView = new GyroscopeView(this,mHandler);
        }

        // The camera view must be attached before setViewParameter takes its child views.
        mContainerView.addView(mBaseCameraView);

        setViewParameter();
    }

    /**
     * 初始化view
     */
    private void setViewParameter(){
        // Called at creation and again after every orientation switch. The camera view's
        // changeLandOrPortrait runs first, so every reference is read again here rather than
        // cached.
        mBackBtn = mBaseCameraView.getmBackBtn();
        mScreeBtn = mBaseCameraView.getmScreeBtn();
        mScreenLock = mBaseCameraView.getmScreenLock();
        mCameraShow = mBaseCameraView.getmCameraShow();

        mTakeVideoTimeRl = mBaseCameraView.getmTakeVideoTimeRl();
        mTakeVideoTime = mBaseCameraView.getmTakeVideoTime();
        mTakeVideoTimeDot = mBaseCameraView.getmTakeVideoTimeDot();

        mTakePhotoBtn = mBaseCameraView.getmTakePhoto();
        mTakeRecoderBtn = mBaseCameraView.getmTakeRecord();
        mPhotoAlbum = mBaseCameraView.getmPhotoAlbum();

        mDoubleLensTakeVideoTime = mBaseCameraView.getmDoubleLensTakeVideoTime();
        mDoubleLensTakeVideoTimeDot = mBaseCameraView.getmDoubleLensTakeVideoTimeDot();


        // Redraws the last received frame, so the preview is not blank after a rotation while it
        // waits for the next frame.
        if(null != mBitmap){
            mCameraShow.setImageBitmap(mBitmap);
        }

        // setOnclickListener skips null views, so a layout that lacks one of these controls is
        // allowed. onClick dispatches on the view id.
        setOnclickListener(mBackBtn);
        setOnclickListener(mScreeBtn);
        setOnclickListener(mTakePhotoBtn);
        setOnclickListener(mTakeRecoderBtn);
        setOnclickListener(mPhotoAlbum);
        setOnclickListener(mBaseCameraView.getmAlbumRl());
        setOnclickListener(mBaseCameraView.getmAlbum());

        setOnclickListener(mBaseCameraView.getmDoubleLensTakePhoto());
        setOnclickListener(mBaseCameraView.getmDoubleLensTakeVideo());

    }

    /**
     * 初始化监听
     */
    private void initListener(){

        // Runs from onCreate and after every orientation switch, so the CameraManager listeners
        // are set again each time.
        CameraManager.getInstance().setOnAcceptBitmapListener(this);

        //监听屏幕方向变化，自动旋转
        if(null != mScreeBtn && mScreeBtn.getVisibility()== View.VISIBLE){
            // Disables the old listener before replacing it, so repeated calls do not leave
            // several sensor listeners enabled.
            if(null != mOrientationListener){
                mOrientationListener.disable();
                mOrientationListener = null;
            }


            // Sensor readings are passed to phoneAutoRotate, which filters and snaps them.
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    phoneAutoRotate(orientation);
                }
            };
            mOrientationListener.enable();
        }

        //拍照录像按钮监听
        CameraManager.getInstance().setOnOnKeyPhotoOrRecoderListener(this);

        // 放大 缩小监听
        CameraManager.getInstance().setOnOnKeyZoomListener(this);
    }

    /**
     * 设置监听
     */
    public void setOnclickListener(View view){
        // Null-safe, so callers can pass controls that the current camera view does not provide.
        if(null != view){
            view.setOnClickListener(this );
        }
    }
    


    /**
     * 手机自动转屏
     */
    private void phoneAutoRotate(int orientation) {
        // No rotation while finishing, while recording, while Constant.CAMERASHOW_IS_SCREEN is
        // set, or while a GyroscopeView reports preview. These cases return before mOrientation is
        // updated.
        if(isFinishing() || null != timer || Constant.CAMERASHOW_IS_SCREEN || (mBaseCameraView instanceof GyroscopeView && ((GyroscopeView)mBaseCameraView).isPreview())){
            return;
        }

        int mOldOrientation = mOrientation;
        // An unknown reading sets -1 and returns. The next known reading then always differs from
        // -1 and triggers a switch.
        if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = -1;
            return;
        }
        // Angles snap only inside ±10° windows. For example, 355 becomes 0 and 85 becomes 90,
        // while 45 or 135 leave mOrientation unchanged. This keeps the screen from flipping back
        // and forth near the boundaries.
        if ((orientation > 350 || orientation < 10)) {
            mOrientation = 0;
        } else if (orientation > 80 && orientation < 100) {
            mOrientation = 90;
        } else if (orientation > 170 && orientation < 190) {
            mOrientation = 180;
        } else if (orientation > 260 && orientation < 280) {
            mOrientation = 270;
        }

        // When system auto-rotate is off, the method returns after mOrientation is updated. When
        // the setting is missing, the exception is caught and rotation continues as if it were on.
        try {
            // 判断自动旋转是否打开
            int flag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (flag == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Acts only on a snapped change. The requested orientation is released first, then
        // changeLandOrPortrait(true) requests the new one.
        if(mOldOrientation != mOrientation){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            changeLandOrPortrait(true);
        }
    }

    /**
     * Debounce state for onClick: a click counts only if at least 500 ms have passed since the
     * last accepted click.
     */
    long lastClickTime;// 上次点击时间
    long clickIntervalTime = 500;
    @Override
    public void onClick(View v) {
        // Example: accepted clicks at 1000 ms and 1300 ms. The second is ignored because 300 <
        // 500; a click at 1500 ms would be accepted.
        if (System.currentTimeMillis() - lastClickTime >= clickIntervalTime) {// 防止重复点击
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.camera_back:
                case R.id.camerashow_back:
                    backHandler();
                    break;

                case R.id.camera_changescreen:
                    changeLandOrPortrait(false);
                    break;

                case R.id.camera_photo_album:
                case R.id.album_model_img:
                case R.id.camerashow_album_rl:
                    checkPermission(SHOW_ALBUM_MODEL);
                    break;

                case R.id.camera_take_photo:
                case R.id.double_lens_model_take_photo:
                    checkPermission(TAKE_PHOTO_MODEL);
                    break;

                // A single capture button whose action depends on the camera view's current mode:
                // photo when isTakePhoto is true, otherwise the record toggle.
                case R.id.camerashow_take_photo:
                    if(mBaseCameraView.isTakePhoto()){
                        checkPermission(TAKE_PHOTO_MODEL);
                    }else{
                        checkPermission(TAKE_VIDEO_MODEL);
                    }
                    break;

                case R.id.camera_take_record:
                case R.id.double_lens_model_take_video:
                    checkPermission(TAKE_VIDEO_MODEL);
                    break;

            }
        }
    }

    /**
     * 设备拍照
     */
    private void takePhoto() {
        // Saves the latest frame held in mBitmap and passes this activity, which implements the
        // result callback; the outcome comes back through onTakePhotoOrRecoderListener.
        CameraManager.getInstance().takePhoto(mBitmap,this);
    }

    /**
     *  设备录像 开关
     */
    private void takeVideo() {
        // timer is the recording flag: null means idle, so recording starts; non-null means
        // recording, so it stops. The UI call runs first because startRecoderUI creates the timer
        // and stopRecoderUI clears it.
        if(null == timer ){
            //开始录像
            startRecoderUI();
            CameraManager.getInstance().startVideoRecoder();
        }else{
            //结束录像
            stopRecoderUI();
            CameraManager.getInstance().stopVideoRecoder(this);
        }
    }


    /**
     * 返回主界面
     */
    private void backHandler(){
        // Back is ignored while recording, so a recording cannot be left running without its UI.
        if(null == timer){
            finish();
        }
    }

    /**************************
     *
     *           切换横竖屏幕
     *
     * ****************************/
    /**
     * 横竖屏切换
     * @param isAutoChange 是否是自动切换的
     */
    public void changeLandOrPortrait(boolean isAutoChange){

        // The sensor path maps 270 to landscape and 90 to reverse landscape. Both 0 and 180 map to
        // normal portrait, not reverse portrait.
        if(isAutoChange){
            switch (mOrientation){
                case 270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mBaseCameraView.changeLandOrPortrait(true);
                    break;
                case 90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    mBaseCameraView.changeLandOrPortrait(true);
                    break;

                case 180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mBaseCameraView.changeLandOrPortrait(false);
                    break;
                case 0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mBaseCameraView.changeLandOrPortrait(false);
                    break;
            }
        }else{
            // The manual button toggles by the current configuration: portrait becomes landscape,
            // and anything else becomes portrait.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 切换为横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mBaseCameraView.changeLandOrPortrait(true);
            } else{
                //切换为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mBaseCameraView.changeLandOrPortrait(false);
            }
        }
        // The camera view has just been told to change layout, so view references and listeners
        // are set up again for it.
        setViewParameter();
        initListener();
    }

    /*************************
     *
     *              拍照 录像
     *
     * * ********************************/

    /**
     * 录像开始时的界面
     */
    private void startRecoderUI(){
        // The task first runs after 1000 ms, then every 1000 ms, on the Timer's own thread, and
        // posts each count to mHandler. Photo and album buttons are disabled while recording.
        timer = new Timer();
        timer.schedule(new ReflashTimerTask(), 1000, 1000);
        if(null != mPhotoAlbum){
            mPhotoAlbum.setEnabled(false);
        }
        mTakePhotoBtn.setEnabled(false);
        mBaseCameraView.startRecoderUI();
        // Double-lens layouts use their own timer text and dot; other layouts show the single-lens
        // container. The dot blinks with alphaAnimation.
        if(mBaseCameraView.isDoubleLensModel()){
            mDoubleLensTakeVideoTime.setVisibility(View.VISIBLE);
            mDoubleLensTakeVideoTimeDot.setVisibility(View.VISIBLE);
            mDoubleLensTakeVideoTimeDot.startAnimation(alphaAnimation);
        }else{
            mTakeVideoTimeRl.setVisibility(View.VISIBLE);
            mTakeVideoTimeDot.startAnimation(alphaAnimation);
        }
    }

    /**
     * 录像结束时的界面
     */
    private void stopRecoderUI(){
        // Reverses startRecoderUI. Cancelling and nulling timer ends the recording state that
        // takeVideo, backHandler, phoneAutoRotate and the photo key check.
        if(null != mPhotoAlbum){
            mPhotoAlbum.setEnabled(true);
        }
        mTakePhotoBtn.setEnabled(true);
        mBaseCameraView.stopRecoderUI();
        if(mBaseCameraView.isDoubleLensModel()){
            mDoubleLensTakeVideoTimeDot.clearAnimation();
            mDoubleLensTakeVideoTime.setVisibility(View.INVISIBLE);
            mDoubleLensTakeVideoTimeDot.setVisibility(View.INVISIBLE);
        }else{
            mTakeVideoTimeRl.setVisibility(View.GONE);
            mTakeVideoTimeDot.clearAnimation();
        }
        if(null != timer){
            timer.cancel();
            timer = null;
        }
        //录制时间归零
        Message message = Message.obtain();
        // Posts 0 seconds through the normal tick path, so the timer text resets using the same
        // formatting.
        message.obj = 0;
        message.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(message);
    }

    /**
     * 录制时间显示
     */
    private class ReflashTimerTask extends TimerTask {
        /**
         * Each recording schedules a new task, so the count restarts at 0. After three runs the
         * display reads 3 seconds.
         */
        private int mRecoderTime = 0;
        /**
         * Runs on the Timer thread, so it touches no views and only posts a message.
         */
        public void run() {
            mRecoderTime++;
            Message message = Message.obtain();
            message.obj = mRecoderTime;
            message.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(message);
        }

    }



    /**
     * Device key callbacks are ignored unless this activity is on top. The action is posted to
     * mHandler so permission checks and UI changes run on its thread.
     */
    @Override
    public void onKeyTakePhoto() {
        if(!UtilTools.checkActivityIsOnTop(CameraShowActivity.this,CameraShowActivity.class.getName())){
            return;
        }
        mHandler.sendEmptyMessage(KEY_DOWN_TO_PHOTO);
    }

    /**
     * Begin and end both post the same toggle code; see KEY_DOWN_TO_VIDEO in the handler.
     */
    @Override
    public void onKeyRecoderBegin() {
        if(!UtilTools.checkActivityIsOnTop(CameraShowActivity.this,CameraShowActivity.class.getName())){
            return;
        }
        mHandler.sendEmptyMessage(KEY_DOWN_TO_VIDEO);
    }


    @Override
    public void onKeyRecoderEnd() {
        if(!UtilTools.checkActivityIsOnTop(CameraShowActivity.this,CameraShowActivity.class.getName())){
            return;
        }
        mHandler.sendEmptyMessage(KEY_DOWN_TO_VIDEO);
    }

    /**
     * Cycles the zoom ratio 1.0 → 0.75 → 0.5 → 1.0. Any other value is left unchanged. Exact float
     * comparison matches because all three values are exactly representable.
     */
    @Override
    public void onKeyZoom(boolean isZoomIn) {
        if(!UtilTools.checkActivityIsOnTop(CameraShowActivity.this,CameraShowActivity.class.getName())){
            return;
        }
        mHandler.sendEmptyMessage(KEY_DOWN_TO_ZOOM);
        if(FunctionSwitch.zooRratios == 1.0f){
            FunctionSwitch.zooRratios = 0.75f;
        }else if (FunctionSwitch.zooRratios == 0.75f){
            FunctionSwitch.zooRratios = 0.5f;
        }else if (FunctionSwitch.zooRratios == 0.5f){
            FunctionSwitch.zooRratios = 1.0f;
        }
    }

    /**
     * Wraps each frame in a message, so the image view is updated on mHandler's thread.
     */
    @Override
    public void onAcceptBitmap(Bitmap bitmap) {
        Message message = Message.obtain();
        message.obj = bitmap;
        message.what = REFLASH_IMAGE_SHOW;
        mHandler.sendMessage(message);
    }

    /**
     *  拍照录像结果回调
     *
     * */

    @Override
    public void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath,int takeType) {
        LogWD.writeMsg(this, 2,"isSuccessful：" + " = " + isSuccessful + "   savePath：" + " = " + savePath + "   takeType：" + " = " + takeType);
        // obtainMessage boxes the boolean as a Boolean object, which the handler casts back for
        // the toast.
        mHandler.sendMessage(mHandler.obtainMessage(TAKE_PHOTO_VIDEO_END, isSuccessful));
    }



    /*******************************************
     *
     *                广播接收
     *
     * *******************************************/

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;



    /**
     * Listens for two custom action strings plus three Wi-Fi state actions. On API levels at or
     * above O it passes the RECEIVER_EXPORTED flag.
     */
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("ONLINE_BURNING_SUSS");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mRegisterBoadcastReceiver,intentFilter,Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(mRegisterBoadcastReceiver,intentFilter);
        }



    }


    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs every received action before acting on it.
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action){
                // Device offline: the preview screen closes.
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    // On any of the three Wi-Fi events, the current SSID is read again. If it
                    // differs from the one read in initData, the screen closes; for example, the
                    // phone rejoining a different network ends the preview.
                    String currentWifiId = UtilTools.acceptCurrentWifiId(CameraShowActivity.this);
                    LogWD.writeMsg(this, 8, "mWIFISSID ：" + mWIFISSID + "  currentWifiId: " + currentWifiId);
                    if(!mWIFISSID.equals(currentWifiId)){
                        LogWD.writeMsg(this, 8, "wifi切换 掉线");
                        finish();
                    }

                    break;
            }

        }
    }


    //------------------------  动态请求权限返回  START ------------------

    //申请权限及页面到设置界面STAR

    /**
     * 检测存储权限
     * @param code 拍照，录像，相册
     */
    private void checkPermission(int code) {
        // With storage permission, the action runs immediately. Without it, a set
        // STORAGE_PERMISSION_TAG leads to the settings dialog; otherwise the guide page opens with
        // the action code as its request code.
        if(PermissionInstans.getInstance().isHavaStoragePermission(this)){
            if(code == TAKE_PHOTO_MODEL){
                takePhoto();
            }else if(code == TAKE_VIDEO_MODEL){
                takeVideo();
            }else if(code == SHOW_ALBUM_MODEL){
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this);
            }
            return;
        }else {
            if(spUtils.getBoolean("STORAGE_PERMISSION_TAG",false)){
                showGoSettingPermissionDialog(R.string.App_Permission_Title );
            }else {
                showGuidePermission(code);
            }
        }
    }

    /**
     * The request code equals the action code, so onActivityResult can run the same photo, video
     * or album action once permission is granted.
     */
    private void showGuidePermission(int code){
        Intent intent = new Intent();
        intent.setClass(this,GuidePermissionForStorageActivity.class);
        intent.putExtra("isFirst",false);
        this.startActivityForResult(intent,code);
    }

    /**
     * 显示去设置activity权限
     */
    private void showGoSettingPermissionDialog(int dialogTitleId) {
        // Chooses the request code the settings screen will return with: 12345 for storage, 132
        // for system camera. Other titles keep the previous code. The dialog gets mHandler, so its
        // confirm button posts GENERAL_DIALOG_OK.
        if(dialogTitleId == R.string.App_Permission_Title){
            currentGoSettingCode = 12345;
        }else if(dialogTitleId == R.string.App_System_Camera_Permission_Title_Android){
            currentGoSettingCode = 132;
        }
        GeneralDialog dialog = new GeneralDialog(this, mHandler,dialogTitleId);
        dialog.show();
        dialog.setButtonText(R.string.App_Go_Setting,R.string.App_Button_Cancel);
    }

    /**
     * Request code used by goSettingPermission. onActivityResult checks it to decide which
     * permission to re-check.
     */
    private int currentGoSettingCode;

    /**
     * 跳转到设置界面
     */
    private void goSettingPermission() {
        // Opens this app's detail page in system settings, built from the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, currentGoSettingCode);
    }
    //申请权限及页面到设置界面END

    /**
     * 最后权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 134. If camera permission is now granted, the camera view is
        // notified. If it is denied and no rationale may be shown, which is Android's "don't ask
        // again" state, the flag is saved so the next attempt goes to the settings dialog.
        if(requestCode == 134){
            if(PermissionInstans.getInstance().isHavaSystemCameraPermission(this)){
                if(mBaseCameraView != null){
                    mBaseCameraView.getSystemCameraPermissionEnd();
                }
            }else {
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                    spUtils.putBoolean("SYSTEM_CAMERA_PERMISSION_TAG",true);
                }
            }
        }
    }

    /**
     * 权限申请返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //存储权限引导页返回
        if (resultCode == GuidePermissionForStorageActivity.STORAGE_PERMISSION_CODE) {
            // The guide page returned with its own result code. If storage is now granted, the
            // action encoded in requestCode runs; if not, nothing happens. Either way the method
            // returns here.
            if(PermissionInstans.getInstance().isHavaStoragePermission(this) ){
                if(requestCode == TAKE_PHOTO_MODEL){
                    takePhoto();
                }else if(requestCode == TAKE_VIDEO_MODEL){
                    takeVideo();
                }else if(requestCode == SHOW_ALBUM_MODEL){
                    MainFrameHandleInstance.getInstance().showAlbumListActivity(this);
                }
            }
            return;
        }

        // Returning from the settings screen gives RESULT_CANCELED. The permission is re-checked:
        // if it is now granted the tag is cleared; if not, the dialog is shown again.
        if(resultCode == RESULT_CANCELED){
            if(requestCode == 12345){ //从设置界面手动授予存储权限返回
                if(PermissionInstans.getInstance().isHavaStoragePermission(this)){
                    spUtils.putBoolean("STORAGE_PERMISSION_TAG",false);
                    return;
                }
                showGoSettingPermissionDialog(R.string.App_Permission_Title);
            }else if(requestCode == 132){
                if(PermissionInstans.getInstance().isHavaSystemCameraPermission(this)){
                    spUtils.putBoolean("SYSTEM_CAMERA_PERMISSION_TAG",false);
                    if(mBaseCameraView != null){
                        mBaseCameraView.getSystemCameraPermissionEnd();
                    }
                }else {
                    showGoSettingPermissionDialog(R.string.App_System_Camera_Permission_Title_Android);
                }
            }
        }
    }

    /**
     * 请求权限
     */
    private void getSystemCameraPermission() {
        // A set flag means an earlier denial could no longer be asked about, so the settings
        // dialog is shown. Otherwise the runtime request goes out, and its result arrives in
        // onRequestPermissionsResult.
        if(spUtils.getBoolean("SYSTEM_CAMERA_PERMISSION_TAG",false)){
            showGoSettingPermissionDialog(R.string.App_System_Camera_Permission_Title_Android);
        }else{
            PermissionInstans.getInstance().requestCameraPermission(this);
        }
    }

    //------------------------  动态请求权限返回  END ------------------

}
