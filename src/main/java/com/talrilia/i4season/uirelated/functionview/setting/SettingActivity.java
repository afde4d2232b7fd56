/*
 * Hosts the settings screen: it fills a top bar with a localized title and a back arrow, then puts
 * a WsMainCv view into a content container. A new WsMainCv is built and swapped into that
 * container in onStart once mIsFirst has been cleared, and again when a language-change broadcast
 * arrives, so the list shows the current state and language. A receiver registered in onCreate and
 * unregistered in onDestroy delivers those broadcasts, and the back arrow finishes the activity.
 */
package com.talrilia.i4season.uirelated.functionview.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.functionview.setting.maincv.WsMainCv;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    private WsMainCv wsMainCv;

    /**
     * Starts true and is cleared at the end of initData; because onCreate runs before onStart,
     * even the first onStart sees false and rebuilds the content view.
     */
    private boolean mIsFirst = true;  //上一个界面是否，第一次创建布局

    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;

    private RelativeLayout mShowContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);  //设置点击阴影效果
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        SystemUtil.setStatusBarColor(this);  //设置沉侵式效果

        // initView must run first, since initData and initListener use the views it looks up and
        // would hit null fields otherwise.
        initView();
        initData();
        initListener();

        registerBoadcastReceiverHandle();  //注册广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onCreate, which sets this field, so it is non-null
        // for any activity that completed onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);  //销毁时注销广播
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!mIsFirst){  //如果界面不是第一次创建，刷新列表界面
            // A new WsMainCv is built each time rather than reusing the old one, and it replaces
            // whatever the container held.
            wsMainCv = new WsMainCv(this,true);
            wsMainCv.setCvTitle(R.string.Settings_Label);  //设置标题
            mShowContentView.removeAllViews();   //清空父布局
            mShowContentView.addView(wsMainCv);
        }
    }

    private void initView() {
        mTopBar = (LinearLayout) findViewById(R.id.setting_topbar);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mShowContentView = (RelativeLayout) findViewById(R.id.setting_content_view);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Lable_Setting, this));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_back);
        mBack.setVisibility(View.VISIBLE);

        wsMainCv = new WsMainCv(this,true);
        wsMainCv.setCvTitle(R.string.Settings_Label);  //设置标题

        mShowContentView.addView(wsMainCv);
        mIsFirst = false;
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:  //返回上一个界面
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 注册广播监听
     *
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Listens for the offline and language-change actions; on Android O and above it registers
     * with the exported flag, so broadcasts sent by other apps can also reach this receiver.
     */
    public void registerBoadcastReceiverHandle(){
        IntentFilter filter=new IntentFilter();

        filter.addAction("DEVICE_OFFLINE_NOTIFY");  //设备退出登录
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");  //语言变换刷新UI
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mRegisterBoadcastReceiver, filter,Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mRegisterBoadcastReceiver, filter);
        }
    }

    /**
     * Logs every action it receives but acts only on LANGUAGE_CHANGE_NOTIFY; any other action, the
     * offline one included, passes through the switch with no effect.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,8,"HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":  //语言变换通知
                    changeLanguage();
                    break;
            }
        }
    }

    /**
     * Resets the top-bar title to the localized string for the current language and replaces the
     * content with a new WsMainCv, whose title here comes from App_Lable_Setting.
     */
    private void changeLanguage() {
       mTitle.setText(Strings.getString(R.string.App_Lable_Setting, this));

        wsMainCv = new WsMainCv(this,true);
        wsMainCv.setCvTitle(R.string.App_Lable_Setting);  //设置标题
        mShowContentView.removeAllViews();   //清空父布局
        mShowContentView.addView(wsMainCv);

    }
}
