package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

/**
 * A title with OK and Cancel. OK sends GENERAL_DIALOG_OK to the handler; both buttons close the
 * dialog.
 */
public class GeneralDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Only OK sends this code; Cancel sends nothing.
     */
    public static final int GENERAL_DIALOG_OK = 200;

    private Handler mHandler;
    private BaseButtonDialog mButtons;

    public GeneralDialog(Context context, Handler handler, int titleId) {
        super(context);
        mHandler = handler;
        // Built here rather than in onCreate, so setButtonText works right after show().
        setContentView(R.layout.dialog_general);
        TextView title = (TextView) findViewById(R.id.general_dialog_title);
        // A titleId of 0 gives an empty title, because Strings.getString returns "" for 0.
        title.setText(Strings.getString(titleId, context));
        mButtons = (BaseButtonDialog) findViewById(R.id.general_dialog_button);
        mButtons.setBtnOnClickListener(this);
    }

    public void setButtonText(int okId, int cancelId) {
        // An id of 0 blanks that button's text.
        mButtons.getOkButton().setText(Strings.getString(okId, getContext()));
        mButtons.getCancelBtn().setText(Strings.getString(cancelId, getContext()));
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog before the OK message is sent.
        dismiss();
        if (v.getId() == mButtons.getBaseDialogOKbtn()) {
            mHandler.sendEmptyMessage(GENERAL_DIALOG_OK);
        }
    }
}
