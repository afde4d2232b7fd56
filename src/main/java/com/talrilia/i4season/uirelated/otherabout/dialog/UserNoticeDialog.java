package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

/**
 * 首次启动的用户须知：同意后通知启动页，不同意则退出
 */
public class UserNoticeDialog extends Dialog implements View.OnClickListener {
    /**
     * Sent to the handler when the notice is accepted (handled in InitFrameActivity).
     */
    public static final int USER_NOTICE_ACCEPT = 125;

    private Context mContext;
    private Handler mHandler;

    public UserNoticeDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mHandler = handler;
        setContentView(R.layout.dialog_user_notice);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.user_notice_title)).setText(Strings.getString(R.string.App_User_Notice_Title, context));
        ((TextView) findViewById(R.id.user_notice_content)).setText(Strings.getString(R.string.App_User_Notice_Content, context));
        initButton(R.id.user_notice_privacy, R.string.Settings_Label_A_PrivacyPolicy);
        initButton(R.id.user_notice_service, R.string.App_Terms_Of_Service);
        initButton(R.id.user_notice_disagree, R.string.App_User_Notice_Disagree);
        initButton(R.id.user_notice_agree, R.string.App_User_Notice_Agree);
    }

    private void initButton(int id, int textId) {
        TextView button = findViewById(id);
        button.setText(Strings.getString(textId, mContext));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean isCn = Strings.SCHINESE.equals(Strings.getLanguage());
        switch (v.getId()) {
            case R.id.user_notice_privacy:
                MainFrameHandleInstance.getInstance().showWsLoadWebActivity(mContext, false,
                        isCn ? "file:///android_asset/privacy/privacy_cn.html" : "file:///android_asset/privacy/privacy_en.html", true);
                break;
            case R.id.user_notice_service:
                MainFrameHandleInstance.getInstance().showWsLoadWebActivity(mContext, false,
                        isCn ? "file:///android_asset/service/service_cn.html" : "file:///android_asset/service/service_en.html", false);
                break;
            case R.id.user_notice_agree:
                mHandler.sendEmptyMessage(USER_NOTICE_ACCEPT);
                dismiss();
                break;
            case R.id.user_notice_disagree:
                dismiss();
                ((Activity) mContext).finish();
                break;
        }
    }
}
