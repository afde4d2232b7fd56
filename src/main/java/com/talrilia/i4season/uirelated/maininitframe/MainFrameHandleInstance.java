/*
 * Process-wide singleton that collects screen navigation, one shared progress dialog and app-wide
 * broadcasts. Navigation methods build an explicit Intent for a target activity, attach any extras
 * and start it from the given context. For some targets, or when asked, they also finish the
 * caller, which must then be an Activity. The progress dialog is rebuilt for each new context, and
 * showing it without prior initialization falls back to the context stored by setCurrentContext.
 * Broadcast methods send fixed action strings, plus an optional extra, through the WDApplication
 * instance for receivers elsewhere.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.VideoPlayerNewActivity;
import com.talrilia.i4season.uirelated.functionview.album.AlbumListActivity;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.functionview.permission.GuidePermissionActivity;
import com.talrilia.i4season.uirelated.functionview.permission.GuidePermissionForLocationActivity;
import com.talrilia.i4season.uirelated.functionview.permission.GuidePermissionForStorageActivity;
import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.functionview.setting.WsLoadWebActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsAboutCVActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsPrivacyActivity;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.dialog.CenterProgressDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainFrameHandleInstance {
    private static MainFrameHandleInstance instance = null;
    private static Lock reentantLock = new ReentrantLock();

    public static MainFrameHandleInstance getInstance(){
        // The unlocked check skips locking once the instance exists; the second check under the
        // lock stops two threads that both saw null from each building an instance.
        if(instance==null){
            try{
                reentantLock.lock();
                if(instance==null){
                    instance = new MainFrameHandleInstance();
                }
            }finally {
               reentantLock.unlock();
            }
        }
        return  instance;
    }
    //最后当前的Context
    private Context mCurrentContext;
    //启动界面
    private Context mInitFrameContext;

    //设置当前压入堆栈显示的Activity对象
    public void setCurrentContext(Context mCurrentContext){
        // Screens record themselves here; the stored context owns a progress dialog built on
        // demand and launches the internal web pages.
        LogWD.writeMsg(this,8,"setCurrentContext()");
        this.mCurrentContext = mCurrentContext;
    }
    public Context getmCurrentContext(){
        return mCurrentContext;
    }
    //当前进度框-对象
    private CenterProgressDialog mCenterProgressWin;
    //初始化窗体处理对象
    public void initCenterProgressDialog(Context context){
        LogWD.writeMsg(this, 8,"initCenterProgressDialog()");
        // Rebuilding ties the dialog to the new context while keeping its visibility: a dialog
        // showing on screen A is dismissed, and a new one is built on B and shown there. With no
        // prior dialog, the new one is only built, not shown.
        if(mCenterProgressWin!=null){
            boolean isShow = mCenterProgressWin.isShowing();
            if(isShow){
                mCenterProgressWin.dismiss();
            }
            mCenterProgressWin=null;
            mCenterProgressWin = new CenterProgressDialog(context);
            if(isShow){
                mCenterProgressWin.show();
            }

        }else{
            mCenterProgressWin = new CenterProgressDialog(context);
        }

    }

    /**
     * Same replacement as the one-argument form, with a title passed to the dialog and no log
     * entry.
     */
    public void initCenterProgressDialog(Context context,String title){
        if(mCenterProgressWin!=null){
            boolean isShow = mCenterProgressWin.isShowing();
            if(isShow){
                mCenterProgressWin.dismiss();
            }
            mCenterProgressWin=null;
            mCenterProgressWin = new CenterProgressDialog(context,title);
            if(isShow){
                mCenterProgressWin.show();
            }
        }else{
            mCenterProgressWin = new CenterProgressDialog(context,title);
        }

    }

    //是否显示窗体
    public void showCenterProgressDialog(boolean isShow){
        LogWD.writeMsg(this, 8,"showCenterProgressDialog() isShow = "+isShow);
        // Any exception raised while showing or dismissing is logged and not rethrown, so callers
        // never see a failure here.
        try{
            if(isShow){
                showCenterProgressDialog();
            }else{
                closeCenterProgressDialog();
            }
        }catch (Exception ex){
            LogWD.writeMsg(ex);
        }
    }

    //显示窗体-[并初始化]
    private void showCenterProgressDialog(){
        if(mCenterProgressWin!=null){
            // The isShowing check keeps repeated calls from showing the dialog again.
            if(!mCenterProgressWin.isShowing()){
                mCenterProgressWin.show();
            }
        }else if(mCurrentContext!=null){
            // With neither a dialog nor a current context, this method does nothing.
            initCenterProgressDialog(mCurrentContext,null);
            mCenterProgressWin.show();
        }
    }

    //关闭窗体
    private void closeCenterProgressDialog(){
        // The dialog object is kept after dismissal, so a later show reuses it on the same
        // context.
        if(mCenterProgressWin!=null&&mCenterProgressWin.isShowing()){
            mCenterProgressWin.dismiss();
        }
    }

    /**
     * 发送设备搜索到通知
     */
    public void sendFindDeivceBoradcastNotify(){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"扫描到设备通知");

        // Intents in these methods carry only an action and no component, so every receiver
        // registered for that action string receives them.
        Intent intent = new Intent();
        intent.setAction("DEVICE_FIND_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 发送设备退出通知
     */
    public void sendDeviceOfflineBoradcastNotify(){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"掉线通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_OFFLINE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 发送登录成功信息通知
     */
    public void sendRegistSuccfulBoradcastNotify(){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"登录成功通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 发送登录失败信息通知
     */
    public void sendRegistErrorBoradcastNotify(int burnErrorInfo){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"登录失败通知");

        Intent intent = new Intent();
        // Receivers read the code back as an int under DEVICE_REGIST_ERROR_INFO.
        intent.putExtra("DEVICE_REGIST_ERROR_INFO",burnErrorInfo);
        intent.setAction("DEVICE_REGIST_ERROR_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 发送图片删除成功信息通知
     */
    public void sendPhotoDeleteBoradcastNotify(FileNode fileInfo){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"图片删除通知");

        Intent intent = new Intent();
        // The FileNode travels as an intent extra under PHOTO_PREVIEW_DELETE_INFO.
        intent.putExtra("PHOTO_PREVIEW_DELETE_INFO",fileInfo);
        intent.setAction("PHOTO_PREVIEW_DELETE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 发送低电量通知
     */
    public void sendLowerBatteryBoradcastNotify(){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"发送低电量通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_LOWER_BATTERY_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 在线烧入lic成功
     */
    public void sendOnlineBurnSussBoradcastNotify(){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,"在线烧入lic成功通知");

        Intent intent = new Intent();
        intent.setAction("ONLINE_BURNING_SUSS");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendLicenseCheckErrorAndOnlineBoradcastNotify(){
        LogWD.writeMsg(MainFrameHandleInstance.this, 64,  "lic校验失败通知");
        // Unlike the other notices, this one is also written to logcat under the tag AppDebug.
        Log.d("AppDebug", "lic校验失败通知");

        Intent intent = new Intent();
        intent.setAction("LICENSE_CHECK_ERROR");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    //启动窗体-注册[UI层面构成]
    public void showInitActivity(Context context){
        LogWD.writeMsg(this, 8, "showLoginActivity()");
        Intent intent = new Intent(context,InitFrameActivity.class);
        // The cast that follows needs context to be an Activity; otherwise ClassCastException is
        // thrown after the new screen has already been started.
        context.startActivity(intent);
        ((Activity)context).finish();
    }


    //权限引导窗体-注册[UI层面构成]
    public void showGuidePermissionActivity(Context context, boolean isSetting){
        LogWD.writeMsg(this, 8, "showGuidePermissionActivity()");
        Intent intent = new Intent(context,GuidePermissionActivity.class);
        Bundle bundle = new Bundle();
        // The guide screen reads isSetting back under Constant.PERMISSION_IS_SETTING.
        bundle.putBoolean(Constant.PERMISSION_IS_SETTING,isSetting);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The caller is not finished; when it is InitFrameActivity, it is remembered in
        // mInitFrameContext.
        if (context instanceof InitFrameActivity) {
            mInitFrameContext = context;
        }
    }

    /*首页窗体-注册[UI层面构成]*/
    public void showHomepageActivity(Context context){
        LogWD.writeMsg(this, 8, "showHomepageActivity()");
        Intent intent = new Intent(context,HomepageActivity.class);
        // InitFrameActivity reaches the homepage through here, so the launch screen is finished
        // after the homepage is started.
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /*摄像图窗体-注册[UI层面构成]*/
    public void showCameraShowActivity(Context context){
        LogWD.writeMsg(this, 8, "showCameraShowActivity()");
        Intent intent = new Intent(context,CameraShowActivity.class);
        context.startActivity(intent);
    }

    /*相册窗体-注册[UI层面构成]*/
    public void showAlbumListActivity(Context context){
        LogWD.writeMsg(this, 8, "showAlbumListActivity()");
        Intent intent = new Intent(context,AlbumListActivity.class);
        context.startActivity(intent);
    }




    /*普通照片播放窗体-注册[UI层面构成]*/
    public void showPhotoPreviewActivity(Context context,Bundle bundle){
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");
        Intent intent  = new Intent(context,PhotoPreviewActivity.class);
        // The caller's bundle is copied in as the preview screen's extras.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /*视屏播放窗体-注册[UI层面构成]*/
    public void showVideoPlayerActivity(Context context){
        LogWD.writeMsg(this, 8, "showVideoPlayerActivity()");
        // The start goes through an Activity cast, so context must be an Activity.
        Intent intent = new Intent(context, VideoPlayerNewActivity.class);
        ((Activity)context).startActivity(intent);
    }

    /*设置窗体-注册[UI层面构成]*/
    public void showSettingActivity(Context context){
        LogWD.writeMsg(this, 8, "showSettingActivity()");
        Intent intent = new Intent(context,SettingActivity.class);
        context.startActivity(intent);
    }

    /*语言切换窗体-注册[UI层面构成]*/
    public void showLanguageActivity(Context context){
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        Intent intent = new Intent(context,WSLanguageCVActivity.class);
        context.startActivity(intent);
    }

    /*"关于"窗体-注册[UI层面构成]*/
    public void showWsAboutCVActivity(Context context){
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");
        Intent intent = new Intent(context,WsAboutCVActivity.class);
        context.startActivity(intent);
    }

    /*"隐私政策"窗体-注册[UI层面构成]*/
    public void showWsPrivacyActivity(Context context){
        LogWD.writeMsg(this, 8, "WsPrivacyActivity()");
        Intent intent = new Intent(context,WsPrivacyActivity.class);
        context.startActivity(intent);

    }

    /*存储权限引导窗体*/
    public void showGuidePermissionForStorageActivity(Context context,boolean isFinishCurActivity){
        LogWD.writeMsg(this, 8, "showGuidePermissionForStorageActivity()");
        Intent intent = new Intent(context,GuidePermissionForStorageActivity.class);
        context.startActivity(intent);
        // The Activity cast applies only when finishing is requested; otherwise any Context works.
        if(isFinishCurActivity){
            ((Activity)context).finish();
        }
    }


    public void showGuidePermissionForLocationActivity(Context context,boolean isFinishCurActivity){
        LogWD.writeMsg(this, 8, "showGuidePermissionForLocationActivity()");
        Intent intent = new Intent(context,GuidePermissionForLocationActivity.class);
        context.startActivity(intent);
        if(isFinishCurActivity){
            ((Activity)context).finish();
        }
    }


    /**程序使用内部网页*/
    public void showWsLoadWebActivity(Context context, boolean isFinishCurActivity, String htmlName, boolean htmlType) {
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");
        // Built on the application context; only the target component matters, and the actual
        // start uses whichever context is chosen below.
        Intent intent = new Intent(WDApplication.getInstance().getApplicationContext(), WsLoadWebActivity.class);
        //用Bundle携带数据
        Bundle bundle = new Bundle();
        //携带的数据


        bundle.putString(Constant.WEB_HTML, htmlName);
        // htmlName and htmlType travel under Constant.WEB_HTML and Constant.WEB_TYPE for the web
        // screen to read.
        bundle.putBoolean(Constant.WEB_TYPE, htmlType);
        intent.putExtras(bundle);
        // The stored current context takes precedence over the argument. Example: with Settings
        // stored and About passed with isFinishCurActivity true, Settings starts the web page and
        // About is finished.
        if(null!=mCurrentContext)
            mCurrentContext.startActivity(intent);
        else
            context.startActivity(intent);
        if(isFinishCurActivity){
            ((Activity) context).finish();
        }

    }


}
