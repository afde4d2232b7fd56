/*
 * Prompts the user to connect to Wi-Fi and cannot be cancelled. A mode field decides what the main
 * button does. The views are looked up in onCreate, so initData, startTimer, wifiConnectError and
 * getImageError need the dialog to have been created first. The mode starts as NOT_WIFI_MODEL, and
 * wifiConnectError or getImageError switch both the mode and the texts. A Timer animates dots
 * after a search hint from a background thread and posts each update to the view.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectWiFiDialog extends Dialog implements View.OnClickListener {
    /**
     * Private mode values kept in mCurrentModel to choose the main button's action.
     */
    private static final int NOT_WIFI_MODEL = 101;
    private static final int CONNECT_WIFI_ERROR = 102;
    private static final int GET_BITMAP_ERROR = 103;

    private Context mContext;
    private Handler mHandler;

    private ImageView mConnectWifiCancel;
    private TextView mConnectWifiTitle;
    private TextView mConnectWifiBtn;
    private TextView mConnectWifiPrompt;
    private TextView mConnectAutoText;

    private int mCurrentModel;

    public ConnectWiFiDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        // setCancelable(false) in onCreate also blocks back-key and outside-touch cancelling, for
        // both constructors.
        this.setCanceledOnTouchOutside(false);
    }

    public ConnectWiFiDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        mContext = context;
        mHandler = handler;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found here, so any method that touches them needs onCreate to have run.
        setContentView(R.layout.dialog_connect_wifi);
        setCancelable(false);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mConnectWifiCancel = (ImageView) findViewById(R.id.connent_wifi_cancel);
        mConnectWifiTitle =  findViewById(R.id.connent_wifi_title);
        mConnectWifiBtn = (TextView) findViewById(R.id.connect_wifi_btn);
        mConnectAutoText=findViewById(R.id.connect_auto_text);
        mConnectWifiPrompt =  findViewById(R.id.connent_wifi_prompt);
    }

    public void initData() {
        // Resets the mode to NOT_WIFI_MODEL each time it is called, so calling it after an error
        // restores the default texts and button action.
        mCurrentModel = NOT_WIFI_MODEL;
        mConnectWifiTitle.setText(Strings.getString(R.string.App_Connect_Wifi_Title,getContext()));
        mConnectWifiPrompt.setText( Strings.getString(R.string.App_Connect_Wifi_Prompt,getContext()));
        mConnectWifiBtn.setText( Strings.getString(R.string.App_Connect_Wifi_Go,getContext()));
    }



    /**
     * index is not reset in startTimer, so a restarted timer continues the dot count where the old
     * one stopped.
     */
    private int index;
    private Timer timer;
    public void startTimer(){
        mConnectAutoText.setVisibility(View.VISIBLE);
        mConnectAutoText.setText(Strings.getString(R.string.App_Device_Search_Hint,getContext()));
        // Cancels any earlier timer so two tasks never update the text at once.
        if(timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        // 每400毫秒在提示文字后追加0到3个点
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cycles 1, 2, 3, 0: from 3 it becomes 4 and resets to 0, which appends no dots.
                index++;
                if(index>3){
                    index=0;
                }
                StringBuilder builder=new StringBuilder(Strings.getString(R.string.App_Device_Search_Hint,getContext()));
                for(int i=1;i<=index;i++){
                    builder.append(".");
                }

                // TimerTask runs on the timer's own thread, so setText is posted to the view's UI
                // thread.
                mConnectAutoText.post(() -> mConnectAutoText.setText(builder.toString()));
            }
        },0,400);


    }
    /**
     * 停止计时器
     */
    public void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        // INVISIBLE keeps the text's layout space, unlike GONE.
        mConnectAutoText.setVisibility(View.INVISIBLE);
    }



    private void initListener() {
        mConnectWifiCancel.setOnClickListener(this);
        mConnectWifiBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connent_wifi_cancel:
                dismiss();
                break;
            case R.id.connect_wifi_btn:
                switch (mCurrentModel) {
                    case NOT_WIFI_MODEL:
                        Intent intent = new Intent();
                        // Opens the system Wi-Fi picker through this intent action.
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        mContext.startActivity(intent);
                        break;
                    case CONNECT_WIFI_ERROR:
                        if(mHandler!=null) {
                            // Removing the pending message first keeps a single
                            // WIFI_CONNECT_ERROR, due 5000 ms after the last tap.
                            mHandler.removeMessages(HomepageActivity.WIFI_CONNECT_ERROR);
                            mHandler.sendEmptyMessageDelayed(HomepageActivity.WIFI_CONNECT_ERROR, 5 * 1000);
                        }
                        break;
                    case GET_BITMAP_ERROR:
                        break;
                }
                // Every button path closes the dialog, including GET_BITMAP_ERROR, which takes no
                // other action.
                dismiss();
                break;
        }
    }

    public void wifiConnectError() {
        mCurrentModel = CONNECT_WIFI_ERROR;
        mConnectWifiTitle.setText(Strings.getString(R.string.App_Connect_Wifi_Error,getContext()));
        mConnectWifiPrompt.setText(Strings.getString(R.string.App_Connect_Wifi_Retry,getContext()));
        mConnectWifiBtn.setText(Strings.getString(R.string.App_Retry,getContext()));

    }

    public void getImageError() {
        mCurrentModel = GET_BITMAP_ERROR;
        mConnectWifiTitle.setText(Strings.getString(R.string.App_Get_Image_Error,getContext()));
        mConnectWifiPrompt.setText(Strings.getString(R.string.App_Connect_Wifi_Retry,getContext()));
        mConnectWifiBtn.setText(Strings.getString(R.string.App_Retry,getContext()));

    }
}
