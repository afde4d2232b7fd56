/*
 * A bottom-anchored dialog shows a message passed in by the caller, with cancel and open buttons.
 * Cancel only dismisses it. Open dismisses it, then works out which prompt is showing by comparing
 * the message with three localized setting tips, and posts the matching code to the caller's
 * Handler. A message that matches none of the three tips makes open behave like cancel.
 */
package com.talrilia.i4season.uirelated.otherabout.blue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.BaseDialog;

public class BottomPromptDialog extends BaseDialog {

    private TextView    cancel, comfirm, content;
    private Handler     phandler;

    private String      contentStr;

    /**
     * Sent as Message.what. These values differ from
     * PermissionPromptDialog.REQUEST_BLUE_PERMISSION_CODE (1000001), so one handler can switch on
     * codes from both dialogs.
     */
    public static final int OPNE_BLUE_CODE = 1000002,
                            OPNE_WIFI_CODE = 1000003,
                            OPEN_GPS = 1000004;

    /**
     * content is both the text shown and the key the open button matches on. handler may be null,
     * in which case open only dismisses.
     */
    public BottomPromptDialog(@NonNull Context context, String content, Handler handler) {
        super(context);

        contentStr = content;
        phandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bottom_prompt);

        // The window fills the width, wraps its content's height and sits on the bottom edge.
        Window win = getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        cancel = findViewById(R.id.cancel);
        comfirm = findViewById(R.id.comfirm);
        content = findViewById(R.id.content);
        cancel.setText(Strings.getString(R.string.Permission_Cancel, getContext()));
        comfirm.setText(Strings.getString(R.string.Permission_Open, getContext()));
        content.setText(contentStr);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the message is handled later on the handler's own
                // looper.
                dismiss();
                // The tips are fetched through Strings.getString for the current language, so the
                // caller must build content the same way. For example, if content equals the
                // localized Permission_Setting_Tip4 text, OPNE_WIFI_CODE is sent.
                if(Strings.getString(R.string.Permission_Setting_Tip3, getContext()).equals(contentStr)){
                    if(phandler != null){
                        phandler.sendEmptyMessage(OPNE_BLUE_CODE);
                    }
                }else if(Strings.getString(R.string.Permission_Setting_Tip4, getContext()).equals(contentStr)){
                    if(phandler != null){
                        phandler.sendEmptyMessage(OPNE_WIFI_CODE);
                    }
                }else if(Strings.getString(R.string.Permission_Setting_Tip5, getContext()).equals(contentStr)){
                    if(phandler != null){
                        phandler.sendEmptyMessage(OPEN_GPS);
                    }
                }
            }
        });

    }
}
