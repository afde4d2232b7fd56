/*
 * Builds and runs a full-screen camera preview screen whose look and controls depend on the
 * product string in the camera firmware info. It inflates a portrait or landscape layout, then
 * sets up the lens switch, zoom, rotation and screen-lock buttons. Camera events reach it through
 * the CameraManager listeners. They are posted as messages to mHandler, which updates the battery
 * icon, the long-time prompt and the preview rotation on the thread that built the view. Lock
 * state, rotation angle, gyroscope switch and initial scale live in static fields shared with
 * other classes. changeLandOrPortrait rebuilds everything by running init again.
 */
package com.talrilia.i4season.uirelated.functionview.camera.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraConstant;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.camera.bean.CameraFirmInfo;
import com.talrilia.i4season.uirelated.otherabout.FunctionSwitch;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.talrilia.i4season.uirelated.otherabout.view.TransformativeImageView2;
import com.jni.UStorageDeviceModule;
import com.jni.WifiCameraApi;
import com.jni.WifiCameraInfo.WifiCameraStatusInfo;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields such as mTopBar, mCameraShow, mBatteryIcon, mLowBatteryDialog and isTakeVideoing are not
 * declared here; they are inherited from BaseCameraView and are filled in or read by this class.
 */
public class BlackInstrumentView extends BaseCameraView implements View.OnClickListener, CameraEventObserver.LongTimePromptListener, CameraEventObserver.OnBatteryAndChargingListener, CameraEventObserver.OnWifiCameraInfoListener {

    /**
     * Selects the landscape layout and image-based lens buttons when true; it stays false until
     * changeLandOrPortrait sets it.
     */
    private boolean mIsLand = false;

    protected ImageView mLockBtn;
    /**
     * Lens codes passed to ChangeLensModel. mCurrentModel starts at 0, which matches neither code,
     * so the first call from initData always applies the wide-angle setup.
     */
    public static final int WIDE_ANGLE_LENS = 3;
    public static final int FOCUS_LENS = 4;
    private int mCurrentModel;
    /**
     * Not reassigned in this class, so in portrait the focus-lens circle is SCREEN_WIDTH × 1 (for
     * example 1080 → 1080 px). In landscape it is (SCREEN_WIDTH − status bar) × 1.05.
     */
    private float SCALE_TIMES = 1f;
    /**
     * Current preview scale set by the zoom buttons. It moves in steps of 0.2 and is clamped to
     * the range 1.0 to 2.0.
     */
    private float ZOOM_MULTIPLES = 1f;

    private RelativeLayout rootView;
    private RelativeLayout mCircleZhezhaoRl;
    private ImageView mCircleZhezhao;
    private ImageView mCameraBigger;
    private ImageView mCameraSmaller;
    private LinearLayout mWideFocusRl;
    private TextView mWideAngleModel;
    private TextView mLongTimePrompt;
    private LinearLayout mRotateLl;
    private LinearLayout roateLl;
    private TextView mFocusModel;
    private TextView mBtn1;
    private TextView mBtn2;
    private TextView mBtn3;
    private TextView mBtn4;
    private TextView mBtn5;
    private TextView mBtn6;

    private LinearLayout mPhotoAlbumLl;
    private LinearLayout mTakePhotoLl;
    private LinearLayout mTakeRecordLl;
    private CameraFirmInfo cameraFirmInfo;
    private ImageView mRotate;
    /**
     * Countdown timer for the long-time prompt. It is null when no countdown is running, and every
     * stop path cancels it before setting it to null.
     */
    private Timer timer2;
    private Handler mParentHandler;

    /**
     * The context is cast to Activity here and in the battery-dialog code, so it must be an
     * Activity or a ClassCastException follows. The window is made full screen before the views
     * are built.
     */
    public BlackInstrumentView(Context context, Handler handler) {
        super(context);
        mContext = context;
        mParentHandler = handler;

        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    /**
     * Unregisters this view from the CameraManager events it subscribed to, so no callbacks post
     * messages to a destroyed view.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.BATTERY_CHARGING, this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.LONG_TIME_PROMPT, this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.BATTERY_CHARGING, this);
        CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.WIFI_CAMERA_INFO, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The order matters: the firmware info must be read before initData and initListener check the
     * product string, and initView must find the views before either of them touches them.
     */
    private void init() {
        cameraFirmInfo = CameraManager.getInstance().getDeviceFirmInfo();
        initView();
        initData();
        initListener();
    }

    /**
     * removeAllViews runs before the new layout is added, so when changeLandOrPortrait rebuilds
     * the screen the old layout is replaced rather than stacked under the new one.
     */
    private void initView() {
        View inflate;
        if (mIsLand) {
            inflate = View.inflate(mContext, R.layout.view_black_land, null);
        } else {
            inflate = View.inflate(mContext, R.layout.view_black, null);
        }
        removeAllViews();
        addView(inflate);

        // These lookups go through this view rather than through inflate. They find the same
        // widgets because the inflated layout is this view's only child.
        mTopBar = findViewById(R.id.camera_top_bar);
        mBackBtn = findViewById(R.id.camera_back);
        mLockBtn = findViewById(R.id.camera_lock);
        mBatteryIcon = findViewById(R.id.camera_battery);
        mCameraShow = inflate.findViewById(R.id.app_camera_show);
        mTakeVideoTimeRl = inflate.findViewById(R.id.camera_take_recode_ll);
        mTakeVideoTime = inflate.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = inflate.findViewById(R.id.camera_take_recode_dot);
        mPhotoAlbum = inflate.findViewById(R.id.camera_photo_album);
        mTakePhoto = inflate.findViewById(R.id.camera_take_photo);
        mTakeRecord = inflate.findViewById(R.id.camera_take_record);
        mRotate = inflate.findViewById(R.id.camera_rotate);

        mPhotoAlbumLl = inflate.findViewById(R.id.camera_photo_album_ll);
        mTakePhotoLl = inflate.findViewById(R.id.camera_take_photo_ll);
        mTakeRecordLl = inflate.findViewById(R.id.camera_take_record_ll);
        mRotateLl = inflate.findViewById(R.id.camera_rotate_ll);
        mFindNewLic = inflate.findViewById(R.id.lic_find_burn);
        mFindNewLicTv = inflate.findViewById(R.id.lic_find_burn_tv);

        mLongTimePrompt = inflate.findViewById(R.id.long_time_prompt);

        mBtn1 = inflate.findViewById(R.id.btn_1);
        mBtn2 = inflate.findViewById(R.id.btn_2);
        mBtn3 = inflate.findViewById(R.id.btn_3);
        mBtn4 = inflate.findViewById(R.id.btn_4);
        mBtn5 = inflate.findViewById(R.id.btn_5);
        mBtn6 = inflate.findViewById(R.id.btn_6);

        mCameraBigger = inflate.findViewById(R.id.camera_bigger);
        mCameraSmaller = inflate.findViewById(R.id.camera_smaller);

        mCircleZhezhao = inflate.findViewById(R.id.camera_circle);
        mCircleZhezhaoRl = inflate.findViewById(R.id.camera_zhezhao);

        mWideFocusRl = inflate.findViewById(R.id.camera_lens_ll);
        mWideAngleModel = inflate.findViewById(R.id.wide_angle_model);
        mFocusModel = inflate.findViewById(R.id.focus_model);
        roateLl = inflate.findViewById(R.id.roate_ll);
        // In landscape the lens buttons show images instead of text, and a default locale string
        // starting with zh_CN picks the non-_en image set. In portrait the text comes from
        // Strings, and the focus label starts in the app style colour as the unselected lens.
        if (mIsLand) {
            mWideAngleModel.setText("");
            mFocusModel.setText("");
            if (Locale.getDefault().toString().startsWith("zh_CN")) {
                mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg_land_wide);
                mFocusModel.setBackgroundResource(R.drawable.ic_lens_bg_land_focus);
            } else {
                mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg_land_wide_en);
                mFocusModel.setBackgroundResource(R.drawable.ic_lens_bg_land_focus_en);
            }
        } else {
            mWideAngleModel.setText(Strings.getString(R.string.App_Wide_Angle_Lens, mContext));
            mFocusModel.setText(Strings.getString(R.string.App_Focus_Lens, mContext));
            mFocusModel.setTextColor(getResources().getColor(R.color.app_style));
        }

        rootView = inflate.findViewById(R.id.root_vew);
    }

    /**
     * Applies product-specific theming, then the lock state, then the initial lens and battery
     * state. It reads views found in initView, so it must run after it.
     */
    private void initData() {

        // For XRH-TASTE, the loop uses index 0 to set the circle image on mCircleZhezhao and
        // paints every other child of the overlay in the state background colour. The buttons then
        // switch to their taste drawables.
        if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
            rootView.setBackgroundColor(mContext.getResources().getColor(R.color.app_state_bg));
            for (int i = 0; i < mCircleZhezhaoRl.getChildCount(); i++) {
                if (i == 0) {
                    mCircleZhezhao.setImageResource(R.drawable.ic_circle_taste);
                } else
                    mCircleZhezhaoRl.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.app_state_bg));

            }


            mBackBtn.setImageResource(R.drawable.ic_back_new_taste);

            mCameraBigger.setImageResource(R.drawable.ic_camera_bigger_taste);
            mCameraSmaller.setImageResource(R.drawable.ic_camera_smaller_taste);
            mWideFocusRl.setBackgroundResource(R.drawable.ic_lens_bg_taste);

            mPhotoAlbum.setImageDrawable(mContext.getResources().getDrawable(R.drawable.photo_album_bt_taste));
            mTakePhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.take_photo_bt_taste));
            mTakeRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.take_video_bt_taste));
            mRotate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.camera_rotate_bt_taste));
        } else if ("XRH-BLACK".equals(cameraFirmInfo.getProduct())) {
            // XRH-BLACK hides the rotate row and the circular overlay entirely.
            roateLl.setVisibility(GONE);
            mCircleZhezhaoRl.setVisibility(GONE);
        }

        // Constant.CAMERASHOW_IS_SCREEN is static, so a lock set before a rebuild or re-creation
        // is applied again here without being toggled.
        screenLockInit();
        ((TransformativeImageView2) mCameraShow).setmIsTuoluoyi(false);
        ((TransformativeImageView2) mCameraShow).setmTouchAble(false);
        if (mIsLand) {
            mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigJudgingMoved(2, 90, 0, 1);

        mLongTimePrompt.setText(Strings.getString(R.string.App_Long_Time_Prompt, mContext));

        mBackBtn.setVisibility(View.VISIBLE);
        mLockBtn.setVisibility(View.VISIBLE);
        mTakeVideoTimeRl.setVisibility(View.GONE);

        // 初始化镜头型号
        ChangeLensModel(WIDE_ANGLE_LENS);

        // Applies the last known camera status right away, so the battery icon is correct before
        // the first callback arrives. If the camera reports another user, openVideoForceApi is
        // called on a new thread, away from the UI thread, and its result code is only logged.
        WifiCameraStatusInfo wifiCameraStatusInfo = CameraManager.getInstance().getWifiCameraStatusInfo();
        if (wifiCameraStatusInfo != null) {
            showElectricity(wifiCameraStatusInfo.battery, wifiCameraStatusInfo.isCharge == 1);

            if (wifiCameraStatusInfo.isusedbyother != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogWD.writeMsg(this, 2, "抢占结果code: " + WifiCameraApi.getInstance().gWifiCamera.openVideoForceApi());
                    }
                }).start();
            }
        }
    }

    private void initListener() {

        mRotate.setOnClickListener(this);
        mLockBtn.setOnClickListener(this);
        mFindNewLicTv.setOnClickListener(this);

        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mWideAngleModel.setOnClickListener(this);
        mFocusModel.setOnClickListener(this);
        mCameraBigger.setOnClickListener(this);
        mCameraSmaller.setOnClickListener(this);

        // The long-time prompt listener is not registered for XRH-TASTE or XRH-TOOTH, so those
        // products never receive message 144 from that source.
        if (!"XRH-TASTE".equals(cameraFirmInfo.getProduct()) && !"XRH-TOOTH".equals(cameraFirmInfo.getProduct())) {
            CameraManager.getInstance().setOnLongTimePromptListener(this);
        }
        CameraManager.getInstance().setOnBatteryAndChargingListener(this);
        CameraManager.getInstance().setOnWifiCameraInfoListener(this);
    }

    /**
     * Dispatches by view id. Ids without a case here are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wide_angle_model: //广角
                ChangeLensModel(WIDE_ANGLE_LENS);
                break;
            case R.id.focus_model: //聚焦
                ChangeLensModel(FOCUS_LENS);
                break;
            case R.id.camera_rotate:
                rotateCameraView();
                break;
            case R.id.camera_bigger:
                zoomScales(true);
                break;
            case R.id.camera_smaller:
                zoomScales(false);
                break;
            case R.id.camera_lock:
                screenLock();
                break;
        }
    }

    /**
     * Does nothing when the requested lens is already current, and values other than
     * WIDE_ANGLE_LENS and FOCUS_LENS are ignored. Each branch restyles both buttons, resizes the
     * circle image, then sets the gyroscope switch, overlay visibility and scale state that other
     * classes read.
     */
    private void ChangeLensModel(final int model) {

        if (mCurrentModel != model) {
            if (model == WIDE_ANGLE_LENS) {
                mCurrentModel = WIDE_ANGLE_LENS;
                if (mIsLand) {
                    if (Locale.getDefault().toString().startsWith("zh_CN")) {
                        mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg_land_wide);
                        mFocusModel.setBackgroundResource(R.drawable.ic_lens_bg_land_focus);
                    } else {
                        mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg_land_wide_en);
                        mFocusModel.setBackgroundResource(R.drawable.ic_lens_bg_land_focus_en);
                    }
                    // The landscape circle size is derived from the screen width minus the status
                    // bar. For example, width 2340 and status bar 80 give (2340 − 80) × 0.8 = 1808
                    // px square.
                    int statusBarHeight = UtilTools.getStatusBarHeight(mContext);
                    ViewGroup.LayoutParams layoutParams = mCircleZhezhao.getLayoutParams();
                    layoutParams.width = (int) ((Constant.SCREEN_WIDTH - statusBarHeight) * 0.8f);
                    layoutParams.height = layoutParams.width;
                    mCircleZhezhao.setLayoutParams(layoutParams);
                } else {
                    if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                        mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg_taste);
                        mFocusModel.setTextColor(getResources().getColor(R.color.app_state_bg));
                    } else {
                        mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg);
                        mFocusModel.setTextColor(getResources().getColor(R.color.app_style));
                    }
                    mFocusModel.setBackground(null);
                    mWideAngleModel.setTextColor(getResources().getColor(R.color.appwhite));
                    ViewGroup.LayoutParams layoutParams = mCircleZhezhao.getLayoutParams();
                    // The portrait wide-angle circle is 0.75 of the screen width, for example 1080
                    // → 810 px square.
                    layoutParams.height = (int) (Constant.SCREEN_WIDTH * 0.75f);
                    layoutParams.width = (int) (Constant.SCREEN_WIDTH * 0.75f);
                    mCircleZhezhao.setLayoutParams(layoutParams);
                }
                //关闭陀螺仪
                CameraConstant.GYROSCOPE_SWITCH = false;
                mCircleZhezhaoRl.setVisibility(GONE);
                // XRH-BLACK resets its zoom ratio to 1. Other products reset the initial image
                // scale to 1.0 and call initImgPositionAndSize so the preview picks up the new
                // factor.
                if ("XRH-BLACK".equals(cameraFirmInfo.getProduct())) {
                    FunctionSwitch.zooRratios = 1F;
                } else {
                    TransformativeImageView2.INIT_SCALE_FACTOR = 1.0f;
                    ((TransformativeImageView2) mCameraShow).initImgPositionAndSize();
                }
            } else if (model == FOCUS_LENS) {
                mCurrentModel = FOCUS_LENS;
                if (mIsLand) {
                    if (Locale.getDefault().toString().startsWith("zh_CN")) {
                        mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_bg_land_wide);
                        mFocusModel.setBackgroundResource(R.drawable.ic_lens_select_bg_land_focus);
                    } else {
                        mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_bg_land_wide_en);
                        mFocusModel.setBackgroundResource(R.drawable.ic_lens_select_bg_land_focus_en);
                    }
                    int statusBarHeight = UtilTools.getStatusBarHeight(mContext);
                    ViewGroup.LayoutParams layoutParams = mCircleZhezhao.getLayoutParams();
                    // The focus circle uses SCALE_TIMES + 0.05. With SCALE_TIMES at 1 and the same
                    // 2260 px usable width, it is 2373 px, slightly larger than that width.
                    layoutParams.width = (int) ((Constant.SCREEN_WIDTH - statusBarHeight) * (SCALE_TIMES + 0.05f));
                    layoutParams.height = layoutParams.width;
                    mCircleZhezhao.setLayoutParams(layoutParams);
                } else {
                    if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                        mFocusModel.setBackgroundResource(R.drawable.ic_lens_select_bg_taste);
                        mWideAngleModel.setTextColor(getResources().getColor(R.color.app_state_bg));
                    } else {
                        mFocusModel.setBackgroundResource(R.drawable.ic_lens_select_bg);
                        mWideAngleModel.setTextColor(getResources().getColor(R.color.app_style));
                    }
                    mWideAngleModel.setBackground(null);
                    mFocusModel.setTextColor(getResources().getColor(R.color.appwhite));
                    ViewGroup.LayoutParams layoutParams = mCircleZhezhao.getLayoutParams();
                    layoutParams.height = (int) (Constant.SCREEN_WIDTH * SCALE_TIMES);
                    layoutParams.width = (int) (Constant.SCREEN_WIDTH * SCALE_TIMES);
                    mCircleZhezhao.setLayoutParams(layoutParams);
                }
                // On XRH-BLACK the focus lens only changes the zoom ratio to 0.8 and keeps the
                // overlay hidden. Other products turn the gyroscope on, show the circular overlay
                // and raise the initial scale to 1.4 before re-laying out the image.
                if ("XRH-BLACK".equals(cameraFirmInfo.getProduct())) {
                    mCircleZhezhaoRl.setVisibility(GONE);
                    FunctionSwitch.zooRratios = 0.8F;
                } else {
                    //开启陀螺仪
                    CameraConstant.GYROSCOPE_SWITCH = true;
                    mCircleZhezhaoRl.setVisibility(View.VISIBLE);

                    TransformativeImageView2.INIT_SCALE_FACTOR = 1.4f;
                    ((TransformativeImageView2) mCameraShow).initImgPositionAndSize();
                }
            }
        }
    }

    /**
     * 放大缩小
     */
    private void zoomScales(boolean zoomOut) {
        // true is sent by the camera_bigger button and enlarges the preview. Starting from 1.0,
        // five presses reach 2.0. Any float drift past 2.0 is clamped back by the >= check, and
        // pressing the smaller button at 1.0 stays at 1.0.
        if (zoomOut) {
            ZOOM_MULTIPLES = ZOOM_MULTIPLES + 0.2f;
            ZOOM_MULTIPLES = (ZOOM_MULTIPLES >= 2.0f ? 2.0f : ZOOM_MULTIPLES);
        } else {
            ZOOM_MULTIPLES = ZOOM_MULTIPLES - 0.2f;
            ZOOM_MULTIPLES = (ZOOM_MULTIPLES <= 1.0f ? 1.0f : ZOOM_MULTIPLES);
        }
        Log.d("camtrace", " 倍率 ZOOM_MULTIPLES: " + ZOOM_MULTIPLES);
        AnimatorSet animatorSet = new AnimatorSet();
        // Pivoting at the centre makes the scale grow around the middle of the preview instead of
        // its top-left corner.
        mCameraShow.setPivotX(mCameraShow.getWidth() / 2);
        mCameraShow.setPivotY(mCameraShow.getHeight() / 2);
        // Both animators start from 1 and have zero duration, so the view jumps straight to
        // ZOOM_MULTIPLES. The result is an absolute scale, not one compounded on the previous
        // zoom.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mCameraShow, "scaleX", 1, ZOOM_MULTIPLES).setDuration(0),
                ObjectAnimator.ofFloat(mCameraShow, "scaleY", 1, ZOOM_MULTIPLES).setDuration(0)
        );
        animatorSet.start();
    }

    /**
     * 旋转矫正预览图片
     */

    private void rotateCameraView() {
        // Toggles the shared angle between 0 and 180. The animation always starts at 0, and
        // setFillAfter keeps its end frame. So the first tap turns the preview half a turn, and
        // the next runs 0→0, which leaves it upright again.
        Constant.ROTATE_ANGLE = Constant.ROTATE_ANGLE == 180 ? 0 : 180;
        RotateAnimation rotateAnimation = new RotateAnimation(0, Constant.ROTATE_ANGLE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 创建旋转动画
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        mCameraShow.startAnimation(rotateAnimation);// 开始动画
    }

    /**
     * 屏幕锁定初始化
     */

    private void screenLockInit() {
        // Applies the stored lock state without changing it. Unlike screenLock, it leaves the zoom
        // buttons and lens row as they are.
        if (Constant.CAMERASHOW_IS_SCREEN) {
            if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                mLockBtn.setImageResource(R.drawable.ic_lock_taste);
            } else {
                mLockBtn.setImageResource(R.drawable.ic_lock);
            }

            mBackBtn.setVisibility(GONE);
            mTakePhoto.setVisibility(GONE);
            mTakeRecord.setVisibility(GONE);
            mRotate.setVisibility(GONE);
            mPhotoAlbum.setVisibility(GONE);
        } else {
            if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                mLockBtn.setImageResource(R.drawable.ic_unlock_taste);
            } else {
                mLockBtn.setImageResource(R.drawable.ic_unlock);
            }
            mBackBtn.setVisibility(View.VISIBLE);
            mTakePhoto.setVisibility(View.VISIBLE);
            mTakeRecord.setVisibility(View.VISIBLE);
            mRotate.setVisibility(View.VISIBLE);
            mPhotoAlbum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 屏幕锁定
     */

    private void screenLock() {
        // The branch reads the flag before it is flipped at the end. So when it is currently
        // unlocked, the controls are hidden and the lock icon shown, and the flag then becomes
        // true.
        if (!Constant.CAMERASHOW_IS_SCREEN) {
            if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                mLockBtn.setImageResource(R.drawable.ic_lock_taste);
            } else {
                mLockBtn.setImageResource(R.drawable.ic_lock);
            }
            mBackBtn.setVisibility(GONE);
            mTakePhoto.setVisibility(GONE);
            mTakeRecord.setVisibility(GONE);
            mRotate.setVisibility(GONE);
            mPhotoAlbum.setVisibility(GONE);
            mCameraBigger.setVisibility(GONE);
            mCameraSmaller.setVisibility(GONE);
            mWideFocusRl.setVisibility(GONE);
        } else {
            if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                mLockBtn.setImageResource(R.drawable.ic_unlock_taste);
            } else {
                mLockBtn.setImageResource(R.drawable.ic_unlock);
            }
            mBackBtn.setVisibility(View.VISIBLE);
            mTakePhoto.setVisibility(View.VISIBLE);
            mTakeRecord.setVisibility(View.VISIBLE);
            mRotate.setVisibility(View.VISIBLE);
            mPhotoAlbum.setVisibility(View.VISIBLE);
            mCameraBigger.setVisibility(View.VISIBLE);
            mCameraSmaller.setVisibility(View.VISIBLE);
            mWideFocusRl.setVisibility(View.VISIBLE);
        }
        // The flip must come after the UI update, because the condition above decides which way to
        // switch based on the old value.
        Constant.CAMERASHOW_IS_SCREEN = !Constant.CAMERASHOW_IS_SCREEN;
    }

    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        mWideAngleModel.setEnabled(false);
        mFocusModel.setEnabled(false);
        mRotate.setEnabled(false);
        mLockBtn.setVisibility(GONE);
        mBackBtn.setVisibility(GONE);
        mWideFocusRl.setVisibility(GONE);
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses startRecoderUI and also forces the rotate button visible again.
     */
    @Override
    public void stopRecoderUI() {
        super.stopRecoderUI();
        mWideAngleModel.setEnabled(true);
        mFocusModel.setEnabled(true);
        mRotate.setVisibility(VISIBLE);
        mRotate.setEnabled(true);
        mLockBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        mWideFocusRl.setVisibility(View.VISIBLE);
        mTakeVideoTimeRl.setVisibility(GONE);
    }

    @Override
    public void changeLandOrPortrait(boolean landOrPortrait) {
        mIsLand = landOrPortrait;
        init();
    }

    /**
     * Post-rotates the preview's existing matrix about the centre of the image rectangle, so
     * successive calls add up. For example, two 90-degree messages leave the image at 180 degrees.
     */
    private void rotateCamera(float angle) {
        Matrix matrix = ((TransformativeImageView2) mCameraShow).getmMatrix();
        RectF rect = ((TransformativeImageView2) mCameraShow).getmImageRect();
        matrix.postRotate(angle, rect.centerX(), rect.centerY());
        ((TransformativeImageView2) mCameraShow).setImageMatrix(matrix);
    }

    /**
     * When disconnected, the capture, album and lock controls are hidden and mFindNewLic is shown.
     * On reconnect they return, and the record-time row comes back only if a recording is still in
     * progress.
     */
    @Override
    public void updateUi(boolean isConnectState) {
        super.updateUi(isConnectState);
        if (isConnectState) {
            mFindNewLic.setVisibility(View.GONE);

            mTakePhotoLl.setVisibility(View.VISIBLE);
            mTakeRecordLl.setVisibility(View.VISIBLE);
            mPhotoAlbumLl.setVisibility(View.VISIBLE);
            mTakeVideoTimeRl.setVisibility(isTakeVideoing ? View.VISIBLE : View.GONE);
            mLockBtn.setVisibility(View.VISIBLE);
        } else {
            mFindNewLic.setVisibility(View.VISIBLE);

            mTakePhotoLl.setVisibility(View.GONE);
            mTakeRecordLl.setVisibility(View.GONE);
            mPhotoAlbumLl.setVisibility(View.GONE);
            mTakeVideoTimeRl.setVisibility(View.GONE);
            mLockBtn.setVisibility(View.GONE);
        }
    }

    /**
     * true counts one more showing and stamps the time. false resets both, which lets the
     * low-battery dialog appear again from scratch. The counters are updated even if the activity
     * is finishing; only the view work is skipped.
     */
    private void lowerBatteryDialoDismiss(boolean dialogIsShow) {
        if (dialogIsShow) {
            mNumder++;
            mLastTime = System.currentTimeMillis();
        } else {
            mNumder = 0;
            mLastTime = 0;
        }
        if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
            return;
        }
        mBatteryIcon.setVisibility(View.VISIBLE);
        if (mLowBatteryDialog != null && mLowBatteryDialog.isShowing()) {
            mLowBatteryDialog.dismiss();
        }
    }

    /**
     * The dialog is shown only while mNumder is at most 3 and more than 120000 ms (2 minutes) have
     * passed since the last counted showing. With mLastTime at 0, the first low reading passes.
     * After four counted showings, the dialog stays hidden until a reading above 20% or charging
     * resets the count.
     */
    private void showLowerBatteryDialog() {
        if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
            return;
        }
        mBatteryIcon.setVisibility(View.VISIBLE);
        if (mNumder <= 3 && System.currentTimeMillis() - mLastTime > 1000 * 60 * 2) {
            if (mLowBatteryDialog == null) {
                // Created once and reused. It receives mHandler, whose LOWPOWER_CLOSE case records
                // each showing.
                mLowBatteryDialog = new LowBatteryDialog(mContext, mHandler);
                mLowBatteryDialog.setCanceledOnTouchOutside(false);
            }
            mLowBatteryDialog.show();
        }
    }

    @Override
    public void onShowLongTimePrompt(boolean showLongTnePrompt) {
        mHandler.sendMessage(mHandler.obtainMessage(144, showLongTnePrompt));
    }

    /**
     * Camera callbacks and the countdown TimerTask send messages here, so that view changes happen
     * on the thread that built this view. Codes used: 140/141 rotate by a Float angle (140 also
     * makes the preview visible), 143 battery (arg1 level, obj Boolean charging), 144 show or hide
     * the long-time prompt, 145 countdown tick, LOWPOWER_CLOSE record one showing of the
     * low-battery dialog.
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that constructs this view.
        // Each case casts msg.obj to the boxed type its sender used, so a message with the wrong
        // object type would throw.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 141:
                    float inter = (Float) (msg.obj);
                    rotateCamera(inter);
                    break;
                case 140:
                    float portrait = (Float) (msg.obj);
                    rotateCamera(portrait);
                    mCameraShow.setVisibility(View.VISIBLE);
                    break;
                case 143:
                    int battery = msg.arg1;
                    boolean charging = (Boolean) msg.obj;
                    showElectricity(battery, charging);
                    break;
                case 144:
                    boolean showLongTnePrompt = (Boolean) msg.obj;
                    if (mLongTimePrompt != null) {
                        if (showLongTnePrompt) {
                            mLongTimePrompt.setVisibility(View.VISIBLE);
                            // Showing the prompt also starts a countdown that hides it again
                            // automatically.
                            startCountDown();
                        } else {
                            if (timer2 != null) {
                                timer2.cancel();
                                timer2 = null;
                            }
                            mLongTimePrompt.setVisibility(View.GONE);
                        }
                    }
                    break;
                case LowBatteryDialog.LOWPOWER_CLOSE:
                    lowerBatteryDialoDismiss(true);
                    break;
                case 145:
                    // Unboxes the Integer set by ReflashTimerTask2.
                    int time = (int) msg.obj;
                    // TIME starts at 2, and ticks come 1 s apart after a 1 s delay. The values
                    // sent are 1 and then 0, so the prompt hides about 2 seconds after it was
                    // shown.
                    if (time <= 0) {
                        if (timer2 != null) {
                            timer2.cancel();
                            timer2 = null;
                        }
                        if (mLongTimePrompt.getVisibility() == View.VISIBLE)
                            mLongTimePrompt.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Any running countdown is cancelled first, so only one timer ever posts ticks. Each call
     * builds a fresh task, which restarts the count at 2.
     */
    public void startCountDown() {
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        timer2 = new Timer();
        timer2.schedule(new ReflashTimerTask2(), 1000, 1000);
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 145 with the remaining count
     * instead of touching views.
     */
    private class ReflashTimerTask2 extends TimerTask {
        private int TIME = 2;

        @Override
        public void run() {
            TIME--;
            Message message = Message.obtain();
            message.obj = TIME;
            message.what = 145;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onBatteryAndCharging(float vbat, boolean isCharging, int status) {
        Message message = Message.obtain();
        message.obj = isCharging;
        message.arg1 = (int) vbat;
        message.what = 143;
        mHandler.sendMessage(message);
    }

    @Override
    public void onWifiCameraInfoListener(WifiCameraStatusInfo wifiCameraStatusInfo) {
        if (wifiCameraStatusInfo != null) {
            Message message = Message.obtain();
            message.obj = wifiCameraStatusInfo.isCharge == 1;
            message.arg1 = wifiCameraStatusInfo.battery;
            message.what = 143;
            mHandler.sendMessage(message);
            Log.d("camtrace", "是否充电：" + wifiCameraStatusInfo.isCharge);
            Log.d("camtrace", "电量：" + wifiCameraStatusInfo.battery);
        }
    }

    /**
     * Charging overrides the level: it shows the charging icon and resets the low-battery counter.
     * Otherwise levels map to 0–20, 21–40, 41–60, 61–80 and 81–100, for example 55 → ic_battery2.
     * Only 0–20 may open the dialog, every other bucket resets its counter, and values outside
     * 0–100 change nothing.
     */
    private void showElectricity(int battery, boolean charging) {
        if (charging) {
            mBatteryIcon.setImageResource(R.drawable.ic_charing);
            lowerBatteryDialoDismiss(false);
        } else {
            if (0 <= battery && battery <= 20) {
                if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                    mBatteryIcon.setImageResource(R.drawable.ic_lower_battery_taste);
                } else {
                    mBatteryIcon.setImageResource(R.drawable.ic_lower_battery);
                }
                showLowerBatteryDialog();
            } else if (21 <= battery && battery <= 40) {
                if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery1_taste);
                } else {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery1);
                }
                lowerBatteryDialoDismiss(false);
            } else if (41 <= battery && battery <= 60) {
                if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery2_taste);
                } else {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery2);
                }
                lowerBatteryDialoDismiss(false);
            } else if (61 <= battery && battery <= 80) {
                if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery3_taste);
                } else {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery3);
                }
                lowerBatteryDialoDismiss(false);
            } else if (81 <= battery && battery <= 100) {
                if ("XRH-TASTE".equals(cameraFirmInfo.getProduct())) {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery5_taste);
                } else {
                    mBatteryIcon.setImageResource(R.drawable.ic_battery5);
                }
                lowerBatteryDialoDismiss(false);
            }
        }
    }
}
