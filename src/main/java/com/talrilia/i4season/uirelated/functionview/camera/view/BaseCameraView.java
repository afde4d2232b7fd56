/*
 * Shared base of the device preview screens, a full-size FrameLayout whose widget fields stay null
 * until a subclass inflates its layout and assigns them, so each getter returns whatever the
 * subclass set, or null. The mode flags isTakePhoto, isDoubleLensModel and isTakeVideoing are read
 * by the controlling screen through the getters. The lifecycle and layout hooks do nothing here,
 * while startRecoderUI and stopRecoderUI only flip isTakeVideoing.
 */
package com.talrilia.i4season.uirelated.functionview.camera.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;

/**
 * Common frame of the device preview screens: holds the widgets CameraShowActivity fetches and
 * wires up, the mode flags it reads, the low-battery dialog throttling state, and no-op hooks a
 * screen overrides as needed. It fills its parent.
 */
public abstract class BaseCameraView extends FrameLayout {

    /**
     * Kept for subclasses, because the constructor is the only place that receives the context.
     */
    protected Context mContext;

    /**
     * Every widget below is assigned by a subclass; here they all start as null.
     */
    protected View mTopBar;
    protected ImageView mBackBtn;
    protected ImageView mBatteryIcon;
    protected ImageView mScreenLock;
    protected ImageView mScreeBtn;
    protected ImageView mCameraBtn;
    protected ImageView mCameraShow;

    protected ViewGroup mTakeVideoTimeRl;
    protected TextView mTakeVideoTime;
    protected View mTakeVideoTimeDot;
    protected ImageView mTakePhoto;
    protected ImageView mTakeRecord;
    protected ImageView mPhotoAlbum;

    protected View mFindNewLic;
    protected View mFindNewLicTv;

    protected View mAlbumRl;
    protected View mAlbum;
    protected View mDoubleLensTakePhoto;
    protected View mDoubleLensTakeVideo;
    protected TextView mDoubleLensTakeVideoTime;
    protected View mDoubleLensTakeVideoTimeDot;

    //拍照模式（否则为录像模式）
    protected boolean isTakePhoto = true;
    /**
     * Changed only from outside, through setDoubleLensModel.
     */
    protected boolean isDoubleLensModel = false;
    /**
     * Changed only by startRecoderUI and stopRecoderUI, so an override must call super or this
     * flag goes stale.
     */
    protected boolean isTakeVideoing = false;

    //低电量提示框：已关闭的次数和上次关闭的时间
    protected int mNumder;
    protected long mLastTime;
    /**
     * Nothing here creates the dialog; it stays null until a subclass builds it.
     */
    protected LowBatteryDialog mLowBatteryDialog;

    public BaseCameraView(Context context) {
        super(context);
        mContext = context;
        // Fills the parent in both directions; a parent that adds this view with its own layout
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty hook for a subclass to override; the same holds for onDestory, changeLandOrPortrait,
     * updateUi and getSystemCameraPermissionEnd.
     */
    public void onResume() {
    }

    public void onDestory() {
    }

    public void startRecoderUI() {
        isTakeVideoing = true;
    }

    public void stopRecoderUI() {
        isTakeVideoing = false;
    }

    public void changeLandOrPortrait(boolean isLand) {
    }

    public void updateUi(boolean finish) {
    }

    public void getSystemCameraPermissionEnd() {
    }

    /** The screen lock the views toggle. */
    public boolean ismIsLock() {
        // Reads the static Constant.CAMERASHOW_IS_SCREEN rather than a field of this view, so
        // every preview view reports the same lock state.
        return Constant.CAMERASHOW_IS_SCREEN;
    }

    public boolean isTakePhoto() {
        return isTakePhoto;
    }

    public boolean isDoubleLensModel() {
        return isDoubleLensModel;
    }

    public void setDoubleLensModel(boolean doubleLensModel) {
        isDoubleLensModel = doubleLensModel;
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public ImageView getmScreeBtn() {
        return mScreeBtn;
    }

    public ImageView getmScreenLock() {
        return mScreenLock;
    }

    public ImageView getmCameraShow() {
        return mCameraShow;
    }

    public ViewGroup getmTakeVideoTimeRl() {
        return mTakeVideoTimeRl;
    }

    public TextView getmTakeVideoTime() {
        return mTakeVideoTime;
    }

    public View getmTakeVideoTimeDot() {
        return mTakeVideoTimeDot;
    }

    public ImageView getmTakePhoto() {
        return mTakePhoto;
    }

    public ImageView getmTakeRecord() {
        return mTakeRecord;
    }

    public ImageView getmPhotoAlbum() {
        return mPhotoAlbum;
    }

    public TextView getmDoubleLensTakeVideoTime() {
        return mDoubleLensTakeVideoTime;
    }

    public View getmDoubleLensTakeVideoTimeDot() {
        return mDoubleLensTakeVideoTimeDot;
    }

    public View getmAlbumRl() {
        return mAlbumRl;
    }

    public View getmAlbum() {
        return mAlbum;
    }

    public View getmDoubleLensTakePhoto() {
        return mDoubleLensTakePhoto;
    }

    public View getmDoubleLensTakeVideo() {
        return mDoubleLensTakeVideo;
    }
}
