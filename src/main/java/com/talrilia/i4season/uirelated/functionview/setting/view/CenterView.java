/*
 * Base LinearLayout for the settings center panels. It gives subclasses a LayoutInflater taken
 * from the construction context, a title held either as a string resource id or as literal text,
 * an optional Handler for posting message codes, and a slot for an error message. A
 * BroadcastReceiver calls refreshChildValue on each broadcast it gets, which subclasses override
 * to redraw their text, and deleteObject unregisters that receiver. The ICenterView methods get
 * empty bodies or null returns here.
 */
package com.talrilia.i4season.uirelated.functionview.setting.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

public class CenterView extends LinearLayout implements ICenterView {

    private String mCvTitle = "";
    /**
     * -1 marks that the literal mCvTitle is in use; any other value, including the default 0, is
     * passed to Strings.getString as a resource id.
     */
    private int titleStrId = 0;

    protected LayoutInflater inflater;

    private Context context;
    public CenterView(Context context) {
        super(context);
        setInflater((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInflater((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
    }

    @Override
    public void deleteObject() {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered on this
        // context, so call this only after registration.
        context.unregisterReceiver(languagerReceiver);
    }


    /*
        通过handler发送消息
     */
    protected Handler mHandler;
    public void sendHandleMsg(int what){
        // If no handler was set through setmHandler, the message is dropped silently.
        if(null != mHandler)
            mHandler.sendEmptyMessage(what);
    }
    /**
     * Overrides View.getHandler, so callers get the handler set through setmHandler (or null)
     * instead of the view's own UI-thread handler.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    private String mErrorMsg;
    public String getErrorMsg() {
        return mErrorMsg;
    }
    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }
    public LayoutInflater getInflater() {
        return inflater;
    }
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }
    public int getTitleId() {
        return titleStrId;
    }
    public String getStrTitle() {
        // Example: setCvTitle("Wi-Fi") stores -1, so this returns "Wi-Fi"; a later setCvTitle(int)
        // replaces the id, and the stored text is then ignored, though not cleared.
        if (titleStrId != -1) {
            return Strings.getString(titleStrId,context);
        } else {
            return mCvTitle;
        }
    }

    public void setCvTitle(int titleID) {
        this.titleStrId = titleID;
    }
    public void setCvTitle(String title) {
        titleStrId = -1;
        mCvTitle = title;
    }

    /**
     * 语言改变之后，刷新子控件内容
     */
    protected BroadcastReceiver languagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshChildValue();
        }
    };

    private void registChangeLanguageReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        context.registerReceiver(languagerReceiver, intentFilter);
        // From API 26 on, registration goes through the overload that takes an export flag, here
        // RECEIVER_EXPORTED.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.registerReceiver(languagerReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else{
            context.registerReceiver(languagerReceiver, intentFilter);
        }
    }

    /**
     * Empty here; languagerReceiver calls it on every broadcast.
     */
    public void refreshChildValue() {}

    /*语言改变了，需要立马处理一下ui上的文字显示，具体处理流程在各自的类中进行实现*/
    @Override
    public void uiTextReflush() {

    }

    @Override
    public void addCC(int cc_num, boolean serverMode) {

    }

    @Override
    public void setTVPath(String path) {

    }

    @Override
    public LinearLayout getExplore_center_topll() {
        return null;
    }


    @Override
    public TextView getExplore_center_topll_title_tv() {
        return null;
    }

    public LinearLayout getExplore_center_centrell() {
        return null;
    }


}
