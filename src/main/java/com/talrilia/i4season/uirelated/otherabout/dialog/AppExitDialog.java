package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Activity;
import android.content.Context;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

/**
 * Asks whether to leave the app; OK closes the activity that showed it.
 */
public class AppExitDialog extends CenterDialog {

    public AppExitDialog(Context context, int theme) {
        super(context, theme, Strings.getString(R.string.App_Exit_Prompt, context));
    }

    @Override
    public void btnOkHandle() {
        dialogDismiss();
        ((Activity) mContext).finish();
    }
}
