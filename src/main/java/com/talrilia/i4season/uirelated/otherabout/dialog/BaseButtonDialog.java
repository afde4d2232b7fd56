package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

/**
 * The Cancel and OK buttons at the foot of a dialog. The dialog sets one click listener for both
 * and tells them apart by the ids this view reports.
 */
public class BaseButtonDialog extends LinearLayout {

    private TextView mOkBtn;
    private TextView mCancelBtn;

    public BaseButtonDialog(Context context) {
        this(context, null);
    }

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root places the layout's buttons inside it, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.base_button_dialog, this);
        mOkBtn = (TextView) findViewById(R.id.base_dialog_ok);
        mCancelBtn = (TextView) findViewById(R.id.base_dialog_cancel);
        // The texts take the language current at construction. Call setViewText again after the
        // language changes.
        setViewText();
    }

    /**
     * One listener serves both buttons. It tells them apart by comparing v.getId() with the ids
     * returned below.
     */
    public void setBtnOnClickListener(View.OnClickListener listener) {
        mOkBtn.setOnClickListener(listener);
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * This returns the resource id, not the view, so compare it against v.getId().
     */
    public int getBaseDialogOKbtn() {
        return R.id.base_dialog_ok;
    }

    public int getBaseDialogCancelbtn() {
        return R.id.base_dialog_cancel;
    }

    public TextView getOkButton() {
        return mOkBtn;
    }

    public TextView getCancelBtn() {
        return mCancelBtn;
    }

    /**
     * Writes the button texts in the app's language.
     */
    public void setViewText() {
        mOkBtn.setText(Strings.getString(R.string.App_Button_Ok, getContext()));
        mCancelBtn.setText(Strings.getString(R.string.App_Button_Cancel, getContext()));
    }
}
