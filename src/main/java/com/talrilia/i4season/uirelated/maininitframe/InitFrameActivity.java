/*
 * Launch screen that routes to the homepage. A stored first-launch flag decides the path: on first
 * launch a notice dialog is shown with mHandler, and its acceptance message clears the flag,
 * initializes the application and goes on toward the homepage. Otherwise initData schedules
 * GO_TO_HOMEPAGE one second later. gotoHomepage starts HomepageActivity and finishes this
 * activity, and onDestroy drops the pending timer.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.UserNoticeDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;

public class InitFrameActivity extends AppCompatActivity {

    public static final int GO_TO_HOMEPAGE = 0x01;

    private ImageView mInitBg;
    private SpUtils spUtils; // 获取轻量存储对象
    /**
     * Created on the main thread during construction, so the no-argument Handler binds to the main
     * looper and its messages run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        // Handling sits in dispatchMessage, so messages are processed here without passing through
        // handleMessage or a Message callback.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case GO_TO_HOMEPAGE :
                    gotoHomepage();
                    break;
                // UserNoticeDialog sends USER_NOTICE_ACCEPT back through mHandler once the notice
                // is accepted.
                case UserNoticeDialog.USER_NOTICE_ACCEPT: {
                    // 用户已同意须知，不再作为首次启动
                    spUtils.putBoolean(Constant.FIRST_KEY, false);
                    WDApplication.getInstance().init();
                    // From API 23 on, the homepage opens at once; below it, the one-second delayed
                    // route through initData is taken.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        gotoHomepage();
                    }else {
                        initData();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initframe);
        SystemUtil.setTransparent(this);
        spUtils= new SpUtils(this);

        // A missing key reads as true, so a fresh install counts as a first launch.
        boolean isFirstAPP = spUtils.getBoolean(Constant.FIRST_KEY, true);
        if(isFirstAPP){
            //首次启动,显示用户须知dialog
            UserNoticeDialog userNoticeDialog = new UserNoticeDialog(this,mHandler);
            userNoticeDialog.show();
            // Returning here leaves no timer pending; the homepage is reached only through the
            // dialog's acceptance message.
            return;
        }else{
            //非首次启动，延时跳转首页
            initData();
        }
    }

    /**
     * @description 获取背景控件，并延时跳转首页
     */
    private void initData() {
        mInitBg = findViewById(R.id.app_init_bg);
        // Message sent after 1000 ms; onDestroy removes it when the activity goes first.
        mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE,1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only GO_TO_HOMEPAGE is removed; any other queued messages stay.
        mHandler.removeMessages(GO_TO_HOMEPAGE);
    }
    private void initBg(){
        ImageView mInitBg = findViewById(R.id.app_init_bg);
        // Any language other than "schinese" gets the English image.
        int mInitBgRes = Strings.getLanguage().equals("schinese")? R.drawable.ic_init_cn : R.drawable.ic_init_en;
        Glide.with(this).load(mInitBgRes).into(mInitBg);
    }


    private void gotoHomepage(){
        MainFrameHandleInstance.getInstance().showHomepageActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//拦截系统home键
        if ((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_HOME)) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // 返回键,直接退出当前页面或应用
            return super.onKeyDown(keyCode, event);
        }else{
            //home键,拦截不处理
            return true;
        }
    }
}
