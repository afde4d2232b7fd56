/*
 * Shows a camera screen that draws frames from a Wi-Fi camera into an ImageView and can switch to
 * the phone's front camera through CameraX. init inflates a portrait or landscape layout, fills
 * BaseCameraView's widgets, starts a one-second Timer and registers this view with CameraManager
 * for gyroscope, threshold, battery and camera-info events. Those callbacks post Messages to
 * mHandler, so matrices, frames and battery icons are applied on the looper of the thread that
 * built the view. Lens mode is kept in mCurrentModel, while the flip state
 * (Constant.BITMAP_IS_SCALE) and the lock state (Constant.CAMERASHOW_IS_SCREEN) live in shared
 * static flags that are restored or toggled here. onDestory must be called to unregister the
 * listeners and stop the timer.
 */
package com.talrilia.i4season.uirelated.functionview.camera.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraConstant;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.animation.Rotate3dAnimation;
import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.google.common.util.concurrent.ListenableFuture;
import com.jni.WifiCameraApi;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//陀螺仪镜头界面，可切换到手机前置摄像头预览
public class GyroscopeView extends BaseCameraView implements View.OnClickListener, CameraEventObserver.OnGyroscopeAngleListener,
        CameraEventObserver.OnThresholdListener, CameraEventObserver.OnBatteryAndChargingListener,
        CameraEventObserver.OnKeyPhotoOrRecoderListener, CameraEventObserver.OnWifiCameraInfoListener {

    private TextView mWideAngleModel;  //广角
    private TextView mFocusModel;      //水平
    private ImageView mCameraLight;    //手电筒

    /**
     * Public static counters. ReflashNumTask sets all three to zero once a second, so each one
     * only counts events within the current one-second window.
     */
    public static int SHOW_NUM = 0;
    public static int TLY_NUM = 0;//陀螺仪转动的次数，每秒清零
    public static int GET_NUM = 0;
    private float SCALE_TIMES = 1.0f;

    private Timer timer;

    private PreviewView mCameraPreview;
    private ImageView mleftRight;            //左右耳按钮
    private ImageView mCircleZhezhao;        //圆圈遮照
    private LinearLayout mCircleZhezhaoRl;   //圆圈遮照的布局
    private TextView mFlipTv, mTakephotoTv, mTakeVideoTv, mPhotoAlbumTv;//下方四个文本

    private boolean mIsLand = false;//是否是横屏
    private boolean mIsFirst = true;//是否是第一次去显示陀螺仪
    private boolean mIsAgin = true; //为true时隐藏陀螺仪画面，初始化1秒后置为false

    private int THRESOLD1 = 5000;
    private int THRESOLD2 = 11991;
    private int THRESOLD3 = 14004;
    private int THRESOLD4 = 18296;
    private int THRESOLD5 = 18296 + 7000;

    /**
     * Lens codes passed to ChangeLensModel. mCurrentModel keeps the last one, so init can restore
     * it after a relayout.
     */
    public static final int WIDE_ANGLE_LENS = 3;
    public static final int FOCUS_LENS = 4;
    private int mCurrentModel = WIDE_ANGLE_LENS;

    private LinearLayout mBottomBarLl;
    /**
     * Latest Wi-Fi camera frame, set through setmBitmap. It is drawn on SHOW_CURRENT_BITMAP and on
     * each matrix message, and skipped while null.
     */
    public Bitmap mBitmap;
    /**
     * What codes handled by mHandler. SHOW_CURRENT_AGAIN is posted one second after initData, and
     * IS_ROTING_FLIP_CAMERA 100 ms after init when the flip flag is set.
     */
    public static final int SHOW_CURRENT_BITMAP = 240;
    public static final int SHOW_CURRENT_AGAIN = 241;
    public static final int IS_ROTING_FLIP_CAMERA = 242;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view. Every visual change requested by a listener callback is applied here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // The Matrix in obj is applied and the frame redrawn. During the first second
                // after initData mIsAgin is true, so the image stays INVISIBLE until
                // SHOW_CURRENT_AGAIN arrives.
                case 140:
                    Matrix matrix = (Matrix) msg.obj;  //ui 线程中矩形旋转操作
                    rotateCamera(matrix);

                    if (mIsAgin)
                        mCameraShow.setVisibility(View.INVISIBLE);
                    else
                        mCameraShow.setVisibility(View.VISIBLE);
                    break;
                // Same matrix update as 140, but visibility is left unchanged.
                case 141:
                    Matrix matrix2 = (Matrix) msg.obj;  //ui 线程中矩形旋转操作
                    rotateCamera(matrix2);
                    break;

                // LOWPOWER_CLOSE goes through the same path as the other dismiss calls, but with
                // isShow true, so mNumder is incremented and mLastTime is stamped instead of
                // reset. This throttles how soon showLowerBatteryDialog may show the dialog again.
                case LowBatteryDialog.LOWPOWER_CLOSE:
                    lowerBatteryDialoDismiss(true);
                    break;
                // Sent by onWifiCameraInfoListener and onBatteryAndCharging: arg1 holds the
                // battery level and obj a boxed Boolean for charging.
                case 143:

                    int battery = msg.arg1;
                    boolean isCharging = (boolean) msg.obj;
                    showElectricity(battery, isCharging);

                    break;
                case 142:
                    int tag = (int) msg.obj;
                    break;
                // Posted by onGyroscopeAngle when the angle did not change, so the last frame is
                // redrawn without a new matrix.
                case SHOW_CURRENT_BITMAP:
                    if (mBitmap != null) {
                        Log.d("camtrace", "显示当前帧");
                        mCameraShow.setImageBitmap(mBitmap); //显示当前帧
                    }
                    break;
                // Ends the hiding window that initData started and re-arms mIsFirst.
                case SHOW_CURRENT_AGAIN:
                    mIsAgin = false;
                    mIsFirst = true;
                    break;
                // Re-applies the 180-degree flip after a relayout without toggling
                // BITMAP_IS_SCALE.
                case IS_ROTING_FLIP_CAMERA:
                    cameraHorizontalFz2();
                    break;
            }
        }
    };
    /**
     * False from initView until the first ChangeLensModel of that init finishes. In landscape,
     * this lets ChangeLensModel tell a restore during init apart from a later tap on the focus
     * lens.
     */
    private boolean isAfterInitView = false;
    private Handler mParentHandler;
    /**
     * Set when the CameraX future completes. ChangeLensModel unbinds it and sets it to null when
     * switching to the wide-angle lens.
     */
    private ProcessCameraProvider cameraProvider;

    /**
     * The handler is the parent's. NOT_SYSTEM_CAMERA_PERMISSION is sent to it when the camera
     * permission is missing.
     */
    public GyroscopeView(Context context, Handler handler) {
        super(context);
        mContext = context;
        mParentHandler = handler;
        // init reads mContext and mParentHandler, so it must run after both are assigned.
        init();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Unregisters from four CameraManager event channels. The timer created in initData is
        // cancelled too.
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.THRESHOLD, this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.GYROSCOPE_ANGLE, this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.BATTERY_CHARGING, this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.WIFI_CAMERA_INFO, this);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * This also runs again on every orientation change. Each call re-inflates the layout,
     * re-registers listeners and replaces the Timer with a new one.
     */
    private void init() {
        // mIsFirst is re-armed before the layout is rebuilt, so the first gyroscope callback after
        // a relayout counts as the first again.
        mIsFirst = true;
        // The order matters: initData and initListener use the widgets that initView looks up, and
        // ChangeLensModel below reads isAfterInitView, which initView has just reset to false.
        initView();
        initData();
        initListener();

        // Because isAfterInitView is false here, restoring FOCUS_LENS in landscape goes on to the
        // permission check and startCamera instead of asking the activity to change orientation.
        if (mCurrentModel == WIDE_ANGLE_LENS) {     //恢复当前的镜头模式
            ChangeLensModel(WIDE_ANGLE_LENS);//广角
        } else {
            ChangeLensModel(FOCUS_LENS);//水平
        }
        if (Constant.BITMAP_IS_SCALE) {                               //已处于左耳翻转状态时重新应用翻转
            // The flip animation pivots on getWidth()/2 and getHeight()/2, which are 0 before the
            // new views are laid out, so the flip is re-applied after a short delay.
            mHandler.sendEmptyMessageDelayed(IS_ROTING_FLIP_CAMERA, 100);
        }
    }

    /**
     * mIsLand must be set before this runs, because it picks which layout to inflate.
     */
    private void initView() {
        View view;
        if (mIsLand) {
            view = inflate(mContext, R.layout.view_gyroscope_land, null);
        } else {
            view = inflate(mContext, R.layout.view_gyroscope, null);
        }
        // The old layout is removed first, so only the widgets found below are attached.
        this.removeAllViews();
        this.addView(view);

        isAfterInitView = false;

        // Top-bar widgets are looked up on this view and the rest on the inflated view. After
        // addView both searches cover the same tree.
        mTopBar = (RelativeLayout) findViewById(R.id.camera_top_bar);
        mBackBtn = (ImageView) findViewById(R.id.camera_back);
        mBatteryIcon = (ImageView) findViewById(R.id.camera_battery);
        mScreenLock = (ImageView) findViewById(R.id.camera_lock);
        mCameraShow = (ImageView) view.findViewById(R.id.app_camera_show);
        mCircleZhezhao = (ImageView) view.findViewById(R.id.camera_circle);
        mCircleZhezhaoRl = (LinearLayout) view.findViewById(R.id.camera_zhezhao);
        mCameraPreview = (PreviewView) view.findViewById(R.id.camera_preview);

        mTakeVideoTimeRl = (ViewGroup) view.findViewById(R.id.camera_take_recode_ll);
        mTakeVideoTime = (TextView) view.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = view.findViewById(R.id.camera_take_recode_dot);
        mTakePhoto = (ImageView) view.findViewById(R.id.camera_take_photo);
        mTakeRecord = (ImageView) view.findViewById(R.id.camera_take_record);
        mleftRight = (ImageView) view.findViewById(R.id.camera_left_right);
        mPhotoAlbum = (ImageView) view.findViewById(R.id.camera_photo_album);

        mScreeBtn = (ImageView) view.findViewById(R.id.camera_changescreen);
        // mCameraBtn is null-checked at every use, so a layout without camera_change still works.
        mCameraBtn = (ImageView) view.findViewById(R.id.camera_change);

        mFlipTv = (TextView) view.findViewById(R.id.camera_left_right_tv);
        mTakephotoTv = (TextView) view.findViewById(R.id.camera_take_photo_tv);
        mTakeVideoTv = (TextView) view.findViewById(R.id.camera_take_record_tv);
        mPhotoAlbumTv = (TextView) view.findViewById(R.id.camera_photo_album_tv);
        mBottomBarLl = (LinearLayout) view.findViewById(R.id.camera_bottom_bar);

        // The flip label always starts as right ear. When the flip flag is set,
        // IS_ROTING_FLIP_CAMERA changes it to left ear after 100 ms.
        mFlipTv.setText(Strings.getString(R.string.App_Right_Ear,mContext));
        mTakephotoTv.setText(Strings.getString(R.string.App_Take_Photo,mContext));
        mTakeVideoTv.setText(Strings.getString(R.string.App_Take_Video,mContext));
        mPhotoAlbumTv.setText(Strings.getString(R.string.App_Lable_Album,mContext));
        mWideAngleModel = (TextView) view.findViewById(R.id.wide_angle_model);
        mFocusModel = (TextView) view.findViewById(R.id.focus_model);
        mCameraLight = (ImageView) view.findViewById(R.id.camera_light);

        // Landscape labels are images chosen by locale, so the text is cleared and the wide-angle
        // lens is drawn as selected until ChangeLensModel sets the real state.
        if (mIsLand) {
            Log.d("camtrace", " mIsLand");
            mWideAngleModel.setText("");
            mFocusModel.setText("");
            // Locale.toString gives forms such as "zh_CN" or "ja_JP". "ko_" needs a country part,
            // so a bare "ko" falls through to the English images, while "ja" alone still matches.
            String s = Locale.getDefault().toString();
            if (s.startsWith("zh_CN")) {//中文
                mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_cn_select);
                mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_cn_unselect);
            } else if (s.startsWith("ja")) {//日文
                mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_jp_select);
                mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_jp_unselect);
            } else if (s.startsWith("ko_")) {//韩文
                mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_kr_select);
                mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_kr_unselect);
            } else {
                mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_en_select);
                mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_en_unselect);
            }

        } else {
            mWideAngleModel.setText(Strings.getString(R.string.App_Dynamic_Lens,mContext));
            mFocusModel.setText(Strings.getString(R.string.App_Horizontal_Lens,mContext));
            // In portrait the focus label starts in the app colour, which is how an unselected
            // lens is shown.
            mFocusModel.setTextColor(getResources().getColor(R.color.app_style));
        }
    }

    private void initData() {
        mBackBtn.setImageResource(R.drawable.back_new_bt);
        mScreenLock.setImageResource(R.drawable.ic_unlock);

        mBackBtn.setVisibility(VISIBLE);
        mScreenLock.setVisibility(VISIBLE);
        mBatteryIcon.setVisibility(VISIBLE);

        // Ends the one-second hiding window described at case 140.
        mHandler.sendEmptyMessageDelayed(SHOW_CURRENT_AGAIN, 1000);

        // The timer of an earlier init is stopped before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first reset runs after 1000 ms, then every 1000 ms on the Timer's own thread.
        timer.schedule(new ReflashNumTask(), 1000, 1000);  //延时1000ms后执行，1000ms执行一次

        if (!CameraManager.getInstance().cameraLightSupport()) {     //判断是否支持手电筒
            mCameraLight.setVisibility(View.GONE);
        } else {
            mCameraLight.setVisibility(View.VISIBLE);
        }

        // Shows the current battery level at once instead of waiting for the first callback. If
        // info is null, the icon is left as it is until a callback arrives.
        WifiCameraStatusInfo info = CameraManager.getInstance().getWifiCameraStatusInfo();
        if (info != null) {
            showElectricity(info.battery, info.isCharge == 1);
            // A nonzero isusedbyother makes the app force the video stream open. The native call
            // runs on a separate thread and its return code is only logged.
            if (info.isusedbyother != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = WifiCameraApi.getInstance().gWifiCamera.openVideoForceApi();//强行开启视频
                        LogWD.writeMsg(this, 2, "抢占结果code: " + ret);
                    }
                }).start();// 开启子线程抢视频
            }
        }
    }

    private void initListener() {
        mleftRight.setOnClickListener(this);
        mWideAngleModel.setOnClickListener(this);
        mFocusModel.setOnClickListener(this);
        mScreenLock.setOnClickListener(this);
        mCameraLight.setOnClickListener(this);           //手电筒控件

        if (mCameraBtn != null)
            mCameraBtn.setOnClickListener(this);

        //注册陀螺仪等监听
        CameraManager.getInstance().seOnThresholdListener(this);
        CameraManager.getInstance().setOnGyroscopeAngleListener(this);
        CameraManager.getInstance().setOnBatteryAndChargingListener(this);
        CameraManager.getInstance().setOnWifiCameraInfoListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves child 0 of the preview's parent to the end of the child list, which draws it
            // on top. With two children [A, B], one tap gives [B, A] and the next gives [A, B]
            // again.
            case R.id.camera_change:
                ViewGroup parent = (ViewGroup) mCameraPreview.getParent();
                parent.getChildAt(0).bringToFront();   //将位置0的子View移到最前面
                break;
            case R.id.camera_light:            //手电筒按钮
                int light = CameraManager.getInstance().cameraLightGet();
                // 100 switches the light to 0 and any other level switches it to 100, e.g. 40
                // becomes 100.
                CameraManager.getInstance().cameraLightSet(light == 100 ? 0 : 100);
                break;
            case R.id.wide_angle_model:
                ChangeLensModel(WIDE_ANGLE_LENS);//广角
                break;
            case R.id.camera_left_right:

                cameraHorizontalFz();
                break;
            case R.id.focus_model:
                ChangeLensModel(FOCUS_LENS);//水平
                break;
            case R.id.camera_lock:
                screenLock();
                break;
        }
    }

    private void screenLock() {
        // The branch reads the flag before it is toggled at the end, so it shows the state being
        // entered. Locking hides the back button, the bottom bar and the lens selector row.
        if (!Constant.CAMERASHOW_IS_SCREEN) {
            mScreenLock.setImageResource(R.drawable.ic_lock);
            mBackBtn.setVisibility(View.GONE);
            mBottomBarLl.setVisibility(View.GONE);
            ((View) mFocusModel.getParent()).setVisibility(View.GONE);
        } else {
            mScreenLock.setImageResource(R.drawable.ic_unlock);
            mBackBtn.setVisibility(View.VISIBLE);
            mBottomBarLl.setVisibility(View.VISIBLE);
            ((View) mFocusModel.getParent()).setVisibility(View.VISIBLE);
        }
        Constant.CAMERASHOW_IS_SCREEN = !Constant.CAMERASHOW_IS_SCREEN;
    }

    /**
     * Only the two lens codes change state. Any other value just sets isAfterInitView to true.
     */
    private void ChangeLensModel(int position) {

        if (position == WIDE_ANGLE_LENS) {
            mCurrentModel = WIDE_ANGLE_LENS;

            ((View) mScreeBtn.getParent()).setVisibility(View.VISIBLE);
            if (mCameraBtn != null)
                ((View) mCameraBtn.getParent()).setVisibility(View.GONE);            //隐藏切换手机镜头按钮

            ViewGroup parent = (ViewGroup) mCameraPreview.getParent();
            // In wide-angle mode the preview must not be drawn on top. With children [A, preview],
            // the preview sits at index 1, so A is moved to the front, giving [preview, A].
            if (parent.indexOfChild(mCameraPreview) > 0)                    //预览不在位置0时，将位置0的子View移到最前面
                parent.getChildAt(0).bringToFront();

            // The device switch and the static flag are kept in step so other code that reads
            // GYROSCOPE_SWITCH sees the current lens.
            CameraManager.getInstance().gyroscopeSwitch(true);
            CameraConstant.GYROSCOPE_SWITCH = true;

            if (mIsLand) {
                String s = Locale.getDefault().toString();
                if (s.startsWith("zh_CN")) {//中文
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_cn_select);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_cn_unselect);
                } else if (s.startsWith("ja")) {//日文
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_jp_select);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_jp_unselect);
                } else if (s.startsWith("ko_")) {//韩文
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_kr_select);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_kr_unselect);
                } else {
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_en_select);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_en_unselect);
                }

            } else {
                mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg);
                mFocusModel.setBackground(null);

                mWideAngleModel.setTextColor(getResources().getColor(R.color.appwhite));
                mFocusModel.setTextColor(getResources().getColor(R.color.app_style));
            }
            mCircleZhezhaoRl.setVisibility(View.VISIBLE);
            // The phone preview is hidden and its CameraX use cases are released.
            mCameraPreview.setVisibility(View.GONE);
            if (cameraProvider != null)
                cameraProvider.unbindAll();      //解绑手机摄像头
            cameraProvider = null;
        } else if (position == FOCUS_LENS) {
            mCurrentModel = FOCUS_LENS;

            ((View) mScreeBtn.getParent()).setVisibility(View.GONE);
            if (mCameraBtn != null)
                ((View) mCameraBtn.getParent()).setVisibility(View.VISIBLE);        //显示切换手机镜头按钮

            // The device gyroscope is turned off while the phone camera is in use.
            CameraManager.getInstance().gyroscopeSwitch(false);
            CameraConstant.GYROSCOPE_SWITCH = false;

            if (mIsLand) {
                String s = Locale.getDefault().toString();
                if (s.startsWith("zh_CN")) {//中文
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_cn_unselect);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_cn_select);
                } else if (s.startsWith("ja")) {//日文
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_jp_unselect);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_jp_select);
                } else if (s.startsWith("ko_")) {//韩文
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_kr_unselect);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_kr_select);
                } else {
                    mWideAngleModel.setBackgroundResource(R.drawable.ic_dynamic_lens_land_en_unselect);
                    mFocusModel.setBackgroundResource(R.drawable.ic_horizontal_lens_land_en_select);
                }

            } else {
                mFocusModel.setBackgroundResource(R.drawable.ic_lens_select_bg);
                mWideAngleModel.setBackground(null);

                mWideAngleModel.setTextColor(getResources().getColor(R.color.app_style));
                mFocusModel.setTextColor(getResources().getColor(R.color.appwhite));
            }
            mCircleZhezhaoRl.setVisibility(View.VISIBLE);
            mCameraPreview.setVisibility(View.VISIBLE);
            // In landscape, after init, the activity is asked to change orientation instead of
            // starting the camera here.
            if (mIsLand && isAfterInitView) {
                ((CameraShowActivity) mContext).changeLandOrPortrait(false);
            } else {
                // During init or in portrait, the camera starts only if CAMERA permission is
                // granted. Otherwise the parent handler is told, and getSystemCameraPermissionEnd
                // starts the camera later.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //没有相机权限，不初始化相机
                    Log.d("camtrace", "没有相机权限");
                    mParentHandler.sendEmptyMessage(CameraShowActivity.NOT_SYSTEM_CAMERA_PERMISSION);
                } else {
                    startCamera();
                }
            }
        }
        // Set after either branch, so later calls are treated as user actions.
        isAfterInitView = true;
    }

    @Override
    public void getSystemCameraPermissionEnd() {
        super.getSystemCameraPermissionEnd();
        // Starts the front-camera preview without rechecking the lens mode or the permission.
        startCamera();
    }

    /**
     * 是否正在显示手机前置摄像头预览
     */
    public boolean isPreview() {
        return mCameraPreview.getVisibility() == View.VISIBLE;
    }

    private void startCamera() {
        // Asynchronous: the listener runs on the main executor once the provider is ready, binding
        // a front-camera Preview to the activity's lifecycle. The context must be an
        // AppCompatActivity, and any exception is only printed.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());

        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder()
                        .build();

                preview.setSurfaceProvider(mCameraPreview.getSurfaceProvider());


                CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;

                // Unbinding first means repeated calls replace the previous binding instead of
                // adding to it.
                cameraProvider.unbindAll();           //先解绑之前绑定的用例
                cameraProvider.bindToLifecycle(((AppCompatActivity) getContext()), cameraSelector, preview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    private void clearScale() {
        if (Constant.BITMAP_IS_SCALE) {
            Animation rotate3dAnimation = new Rotate3dAnimation(mCameraShow.getWidth() / 2, mCameraShow.getHeight() / 2, 0);
            rotate3dAnimation.setFillAfter(true);
            mCameraShow.startAnimation(rotate3dAnimation);

            Animation rotate3dAnimation1 = new Rotate3dAnimation(mleftRight.getWidth() / 2, mleftRight.getHeight() / 2, 0);
            rotate3dAnimation1.setFillAfter(true);
            mleftRight.startAnimation(rotate3dAnimation1);

            Constant.BITMAP_IS_SCALE = !Constant.BITMAP_IS_SCALE;
            mCameraShow.clearAnimation();
            mleftRight.clearAnimation();
        }
    }

    /**
     * Running animations are cleared first. The branch then reads the flag before it is toggled at
     * the end: false rotates the frame and the button to 180 degrees with the left-ear label and
     * sets the flag to true, while true rotates them back to 0. fillAfter keeps the end pose.
     */
    private void cameraHorizontalFz() {                                                      //点击左右耳的响应事件
        mCameraShow.clearAnimation();
        mleftRight.clearAnimation();
        if (!Constant.BITMAP_IS_SCALE) {
            mFlipTv.setText(Strings.getString(R.string.App_Left_Ear,mContext));
            Animation rotate3dAnimation = new Rotate3dAnimation(mCameraShow.getWidth() / 2, mCameraShow.getHeight() / 2, 180);
            rotate3dAnimation.setFillAfter(true);
            mCameraShow.startAnimation(rotate3dAnimation);

            Animation rotate3dAnimation1 = new Rotate3dAnimation(mleftRight.getWidth() / 2, mleftRight.getHeight() / 2, 180);
            rotate3dAnimation1.setFillAfter(true);
            mleftRight.startAnimation(rotate3dAnimation1);
        } else {
            mFlipTv.setText(Strings.getString(R.string.App_Right_Ear,mContext));
            Animation rotate3dAnimation = new Rotate3dAnimation(mCameraShow.getWidth() / 2, mCameraShow.getHeight() / 2, 0);
            rotate3dAnimation.setFillAfter(true);// 动画结束后保持结束时的状态
            mCameraShow.startAnimation(rotate3dAnimation);

            Animation rotate3dAnimation1 = new Rotate3dAnimation(mleftRight.getWidth() / 2, mleftRight.getHeight() / 2, 0);
            rotate3dAnimation1.setFillAfter(true);// 动画结束后保持结束时的状态
            mleftRight.startAnimation(rotate3dAnimation1);
        }
        Constant.BITMAP_IS_SCALE = !Constant.BITMAP_IS_SCALE;
    }

    /**
     * 切换到左耳显示（画面和按钮翻转180度），不改变翻转状态标志
     */
    private void cameraHorizontalFz2() {
        // Used after a relayout where the flag is already true. Toggling the flag here would undo
        // the restored state.
        mCameraShow.clearAnimation();
        mleftRight.clearAnimation();
        mFlipTv.setText(Strings.getString(R.string.App_Left_Ear,mContext));
        Animation rotate3dAnimation = new Rotate3dAnimation(mCameraShow.getWidth() / 2, mCameraShow.getHeight() / 2, 180);
        rotate3dAnimation.setFillAfter(true);// 动画结束后保持结束时的状态
        mCameraShow.startAnimation(rotate3dAnimation);

        Animation rotate3dAnimation1 = new Rotate3dAnimation(mleftRight.getWidth() / 2, mleftRight.getHeight() / 2, 180);
        rotate3dAnimation1.setFillAfter(true);// 动画结束后保持结束时的状态
        mleftRight.startAnimation(rotate3dAnimation1);
    }

    /**
     * 开始录像时要禁用一些按钮
     */
    @Override
    public void startRecoderUI() {
        mleftRight.setEnabled(false);
        mScreeBtn.setEnabled(false);

        mWideAngleModel.setEnabled(false);
        mFocusModel.setEnabled(false);
        if (mCameraBtn != null)
            mCameraBtn.setEnabled(false);

        // Lock and back are hidden rather than disabled, and stopRecoderUI makes them visible
        // again.
        mScreenLock.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.GONE);

        mTakephotoTv.setTextColor(mContext.getResources().getColor(R.color.apptextblack3));
        mPhotoAlbumTv.setTextColor(mContext.getResources().getColor(R.color.apptextblack3));

    }

    /**
     * 停止录像时要恢复一些按钮
     */
    @Override
    public void stopRecoderUI() {

        mleftRight.setEnabled(true);
        mScreeBtn.setEnabled(true);

        mWideAngleModel.setEnabled(true);
        mFocusModel.setEnabled(true);
        if (mCameraBtn != null)
            mCameraBtn.setEnabled(true);

        mScreenLock.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        // stopRecoderUI also makes the battery icon visible, even though startRecoderUI never
        // hides it.
        mBatteryIcon.setVisibility(View.VISIBLE);

        mTakephotoTv.setTextColor(mContext.getResources().getColor(R.color.app_white_tv));
        mPhotoAlbumTv.setTextColor(mContext.getResources().getColor(R.color.app_white_tv));

    }

    /**
     * 切换横竖屏布局并重新初始化
     */
    @Override
    public void changeLandOrPortrait(boolean isLand) {
        // Both branches store the orientation and rebuild everything through init, including a new
        // Timer and new listener registrations.
        if (isLand) {
            mIsLand = isLand;
            init();
        } else {
            mIsLand = isLand;
            init();
        }
    }

    @Override
    public void onKeyRecoderBegin() {
    }

    @Override
    public void onKeyRecoderEnd() {
    }

    @Override
    public void onKeyTakePhoto() {
    }

    @Override
    public void updateUi(boolean finish) {
        super.updateUi(finish);
    }

    @Override
    public void onThreshold(int threshold) {      //陀螺仪阈值回调
        LogWD.writeMsg(this, 2, "onThreshold threshold: " + threshold);
        // Forwards the threshold to mHandler as a boxed Integer in a 142 message.
        Message msg = Message.obtain();
        msg.what = 142;
        msg.obj = threshold;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onGyroscopeAngle(float angle, float changAngle) {    //陀螺仪角度和转动的角度值
        LogWD.writeMsg(this, 2, "gyroscopeChangeAngle angle: " + angle + " changAngle: " + changAngle);

        // Locks on the CameraManager singleton, so changes to mIsFirst and TLY_NUM are serialized
        // with other code that locks the same object. A nonzero change counts toward TLY_NUM for
        // the current second, and a zero change asks the handler to redraw the last frame.
        synchronized (CameraManager.getInstance()) {
            if (mIsFirst) {
                mIsFirst = false;
            }

            if (changAngle != 0) {
                TLY_NUM++;
            } else {
                mHandler.sendEmptyMessage(SHOW_CURRENT_BITMAP);//角度未变时显示当前帧
            }
        }
    }

    private void rotateCamera(Matrix matrix) {                                 // ui 线程中矩形旋转操作
        // setImageMatrix affects drawing only when the ImageView's scale type is MATRIX. The
        // matrix is set before the frame, so the new bitmap is drawn with it.
        mCameraShow.setImageMatrix(matrix);
        if (mBitmap != null) {
            mCameraShow.setImageBitmap(mBitmap); //显示当前帧
        }
    }

    @Override
    public void onWifiCameraInfoListener(WifiCameraStatusInfo info) {
        // A null info is ignored. isCharge == 1 becomes the Boolean that case 143 expects.
        if (info != null) {
            Message msg = Message.obtain();
            msg.obj = info.isCharge == 1;
            msg.arg1 = info.battery;
            msg.what = 143;
            mHandler.sendMessage(msg);
            Log.d("camtrace", "是否充电：" + info.isCharge);
            Log.d("camtrace", "电量：" + info.battery);
        }
    }

    @Override
    public void onBatteryAndCharging(float batterySize, boolean isCharging, int status) {
        Message msg = Message.obtain();
        msg.obj = isCharging;
        // The cast truncates the float, e.g. 20.9 becomes 20, which falls in the low band of
        // showElectricity. status is not used.
        msg.arg1 = (int) batterySize;
        msg.what = 143;
        mHandler.sendMessage(msg);
    }

    private void showElectricity(int battery, boolean isCharging) {
        // Charging takes priority over the level. Levels 0–20 show the low icon and the dialog,
        // while 21–40, 41–60, 61–80 and 81–100 pick an icon and dismiss the dialog. Values outside
        // 0–100, such as -1 or 101, change nothing.
        if (isCharging) {                                 //充电
            mBatteryIcon.setImageResource(R.drawable.ic_charing);
            lowerBatteryDialoDismiss(false);
        } else if (battery >= 0 && battery <= 20) {
            mBatteryIcon.setImageResource(R.drawable.ic_lower_battery);
            showLowerBatteryDialog();
        } else if (21 <= battery && battery <= 40) {
            mBatteryIcon.setImageResource(R.drawable.ic_battery1);
            lowerBatteryDialoDismiss(false);
        } else if (41 <= battery && battery <= 60) {
            mBatteryIcon.setImageResource(R.drawable.ic_battery2);
            lowerBatteryDialoDismiss(false);
        } else if (61 <= battery && battery <= 80) {
            mBatteryIcon.setImageResource(R.drawable.ic_battery3);
            lowerBatteryDialoDismiss(false);
        } else if (81 <= battery && battery <= 100) {
            mBatteryIcon.setImageResource(R.drawable.ic_battery5);
            lowerBatteryDialoDismiss(false);
        }
    }

    private void lowerBatteryDialoDismiss(boolean isShow) {
        // The counter and timestamp are updated before the activity check, so the throttle state
        // changes even when the activity is finishing.
        if (isShow) {
            mNumder++;
            mLastTime = System.currentTimeMillis();
        } else {
            mNumder = 0;
            mLastTime = 0;
        }

        // The dialog is not touched once the activity is finishing or destroyed.
        if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
            return;
        }

        mBatteryIcon.setVisibility(View.VISIBLE);
        if (mLowBatteryDialog != null && mLowBatteryDialog.isShowing()) {
            mLowBatteryDialog.dismiss();
        }
    }

    private void showLowerBatteryDialog() {
        if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
            return;
        }
        mBatteryIcon.setVisibility(View.VISIBLE);
        // Throttle: the dialog shows only while mNumder is at most 3 and more than 120000 ms have
        // passed since mLastTime. After a reset to 0 the time check passes at once. Each close via
        // LOWPOWER_CLOSE adds one, so after the fourth close mNumder is 4 and the dialog stays
        // hidden until charging or a higher level resets it.
        if (mNumder <= 3 && (System.currentTimeMillis() - mLastTime) > 1000 * 60 * 2) {
            if (mLowBatteryDialog == null) {
                // Built once and reused. mHandler is passed in so the dialog can post its close
                // message back to this view.
                mLowBatteryDialog = new LowBatteryDialog(mContext, mHandler);
                mLowBatteryDialog.setCanceledOnTouchOutside(false);
                mLowBatteryDialog.setCancelable(false);
            }
            mLowBatteryDialog.show();
        }
    }

    public void setmIsFirst(boolean mIsFirst) {
        this.mIsFirst = mIsFirst;
    }

    private class ReflashNumTask extends TimerTask {
        @Override
        public void run() {  //每1000ms清零一次计数
            SHOW_NUM = 0;
            TLY_NUM = 0;
            GET_NUM = 0;
        }
    }

    public void setmBitmap(Bitmap mBitmap) {
        // Only stores the reference. The frame is drawn on the next matrix or SHOW_CURRENT_BITMAP
        // message.
        this.mBitmap = mBitmap;
    }
}
