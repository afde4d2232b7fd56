/*
 * Shows a message above a BaseButtonDialog's cancel and OK buttons. Every constructor stores the
 * context and any given text or handler, then calls init, which builds the layout at once. Clicks
 * go through btn_onClick, which runs the overridable btnCancelHandle or btnOkHandle first and then
 * the IBtnClickListenerRecall if one is set. mShowInfo is pushed into the text view by init and
 * again by the no-argument dialogShow, while setMsg and dialogShow(String) write the view directly
 * and leave mShowInfo unchanged.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

/**
 * 自定义对话框，包含内容提示、取消、确认
 */
public class CenterDialog extends Dialog {

    // 临时变量
    protected Context mContext;
    protected Handler mHandler;
    protected IBtnClickListenerRecall viewRecall;
    // 控件
    private TextView center_tvinfo;
    /**
     * Defaults to empty, so init sets empty text when no info is passed.
     */
    private String mShowInfo = "";
    private BaseButtonDialog centerBaseDialog;

    public CenterDialog(Context context) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        init();
    }

    public CenterDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        init();
    }

    public CenterDialog(Context context, int theme, String info) {
        super(context, theme);
        this.mContext = context;
        this.mShowInfo = info;
        init();
    }

    public CenterDialog(Context context, String info) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mShowInfo = info;
        init();
    }

    public CenterDialog(Context context, String info, Handler handler) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mShowInfo = info;
        this.mHandler = handler;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from the constructors rather than onCreate, so views and the click listener exist right
     * after construction and callers can hide buttons or set text before showing.
     */
    private void init() {
        setContentView(R.layout.center_dialog);

        center_tvinfo = (TextView) findViewById(R.id.center_dialog_center_tvinfo);
        centerBaseDialog = (BaseButtonDialog) findViewById(R.id.center_dialog_center_basedialog);
        centerBaseDialog.setBtnOnClickListener(btn_onClick);
        center_tvinfo.setText(mShowInfo);
    }

    /**
     * 隐藏确认按钮
     */
    public void goneOKbutton() {
        centerBaseDialog.getOkButton().setVisibility(View.GONE);
    }

    /**
     * 隐藏取消按钮
     */
    public void goneCancelbutton() {
        centerBaseDialog.getCancelBtn().setVisibility(View.GONE);
    }

    public void setBtnClickListener(IBtnClickListenerRecall recall) {
        this.viewRecall = recall;
    }

    View.OnClickListener btn_onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel dismisses by default through btnCancelHandle before the callback runs, while
            // OK does nothing by default, so the dialog stays open unless a subclass or the
            // callback closes it.
            if (v.getId() == centerBaseDialog.getBaseDialogCancelbtn()) {
                btnCancelHandle();
                if (viewRecall != null) {
                    viewRecall.cancelBtnClickListener();
                }
            } else if (v.getId() == centerBaseDialog.getBaseDialogOKbtn()) {
                btnOkHandle();
                if (viewRecall != null) {
                    viewRecall.okBtnClickListener();
                }
            }
        }
    };

    /**
     * 确认按钮的处理
     */
    public void btnOkHandle() {

    }

    /**
     * 取消按钮的处理
     */
    public void btnCancelHandle() {
        dialogDismiss();
    }

    /**
     * 关闭对话框
     */
    public void dialogDismiss() {
        CenterDialog.this.dismiss();
    }

    /**
     * 显示对话框
     */
    protected void dialogShow() {
        // Reapplies mShowInfo here, so setShowInfo calls made after construction only reach the
        // screen through this method.
        setViewText();
        CenterDialog.this.show();
    }

    /**
     * Shows the given text without storing it, so a later no-argument dialogShow puts mShowInfo
     * back.
     */
    public void dialogShow(String string) {
        center_tvinfo.setText(string);
        CenterDialog.this.show();
    }

    /**
     * 设置控件的语言
     */
    private void setViewText() {

        if (center_tvinfo != null) {
            center_tvinfo.setText(mShowInfo);
        }
        if (centerBaseDialog != null) {
            centerBaseDialog.setViewText();
        }
    }

    /**
     * Only stores the looked-up string; the view changes at the next dialogShow().
     */
    public void setShowInfo(int id) {
        mShowInfo = Strings.getString(id, mContext);
    }

    public void setShowInfo(String string) {
        mShowInfo = string;
    }

    public String getShowInfo() {
        // A null value comes back as an empty string; any other value comes back as stored.
        if (mShowInfo != null && mShowInfo != "") {
            return mShowInfo;
        }
        return "";
    }

    public void setMsg(int resid) {
        center_tvinfo.setText(resid);
    }

    public void setMsg(String msg) {
        center_tvinfo.setText(msg);
    }

    /**
     * Stores the resource string, then shows it through the no-argument dialogShow.
     */
    public void dialogshow(int resid) {
        setShowInfo(resid);
        dialogShow();
    }

}
