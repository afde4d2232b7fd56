/*
 * Drives a camera screen that shows a stream from an external camera device and, in one mode, a
 * second preview from the phone's own camera through the camera2 API. The constructor inflates the
 * layout and fills labels from the shared camera manager's state. It then wires clicks, the zoom
 * slider and a device-status listener to this view. Delayed or cross-thread UI work goes through
 * mHandler as messages: battery refreshes, slider auto-hide, lens choices from the popup and
 * camera-open failures. cameraModelChange picks one of three modes; mode 3 waits for the texture
 * view's surface, sizes the outputs, opens the phone camera and starts a repeating preview, the
 * other modes pause that preview, and onDestory closes the device.
 */
package com.talrilia.i4season.uirelated.functionview.camera.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.otherabout.FunctionSwitch;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.ChangeLensPopupWindom2;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.talrilia.i4season.uirelated.otherabout.view.AutoFitTextureView;
import com.talrilia.i4season.uirelated.otherabout.view.VerticalSeekBar;
import com.jni.WifiCameraApi;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The view is its own listener for clicks, both slider types, touch, long-click and device-status
 * callbacks, so each handler below tells events apart by view id or slider type.
 */
public class ScalingView extends BaseCameraView implements View.OnClickListener, OnSeekChangeListener,
        SeekBar.OnSeekBarChangeListener, View.OnLongClickListener, View.OnTouchListener, CameraEventObserver.OnWifiCameraInfoListener {

    /**
     * Message code posted to and removed from mHandler around IndicatorSeekBar touches; it is a
     * different code from HIDE_ZOOM_SEEKBAR, which hides the vertical zoom slider.
     */
    public static final int HIDE_SEEKBAR = 26;
    /**
     * Handler supplied by the owning screen; it is used only to report that the camera permission
     * is missing.
     */
    private Handler parrentHandler;
    /**
     * Created lazily on the first tap of the lens button and reused for every later tap.
     */
    private ChangeLensPopupWindom2 changeLensPp;

    /**
     * 缩放滑动条 5秒无操作自动隐藏
     */
    public static final int HIDE_ZOOM_SEEKBAR = 27;

    /**
     * Delay in milliseconds before the slider hide message fires, so 5000 means the zoom slider
     * disappears five seconds after the last change.
     */
    public static final int HIDE_SEEKBAR_TIME = 5000;
    public static final int REFLASH_DEVICE_WORK_STATUS = 25;

    /**
     * 是否能响应用户的点击事件
     */
    private boolean isResponseDeviceClick = true;

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message posted here runs its
     * case directly on the looper of the thread that constructed this view; that lets background
     * callbacks safely reach the widgets.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Sent by the lens popup when it closes; the lens button was made invisible when
                // the popup opened, and this case restores it.
                case ChangeLensPopupWindom2.CHANGE_LENS_WINDOM_DISMISS:
                    //显示镜头切换按钮
                    mLensChangeImg.setVisibility(VISIBLE);
                    break;
                // Swaps the slider back for its compact zoom icon; bringToFront keeps the icon
                // drawn above the camera preview it overlaps.
                case HIDE_ZOOM_SEEKBAR:
                    mZoomSeekbar.setVisibility(View.GONE);
                    mZoomSwitch.setVisibility(View.VISIBLE);
                    mZoomSwitch.bringToFront();
                    break;
                // The popup passes the chosen lens model as a boxed Integer in msg.obj; it is kept
                // in currentModel so the popup can mark it next time it opens.
                case ChangeLensPopupWindom2.SELECT_LENS_MODEL:
                    //镜头模式切换
                    currentModel = (Integer) msg.obj;
                    changeLensModel(currentModel);
                    break;
                // Code 143 is the one onWifiCameraInfoListener posts: arg1 carries the battery
                // percentage and obj the boxed charging flag.
                case 143:
                    //刷新电量
                    int battery = msg.arg1;
                    // Unboxing fails if obj is not an Integer, so any sender of code 143 must put
                    // an Integer there.
                    int isCharge = (Integer) msg.obj;
                    showElectricity(battery, isCharge);
                    break;
                case OPEN_SYSTEM_CAMERA_ERRPR:
                    Toast.makeText(mContext, "open system camera fail", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Photo and video mode labels; functionChange brightens the selected one and dims the other.
     */
    private TextView mPhotoModel, mVideoModel;
    private TextView mAlbumTv, mMirrorTv, mTopBottomMirrorTv;
    private ImageView mTopBottomMirrorImg, mZoomSwitch, mCameraColorModelImg, mMirrorImg, mElectricityProgress, mChargingImg, mLensChangeImg, mSuspensionSwitch;
    private TextView mCameraColorModelTv;
    private RelativeLayout mTopBottomMirrorRl, mMirrorRl;
    private LinearLayout mCameraModelChangeLl;
    private VerticalSeekBar mZoomSeekbar;
    private LinearLayout mCameraFatherLl;
    private RelativeLayout mBottomFunctionView;
    private RelativeLayout mCameraColorModelRl, mBottomFunctionRl;
    private LinearLayout mElectricityLl;
    private TextView mElectricityTv;
    private LinearLayout topbarLl;
    private View lines;
    /**
     * Mirrors the last hide/show done by hideOrShowUi: true after the top bar and controls were
     * made invisible.
     */
    boolean isHide = false;
    /**
     * Starts as DEVICE_CAMERA_UP and is overwritten whenever the popup reports a SELECT_LENS_MODEL
     * choice.
     */
    private int currentModel = ChangeLensPopupWindom2.DEVICE_CAMERA_UP;
    private TextView horizontalLensTv, stillShotTv, systemCameraTv;
    private FrameLayout horizontalLensFl;

    /**
     * 切换 镜头样式布局
     */
    private LinearLayout changeLensLl;

    /**
     * Set by startRecoderUI and cleared by stopRecoderUI; while true, taps on the preview do not
     * hide or show the controls.
     */
    boolean isRecorder = false;
    private ImageView mTakeVideoImg;
    private LinearLayout mSystemCameraSuspensionll;






    /**
     * Sets licIsError, which makes onClick return at once for every view, and disables the
     * shutter; nothing shown here clears either state again.
     */
    public void licCheckFiald() {
        //授权校验未通过，禁用拍摄
        licIsError = true;
        mTakePhoto.setEnabled(false);

    }






    /**
     * Stores the context and parent handler before building the UI, because initData already reads
     * mContext.
     */
    public ScalingView(Context context, Handler mainHander) {
        super(context);
        mContext = context;
        parrentHandler = mainHander;
        initLayout();
    }

    /**
     * The order matters: initView looks up every widget, initData writes to them, and initListener
     * attaches handlers only once the widgets hold their initial state.
     */
    private void initLayout() {
        initView();
        initData();
        initListener();
    }


    private void initView() {
        // The layout is inflated without a parent, and removeAllViews runs before addView, so this
        // view always holds exactly one root.
        View rootView = inflate(mContext, R.layout.layout_scaling_view, null);
        removeAllViews();
        addView(rootView);
        mCameraShow = rootView.findViewById(R.id.device_camera_show);
        mTakePhoto = rootView.findViewById(R.id.camerashow_take_photo);
        mBackBtn = rootView.findViewById(R.id.camerashow_back);
        mAlbumRl = rootView.findViewById(R.id.camerashow_album_rl);
        mTakeVideoTimeRl = rootView.findViewById(R.id.camerashow_take_recode_ll);
        mTakeVideoTime = rootView.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = rootView.findViewById(R.id.camera_take_recode_dot);
        mCameraModelChangeLl = rootView.findViewById(R.id.camerashow_camera_model_change_ll);
        mPhotoModel = rootView.findViewById(R.id.change_camera_model_photo);
        mVideoModel = rootView.findViewById(R.id.change_camera_model_video);
        mAutoFitTextureView=rootView.findViewById(R.id.system_camera_showw);
        mBottomFunctionView=rootView.findViewById(R.id.camerashow_function_rl_bottom);
        mCameraFatherLl=rootView.findViewById(R.id.homepage_camera_show_ll);
        mCameraColorModelRl = rootView.findViewById(R.id.camera_color_model_rl);
        mCameraColorModelImg = rootView.findViewById(R.id.camera_color_model_img);
        mCameraColorModelTv = rootView.findViewById(R.id.camera_color_model_tv);
        mAlbumTv = rootView.findViewById(R.id.camerashow_album_tv);
        mZoomSwitch = rootView.findViewById(R.id.system_seekbar_img);
        // The zoom icon and slider are raised above their siblings so the camera preview does not
        // cover them.
        mZoomSwitch.bringToFront();
        mZoomSeekbar = rootView.findViewById(R.id.system_seekbar);
        mZoomSeekbar.bringToFront();
        mMirrorRl = rootView.findViewById(R.id.camera_mirror_rl);
        mMirrorTv = rootView.findViewById(R.id.camera_mirror_rl_tv);
        mMirrorImg = rootView.findViewById(R.id.camera_mirror_rl_img);
        mBottomFunctionRl = rootView.findViewById(R.id.photo_video_ll);
        mElectricityLl = rootView.findViewById(R.id.electricity_ll);
        mElectricityTv = rootView.findViewById(R.id.electricity_tv);
        mElectricityProgress = rootView.findViewById(R.id.electricity_progress);
        mChargingImg = rootView.findViewById(R.id.electricity_charging);

        changeLensLl = rootView.findViewById(R.id.lens_change_ll);
        horizontalLensTv = rootView.findViewById(R.id.horizontal_lens);
        stillShotTv = rootView.findViewById(R.id.still_shot);
        systemCameraTv = rootView.findViewById(R.id.system_camera);
        topbarLl = rootView.findViewById(R.id.camerashow_topbar);
        lines = rootView.findViewById(R.id.homepage_baseline);
        mTopBottomMirrorRl = rootView.findViewById(R.id.camera_mirror_rl2);
        mTopBottomMirrorImg = rootView.findViewById(R.id.camera_mirror_rl_img2);
        mTopBottomMirrorTv = rootView.findViewById(R.id.camera_mirror_rl_tv2);
        mSystemCameraSuspensionll = rootView.findViewById(R.id.system_camera_suspension_rl);
        mLensChangeImg = rootView.findViewById(R.id.lens_change_model_img);
        mTakeVideoImg = rootView.findViewById(R.id.double_lens_model_take_video_img);
        mAlbum = rootView.findViewById(R.id.album_model_img);
        mDoubleLensTakePhoto=rootView.findViewById(R.id.double_lens_model_take_photo);
        mDoubleLensTakeVideo=rootView.findViewById(R.id.double_lens_model_take_video);
        mDoubleLensTakeVideoTime=rootView.findViewById(R.id.double_lens_model_take_video_tv);
        mDoubleLensTakeVideoTimeDot=rootView.findViewById(R.id.double_lens_model_take_video_dot);
        mSuspensionSwitch=rootView.findViewById(R.id.system_camera_suspension_switch);
        horizontalLensFl=rootView.findViewById(R.id.horizontal_lens_fl);
    }

    /**
     * Fills every label through Strings.getString, then syncs icons with the camera manager's
     * filter and mirror state and selects photo mode and mode 1.
     */
    private void initData() {
        mPhotoModel.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mVideoModel.setText(Strings.getString(R.string.App_Take_Video, mContext));
        mCameraColorModelTv.setText(Strings.getString(R.string.App_Filter_Black_White, mContext));
        mAlbumTv.setText(Strings.getString(R.string.App_Lable_Album, mContext));
        mMirrorTv.setText(Strings.getString(R.string.App_Left_Right, mContext));
        mTopBottomMirrorTv.setText(Strings.getString(R.string.App_Top_Bottom, mContext));
        horizontalLensTv.setText(Strings.getString(R.string.App_Scaling_Camera_Model1));
        stillShotTv.setText(Strings.getString(R.string.App_Scaling_Camera_Model2));
        systemCameraTv.setText(Strings.getString(R.string.App_Scaling_Camera_Model3));

        ((TextView) (findViewById(R.id.lens_change_model_text))).setText(Strings.getString(R.string.App_Top_Bottom, mContext));
        ((TextView) (findViewById(R.id.double_lens_model_take_photo_text))).setText(Strings.getString(R.string.App_Take_Photo, mContext));
        ((TextView) (findViewById(R.id.double_lens_model_take_video_text))).setText(Strings.getString(R.string.App_Take_Video, mContext));
        ((TextView) (findViewById(R.id.album_model_text))).setText(Strings.getString(R.string.App_Lable_Album, mContext));
        // The filter label names the mode that is currently active, matching what the toggle in
        // onClick shows after each switch.
        if (com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isBlackWhiteModel()) {
            mCameraColorModelTv.setText(Strings.getString(R.string.App_Filter_Black_White, mContext));
            mCameraColorModelImg.setImageResource(R.drawable.ic_filter_black_white_model);
        } else {
            mCameraColorModelTv.setText(Strings.getString(R.string.App_Filter_Colours, mContext));
            mCameraColorModelImg.setImageResource(R.drawable.ic_filter_colour_model);
        }
        //关闭镜像
        com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().mirrorSwitch(false);
        // Both mirror flags are forced off first, so the icon checks below read the manager's
        // state right after that reset.
        com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().mirrorSwitchForY(false);
        if (com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isMirrorXSwitch()) {
            mMirrorImg.setScaleX(-1);
        } else {
            mMirrorImg.setScaleX(1);
        }
        if (com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isMirrorYSwitch()) {
            // The top-bottom icon is also flipped with setScaleX, the same axis as the left-right
            // icon; only the manager's Y flag differs.
            mTopBottomMirrorImg.setScaleX(-1);
        } else {
            mTopBottomMirrorImg.setScaleX(1);
        }
        //切换拍照模式或视频模式 ui
        functionChange(true);

        //切换 第一种 传照调头模式ui
        cameraModelChange(1);

        //获取 设备的wifi状态信息
        WifiCameraStatusInfo info = com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().getWifiCameraStatusInfo();
        // With no status available yet, the battery indicator stays in its layout default until
        // the first listener callback.
        if (info != null) {
            //刷新 电量
            showElectricity(info.battery, info.isCharge);
            // A non-zero in-use flag triggers a forced open on a separate thread, so the native
            // call does not run on the thread building the view; only the returned code is logged.
            if (info.isusedbyother != 0) {
                //当前设备正在被使用，重新申请控制权
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //设备正在被其他连接使用，开始抢占
                        int code = WifiCameraApi.getInstance().gWifiCamera.openVideoForceApi();
                        LogWD.writeMsg(this, 2, "抢占结果code: " + code);
                    }
                }).start();

            }
        }
    }

    /**
     * Both the photo/video labels and the three mode tabs report to onClick; the registration with
     * the camera manager is undone in onDestory.
     */
    private void initListener() {
        mPhotoModel.setOnClickListener(this);
        mVideoModel.setOnClickListener(this);
        mCameraColorModelRl.setOnClickListener(this);
        mZoomSwitch.setOnClickListener(this);
        mZoomSeekbar.setOnSeekBarChangeListener(this);
        mMirrorRl.setOnClickListener(this);
        horizontalLensTv.setOnClickListener(this);
        stillShotTv.setOnClickListener(this);
        systemCameraTv.setOnClickListener(this);
        mCameraFatherLl.setOnClickListener(this);
        mTopBottomMirrorRl.setOnClickListener(this);
        mLensChangeImg.setOnClickListener(this);
        mSuspensionSwitch.setOnClickListener(this);
        com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().setOnWifiCameraInfoListener(this);
    }


    /**
     * Every tap is dropped while licIsError is set, including mode changes and the preview
     * show/hide toggle.
     */
    @Override
    public void onClick(View view) {
        if (licIsError) {
            return;
        }
        switch (view.getId()) {
            case R.id.change_camera_model_photo: {
                functionChange(true);
                break;
            }
            case R.id.change_camera_model_video: {
                functionChange(false);
                break;
            }
            // The label and icon are set to the mode being switched to, and the manager is told
            // the inverse of the state read before the change.
            case R.id.camera_color_model_rl: {
                //黑白模式、彩色模式切换
                boolean isBlackWhite = com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isBlackWhiteModel();
                if (isBlackWhite) {
                    //是黑白模式，切换到彩色模式
                    mCameraColorModelTv.setText(Strings.getString(R.string.App_Filter_Colours, mContext));
                    mCameraColorModelImg.setImageResource(R.drawable.ic_filter_colour_model);
                } else {
                    mCameraColorModelTv.setText(Strings.getString(R.string.App_Filter_Black_White, mContext));
                    mCameraColorModelImg.setImageResource(R.drawable.ic_filter_black_white_model);
                }
                com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().changeBlackWhiteModel(!isBlackWhite);
                break;
            }
            // Shows the slider in place of the icon and schedules the hide five seconds out;
            // onProgressChanged restarts that timer on each move.
            case R.id.system_seekbar_img: {
                //显示slectbar
                mZoomSwitch.setVisibility(View.GONE);
                mZoomSeekbar.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(HIDE_ZOOM_SEEKBAR, HIDE_SEEKBAR_TIME);
                break;
            }
            // The icon flip is decided from the flag before toggling, so the icon and manager
            // state stay in step as long as nothing else changes the flag between the two calls.
            case R.id.camera_mirror_rl: {
                //左右调正操作
                if (com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isMirrorXSwitch()) {
                    //关闭镜像，开启正向
                    mMirrorImg.setScaleX(1);
                } else {
                    mMirrorImg.setScaleX(-1);
                }
                com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().mirrorSwitch(!com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isMirrorXSwitch());
                break;
            }
            case R.id.camera_mirror_rl2: {
                //上下 调正操作
                if (com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isMirrorYSwitch()) {
                    //当前是上下镜像，切换至正常
                    mTopBottomMirrorImg.setScaleX(1);
                } else {
                    mTopBottomMirrorImg.setScaleX(-1);
                }
                com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().mirrorSwitchForY(!com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().isMirrorYSwitch());
                break;
            }
            case R.id.horizontal_lens: {
                //切换到第一种 传照调头模式ui
                cameraModelChange(1);
                break;
            }
            case R.id.still_shot: {
                //切换到第二种 摄像头传照模式ui
                cameraModelChange(2);
                break;
            }
            case R.id.system_camera: {
                //切换到第三种 打开系统摄像头调头模式ui
                cameraModelChange(3);
                break;

            }
            case R.id.lens_change_model_img: {
                //镜头样式切换
                showChangeLensModelWindom();
                break;
            }
            // The floating switch and the preview container share one action; during video capture
            // (isTakeVideoing) neither toggles the controls.
            case R.id.system_camera_suspension_switch:
            case R.id.homepage_camera_show_ll:{
                //显示或隐藏功能按钮
                if(!isTakeVideoing){
                    hideOrShowUi();
                }
                break;
            }
            default:
                break;

        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0..100 to a ratio from 1.0 down to 0.55: progress 50 gives scale 0.5 and 1
        // - 0.5 × 0.45 = 0.775; progress 100 gives 0.55.
        float scale = (float) (progress * 0.01);
        //1f  0.55f
        FunctionSwitch.zooRratios = 1f - scale * (1f - 0.55f);
        // Picks the thumb and icon by tens, each range closed at its top: 0..10 shows 1x, 15 shows
        // 2x, 100 shows 10x. A value outside 0..100 keeps the previous images.
        if (progress <= 10) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_1x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_1x);
        } else if (progress > 10 && progress <= 20) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_2x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_2x);
        } else if (progress > 20 && progress <= 30) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_3x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_3x);
        } else if (progress > 30 && progress <= 40) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_4x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_4x);
        } else if (progress > 40 && progress <= 50) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_5x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_5x);
        } else if (progress > 50 && progress <= 60) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_6x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_6x);
        } else if (progress > 60 && progress <= 70) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_7x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_7x);
        } else if (progress > 70 && progress <= 80) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_8x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_8x);
        } else if (progress > 80 && progress <= 90) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_9x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_9x);
        } else if (progress > 90 && progress <= 100) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_10x));
            mZoomSwitch.setImageResource(R.drawable.ic_thumb_10x);
        }
        // Removing the pending hide before posting a new one makes the slider stay visible for
        // five seconds after the latest move, not the first.
        mHandler.removeMessages(HIDE_ZOOM_SEEKBAR);
        mHandler.sendEmptyMessageDelayed(HIDE_ZOOM_SEEKBAR, HIDE_SEEKBAR_TIME);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Cancels the pending HIDE_SEEKBAR message while the user drags an IndicatorSeekBar; the
     * matching stop callback posts it again after HIDE_SEEKBAR_TIME.
     */
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        mHandler.removeMessages(HIDE_SEEKBAR);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        mHandler.sendEmptyMessageDelayed(HIDE_SEEKBAR, HIDE_SEEKBAR_TIME);
    }

    /**
     * Returning false lets touch and long-press events continue to the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * 滑动条滑动
     *
     * @param seekParams
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
    }


    /**
     * Casts mContext to Activity, so it works only when this view was built with an Activity
     * context. screenBrightness takes 0 to 1, and a negative value falls back to the user's
     * preference.
     */
    private void setWindowBrightness(float brightness) {
        Activity activity = (Activity) mContext;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    /**
     * Records the choice in isTakePhoto, which the base class reads, and swaps the shutter icon
     * and label colours to match; true selects photo.
     */
    private void functionChange(boolean photo) {
        if (!photo) {
            //拍摄视频模式
            mTakePhoto.setImageResource(R.drawable.ic_take_video_c6);
            mVideoModel.setTextColor(mContext.getResources().getColor(R.color.appwhite));
            mPhotoModel.setTextColor(mContext.getResources().getColor(R.color.appwhite_transparent));
        } else {
            //拍照
            mTakePhoto.setImageResource(R.drawable.ic_take_photo_c6);
            mVideoModel.setTextColor(mContext.getResources().getColor(R.color.appwhite_transparent));
            mPhotoModel.setTextColor(mContext.getResources().getColor(R.color.appwhite));
        }
        isTakePhoto = photo;
    }

    /**
     * Last mode applied by cameraModelChange; 0 means none yet, so the first request always runs.
     */
    int currentType;

    /**
     * 切换摄像头模式ui
     */
    private void cameraModelChange(int type) {
        // Selecting the mode that is already active does nothing, so zoom is not reset and the
        // camera is not restarted on repeated taps.
        if(currentType==type){
            return;
        }
        //重置缩放倍数为1.0
        FunctionSwitch.zooRratios = 1.0f;
        mZoomSwitch.setImageResource(R.drawable.ic_thumb_1x);
        //重置缩放滑动条
        mZoomSeekbar.initView();
        currentType = type;
        switch (type) {
            // Mode 1 turns the gyroscope on; modes 2 and 3 turn it off. Modes 1 and 2 also pause
            // any running phone preview through closeDoubleLensModel.
            case 1: {
                //切换到  双镜拼接的模式
                com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().gyroscopeSwitch(true);
                closeDoubleLensModel();

                break;
            }
            case 2: {
                //主摄 拍照传流
                com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().gyroscopeSwitch(false);
                closeDoubleLensModel();

                break;
            }
            case 3: {
                //切换到系统摄像头拍照的样式
                com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().gyroscopeSwitch(false);
                // Mode 3 shows the phone preview and hides the mode bar and bottom controls,
                // leaving the floating panel as the only control area; initSystemCamera then opens
                // or resumes the camera.
                mAutoFitTextureView.setVisibility(VISIBLE);
                mCameraModelChangeLl.setVisibility(GONE);
                mBottomFunctionView.setVisibility(GONE);
                mHandler.removeMessages(HIDE_SEEKBAR);
                setDoubleLensModel(true);
                mSystemCameraSuspensionll.setVisibility(VISIBLE);
                mSuspensionSwitch.setScaleY(1);
                initSystemCamera();
                break;
            }
        }
        // Highlights tab index type - 1, so mode 1 lights the first tab and mode 3 the third.
        changeLensUi(type - 1);
    }

    /**
     * While recording, the mode tabs, lens button, album and photo/video labels are disabled so
     * none can change the session mid-capture, while the shutter is kept enabled.
     */
    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        isRecorder = true;
        // Which button shows the recording state depends on whether the phone-camera layout
        // (isDoubleLensModel) is active: the main shutter or the separate video button.
        if(!isDoubleLensModel){
            //传流模式按钮样色
            mTakePhoto.setImageResource(R.drawable.ic_take_videoing);
        }else {
            //视频录制状态的样式
            mTakeVideoImg.setImageResource(R.drawable.ic_take_video_model_encode_icon);
        }
        horizontalLensTv.setEnabled(false);
        stillShotTv.setEnabled(false);
        systemCameraTv.setEnabled(false);
        mLensChangeImg.setEnabled(false);
        mDoubleLensTakePhoto.setEnabled(false);
        mAlbum.setEnabled(false);
        mAlbumRl.setEnabled(false);
        mPhotoModel.setEnabled(false);
        mVideoModel.setEnabled(false);
        mTakePhoto.setEnabled(true);

    }

    /**
     * Re-enables everything startRecoderUI disabled, except the shutter's enabled state, which
     * this method leaves unchanged.
     */
    @Override
    public void stopRecoderUI() {
        super.stopRecoderUI();
        isRecorder = false;
        if(!isDoubleLensModel){
            //传流模式按钮样色
            mTakePhoto.setImageResource(R.drawable.ic_take_video_c6);
        }else {
            //视频录制状态的样式
            mTakeVideoImg.setImageResource(R.drawable.ic_take_video_model_icon);
        }
        horizontalLensTv.setEnabled(true);
        stillShotTv.setEnabled(true);
        systemCameraTv.setEnabled(true);
        mLensChangeImg.setEnabled(true);
        mDoubleLensTakePhoto.setEnabled(true);
        mAlbum.setEnabled(true);
        mAlbumRl.setEnabled(true);
        mPhotoModel.setEnabled(true);
        mVideoModel.setEnabled(true);


    }

    /**
     * 关闭鹰眼模式ui
     */
    private void closeDoubleLensModel() {
        // Leaves the phone-camera layout: hides its preview and floating panel and brings back the
        // mode bar and bottom controls. The camera stays open with its repeating request stopped,
        // so mode 3 can resume it.
        mAutoFitTextureView.setVisibility(GONE);
        mBottomFunctionView.setVisibility(VISIBLE);
        mSystemCameraSuspensionll.setVisibility(GONE);
        mCameraModelChangeLl.setVisibility(VISIBLE);
        mSuspensionSwitch.setVisibility(GONE);
        stopSystemCamera();
        setDoubleLensModel(false);
    }


    /**
     * 镜头模式 切换  列表点亮状态变化
     */
    private void changeLensUi(int index) {
        int count = changeLensLl.getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout frameLayout = (FrameLayout) changeLensLl.getChildAt(i);
            TextView textView = (TextView) frameLayout.getChildAt(0);
            if (i == index) {
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_corner20));
                textView.setTextColor(mContext.getResources().getColor(R.color.appblack));
            } else {
                textView.setBackground(null);
                textView.setTextColor(mContext.getResources().getColor(R.color.appwhite_transparent));
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Unregisters the status listener registered in initListener so no battery callback reaches
     * this view after teardown, and releases the phone camera.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        com.talrilia.i4season.logicrelated.camera.CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.WIFI_CAMERA_INFO, this);
        closeSystemCamera();
    }

    /**
     * @param wifiCameraStatusInfo 设备状态信息回调
     */
    @Override
    public void onWifiCameraInfoListener(WifiCameraStatusInfo wifiCameraStatusInfo) {
        if (wifiCameraStatusInfo != null) {
            int battery = wifiCameraStatusInfo.battery;
            int isCharge = wifiCameraStatusInfo.isCharge;
            Message msg = Message.obtain();
            // isCharge is autoboxed into obj, matching the Integer cast in the handler's case 143.
            msg.obj = isCharge;
            msg.arg1 = battery;
            msg.what = 143;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * @param battery  电量 0-100
     * @param isCharge 是否正在充电 1充电中
     */
    private void showElectricity(int battery, int isCharge) {
        //刷新 电量
        if (mElectricityLl.getVisibility() != VISIBLE) {
            mElectricityLl.setVisibility(VISIBLE);
        }
        if (isCharge == 1) {
            mChargingImg.setVisibility(VISIBLE);
        } else {
            mChargingImg.setVisibility(GONE);
        }
        // The text always shows the raw number, but the gauge image changes only for 1..100,
        // bucketed by tens with the upper bound included: 35 shows the 40 image, 10 the 10 image.
        // For 0 or values above 100 the previous image stays.
        mElectricityTv.setText(battery + "%");
        if (0 < battery && battery <= 10) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_10);
        } else if (10 < battery && battery <= 20) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_20);
        } else if (20 < battery && battery <= 30) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_30);
        } else if (30 < battery && battery <= 40) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_40);
        } else if (40 < battery && battery <= 50) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_50);
        } else if (50 < battery && battery <= 60) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_60);
        } else if (60 < battery && battery <= 70) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_70);
        } else if (70 < battery && battery <= 80) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_80);
        } else if (80 < battery && battery <= 90) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_90);
        } else if (90 < battery && battery <= 100) {
            mElectricityProgress.setImageResource(R.drawable.ic_electricity_100);
        }
    }

    /**
     * 显示和隐藏 功能按钮
     */
    private void hideOrShowUi() {
        if(isRecorder){
            return;
        }
        if(isDoubleLensModel){
            showDoubleLensFunction();
            return;
        }
        if(topbarLl.getVisibility()==VISIBLE){
            //则表示 非隐藏状态，执行隐藏
            isHide = true;
            // INVISIBLE rather than GONE keeps the hidden bars' space in the layout, so the
            // preview does not resize when controls are toggled.
            topbarLl.setVisibility(INVISIBLE);
            lines.setVisibility(INVISIBLE);
            mBottomFunctionView.setVisibility(INVISIBLE);
            mCameraModelChangeLl.setVisibility(INVISIBLE);
        }else {
            //执行显示
            isHide = false;
            topbarLl.setVisibility(VISIBLE);
            lines.setVisibility(VISIBLE);
            mBottomFunctionView.setVisibility(VISIBLE);
            mCameraModelChangeLl.setVisibility(VISIBLE);
        }

    }

    /**
     * 显示、隐藏
     */
    private void showDoubleLensFunction(){
        if(mSystemCameraSuspensionll.getVisibility()==VISIBLE){
            //显示状态，执行隐藏操作
            mSystemCameraSuspensionll.setVisibility(GONE);
            mSuspensionSwitch.setScaleY(-1);
        }else {
            //隐藏状态，执行显示操作
            mSystemCameraSuspensionll.setVisibility(VISIBLE);
            mSuspensionSwitch.setScaleY(1);
        }
    }

    /**
     * 显示镜头样式选择弹窗
     */
    private void showChangeLensModelWindom() {
        // The popup is built once and reused. It reports the chosen model back through mHandler as
        // SELECT_LENS_MODEL.
        if (changeLensPp == null) {
            changeLensPp = new ChangeLensPopupWindom2(mContext, mHandler);
        }
        changeLensPp.showModel(currentModel);
        int[] arry = new int[2];
        mLensChangeImg.getLocationOnScreen(arry);
        // Places the popup 40.5 dp above the lens button's screen position. The button stays
        // hidden until CHANGE_LENS_WINDOM_DISMISS shows it again.
        changeLensPp.showAtLocation(mLensChangeImg, Gravity.NO_GRAVITY, arry[0], arry[1] - UtilTools.dp2px(mContext, 40.5f));
        mLensChangeImg.setVisibility(INVISIBLE);
    }

    /**
     * 切换镜头样式
     */
    private void changeLensModel(int model) {
        if(model==ChangeLensPopupWindom2.DEVICE_CAMERA_UP){
            // DEVICE_CAMERA_UP moves the stream view to the first position in the parent.
            // DEVICE_CAMERA_DOWN moves it to the end, swapping its order with the system preview.
            mCameraFatherLl.removeView(mCameraShow);
            mCameraFatherLl.addView(mCameraShow,0);
            mAutoFitTextureView.setVisibility(VISIBLE);
            mBottomFunctionView.setVisibility(GONE);
            mLensChangeImg.setImageResource(R.drawable.ic_double_lens_change_icon);
        }else if(model==ChangeLensPopupWindom2.DEVICE_CAMERA_DOWN){
            mAutoFitTextureView.setVisibility(VISIBLE);
            mBottomFunctionView.setVisibility(GONE);
            mCameraFatherLl.removeView(mCameraShow);
            mCameraFatherLl.addView(mCameraShow);
            mLensChangeImg.setImageResource(R.drawable.ic_double_lens_unchange_icon);
        }
    }


    //--------------------------------------------------系统camera2----------------------------------------------------

    public static final int OPEN_SYSTEM_CAMERA_ERRPR = 123;
    /**
     * The TextureView that shows the phone camera; its surface feeds the preview session, and its
     * size picks the preview size.
     */
    private AutoFitTextureView mAutoFitTextureView;
    /**
     * Camera ID passed unchanged to getCameraCharacteristics and openCamera; nothing here checks
     * that the ID exists on the device.
     */
    private String mCameraId = "1";
    private CaptureRequest previewRequest;
    /**
     * Created lazily by setUpCameraOutputs or openCamera; initSystemCamera also uses null here as
     * the sign that the phone camera has never been started.
     */
    private CameraManager manager;
    private Size previewSize;
    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    private ImageReader imageReader;
    /**
     * The camera is opened only once the texture's surface exists, with the surface's size, since
     * the preview session needs that surface as its target.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Results of manager.openCamera, delivered on the looper of the thread that called it because
     * the handler argument was null.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            Log.d("liusheng", "摄像头被打开时激发该方法 onOpened");
            // The device is stored before the session is built, because createCameraPreviewSession
            // and its onConfigured callback both read cameraDevice.
            cameraDevice = camera;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Log.d("liusheng", "system camera  onDisconnected");
            // A disconnected or failed device is closed and cleared, so a later onConfigured sees
            // null and skips starting the preview.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.d("liusheng", "system camera  onError");
            camera.close();
            cameraDevice = null;
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    };

    /**
     * Set by licCheckFiald; read by onClick to ignore every tap.
     */
    boolean licIsError = false;

    /**
     * 获取相机权限后的方法回调
     */
    @Override
    public void getSystemCameraPermissionEnd() {
        // Used both after the permission flow and by initSystemCamera for a restart. It relies on
        // manager already being set, since it calls openCamera on it directly.
        super.getSystemCameraPermissionEnd();
        try {
            // Without the camera permission, the parent handler gets
            // NOT_SYSTEM_CAMERA_PERMISSION and no open is attempted.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d("liusheng","没有相机权限");
                parrentHandler.sendEmptyMessage(CameraShowActivity.NOT_SYSTEM_CAMERA_PERMISSION);
                return;
            }
            manager.openCamera(mCameraId, stateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }

    /**
     * 启动相机
     */
    private void initSystemCamera() {
        // If a session survives from earlier, it reuses the saved previewRequest to resume the
        // preview that stopSystemCamera paused. It returns whether or not that succeeds, so a
        // failed resume does not fall through to reopening.
        if (cameraDevice != null && captureSession != null) {
            try {
                Log.d("liusheng", "重启系统相机预览");
                captureSession.setRepeatingRequest(previewRequest, null, null);
                return;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        }
        // First start: register the surface listener and let onSurfaceTextureAvailable call
        // openCamera. Later starts with no live session go straight to the permission check and
        // open.
        if (manager == null) {
            Log.d("liusheng", "第一次启动系统相机 ");
            mAutoFitTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
            mAutoFitTextureView.setmIsOffsetEable(false);
        } else {
            Log.d("liusheng", "已启动过系统相机 判断是否有权限");
            getSystemCameraPermissionEnd();
        }
    }

    /**
     * 停止相机
     */
    private void stopSystemCamera() {
        // Only the repeating preview is stopped; the device and session stay open so
        // initSystemCamera can restart it cheaply.
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();

            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭系统相机
     */
    private void closeSystemCamera() {
        // Closes the device and the JPEG reader; after this, stateCallback's onConfigured sees a
        // null device and does nothing.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;

        }
        if (imageReader != null) {
            imageReader.close();
        }
    }


    /**
     * setUpCameraOutputs runs first so imageReader and previewSize exist before onOpened builds
     * the session that uses both.
     */
    private void openCamera(int width, int height) {

        setUpCameraOutputs(width, height);

        if (manager == null) {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }

        try {
            // The same permission check as getSystemCameraPermissionEnd; the parent handler is
            // told instead of attempting the open.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d("liusheng","没有相机权限");
                parrentHandler.sendEmptyMessage(CameraShowActivity.NOT_SYSTEM_CAMERA_PERMISSION);
                return;
            }
            manager.openCamera(mCameraId, stateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }

    /**
     * Any failure here, including a null stream map caught as NullPointerException, posts
     * OPEN_SYSTEM_CAMERA_ERRPR and leaves imageReader and previewSize unset.
     */
    private void setUpCameraOutputs(int width, int height) {
        if (manager == null) {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            CameraCharacteristics mCameraCharacteristics = manager.getCameraCharacteristics(mCameraId);
            StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // Picks the JPEG output with the largest pixel area, using CompareSizesByArea; an
            // empty size list makes Collections.max throw.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());

            // For one listed device model, or when the largest JPEG width exceeds 4160, the reader
            // takes the texture view's current size instead of the full sensor size. Both branches
            // keep at most 2 images in the reader.
            if ("ANA-AN00".equals(Build.MODEL) || largest.getWidth() > 4160) {
                imageReader = ImageReader.newInstance
                        (mAutoFitTextureView.getWidth(), mAutoFitTextureView.getHeight(),
                                ImageFormat.JPEG, 2);
            } else {
                imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(),
                        ImageFormat.JPEG, /*maxImages*/2);
            }
            // The preview size is chosen among the sizes a SurfaceTexture can receive, matched to
            // the width and height passed in from the surface callback.
            previewSize = getOptimalSize2(map.getOutputSizes(SurfaceTexture.class), width, height);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }

    /**
     * Returns the size whose width-to-height ratio is closest to the target's height-to-width
     * ratio, and null when sizes is empty. For a 1080×1920 view the target is about 1.778, so
     * 1920×1080 matches exactly. On a tie, a candidate smaller in both dimensions replaces the
     * current pick: 1280×720 replaces an earlier 1920×1080.
     */
    private Size getOptimalSize2(Size[] sizes, int width, int height) {
        double targetRatio = (double) height / width;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Size size : sizes) {
            double ratio = (double) size.getWidth() / size.getHeight();

            double diff = Math.abs(targetRatio - ratio);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            } else if (diff == minDiff && optimalSize != null) {
                if (size.getWidth() < optimalSize.getWidth() && size.getHeight() < optimalSize.getHeight()) {
                    optimalSize = size;
                    minDiff = diff;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Orders sizes by pixel area. Widening to long before multiplying keeps large products from
     * overflowing int, and Long.signum reduces the difference to -1, 0 or 1.
     */
    static class CompareSizesByArea implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Called from onOpened. A missing surface texture ends it silently, with no session and no
     * error message.
     */
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = mAutoFitTextureView.getSurfaceTexture();
            if (texture == null) {
                Log.d("liusheng", "texture null");
                return;
            }

            //这个设置决定预览画面的大小
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // The preview request targets only the texture surface, while the session is created
            // with both that surface and the JPEG reader's surface so both are registered outputs
            // of one session.
            final Surface surface = new Surface(texture);
            final CaptureRequest.Builder previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            // With a null handler the session callbacks run on the looper of the calling thread,
            // the same one that received onOpened.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            // The camera is already closed
                            if (cameraDevice == null) {
                                Log.d("liusheng", "cameraDevice null");
                                return;
                            }

                            // The session is stored before the request is started so
                            // stopSystemCamera and initSystemCamera can later pause and resume it.
                            captureSession = cameraCaptureSession;
                            try {
                                // Continuous-picture autofocus and auto-flash exposure are set on
                                // the builder. The built request is kept in previewRequest for
                                // initSystemCamera to resubmit without rebuilding it.
                                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                                previewRequest = previewRequestBuilder.build();
                                captureSession.setRepeatingRequest(previewRequest, null, null);
                                Log.d("liusheng", "onOpened end");
                            } catch (CameraAccessException e) {
                                Log.d("liusheng", "CameraAccessException: " + e.toString());
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                Log.d("liusheng", "IllegalStateException: " + e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("liusheng", "Exception: " + e.toString());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                            // A failed configuration is only logged: captureSession stays unset,
                            // so a later initSystemCamera call reopens the camera instead of
                            // resuming.
                            Log.d("liusheng", "onOpened onConfigureFailed");
                        }
                    }, null
            );
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }


    //--------------------------------------------------系统camera2----------------------------------------------------
}
