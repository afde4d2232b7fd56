package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talrilia.i4season.R;

/**
 * Base of the app's own dialogs: no title and no frame, so the layout draws the whole dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        // The style is fixed here, and this constructor takes no theme.
        super(context, R.style.wdDialog);
    }
}
