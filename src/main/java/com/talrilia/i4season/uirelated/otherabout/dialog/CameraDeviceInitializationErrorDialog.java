package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.content.Context;
import android.os.Handler;

/**
 * Shows why the camera device could not be set up; OK closes it.
 */
public class CameraDeviceInitializationErrorDialog extends CenterDialog {

    public CameraDeviceInitializationErrorDialog(Context context, int theme, String text, Handler handler) {
        super(context, theme, text);
        mHandler = handler;
        // With Cancel hidden, OK is the only choice, and it just dismisses the dialog.
        goneCancelbutton();
    }

    /**
     * Replaces the text of a dialog that is shown again.
     */
    public void reflashCode(String text) {
        setShowInfo(text);
        setMsg(text);
    }

    @Override
    public void btnOkHandle() {
        dialogDismiss();
    }
}
