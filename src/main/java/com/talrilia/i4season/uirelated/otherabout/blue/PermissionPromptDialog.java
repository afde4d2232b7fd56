/*
 * A bottom-anchored dialog explains why the location and Bluetooth permissions are needed, with
 * every text loaded through Strings.getString in the current language. Continue dismisses the
 * dialog and posts REQUEST_BLUE_PERMISSION_CODE to the caller's Handler, leaving the actual
 * request to whoever handles that message. Ignore only dismisses. Tapping the location or
 * Bluetooth row opens this app's page in the system settings, and the dialog stays open.
 */
package com.talrilia.i4season.uirelated.otherabout.blue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.BaseDialog;

public class PermissionPromptDialog extends BaseDialog {

    private TextView        permissionTitle, permissionPrompt, locationPermissionTitle, locationPermissionPrompt,
                            bluePermissionTitle, bluePermissionPrompt, comfirm, cancel;
    private RelativeLayout  locationPermissionRl, bluePermissionRl;

    private Handler         phandler;

    /**
     * Sent as Message.what. This value differs from BottomPromptDialog's codes (1000002 to
     * 1000004), so a shared handler can tell them apart.
     */
    public static final int REQUEST_BLUE_PERMISSION_CODE = 1000001;

    /**
     * handler may be null; Continue then only dismisses.
     */
    public PermissionPromptDialog(@NonNull Context context, Handler handler) {
        super(context);

        phandler = handler;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_permission_prompt);

        Window win = getWindow();
        // The window fills the width, wraps its content's height and is pinned to the bottom of
        // the screen.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        permissionTitle = findViewById(R.id.permission_title);
        permissionPrompt = findViewById(R.id.permission_prompt);
        locationPermissionRl = findViewById(R.id.location_permission_rl);
        bluePermissionRl = findViewById(R.id.blue_permission_rl);
        locationPermissionTitle = findViewById(R.id.location_permission_title);
        locationPermissionPrompt = findViewById(R.id.location_permission_prompt);
        bluePermissionTitle = findViewById(R.id.blue_permission_title);
        bluePermissionPrompt = findViewById(R.id.blue_permission_prompt);
        comfirm = findViewById(R.id.comfirm);
        cancel = findViewById(R.id.cancel);

        permissionTitle.setText(Strings.getString(R.string.App_Blue_Permission_Title, getContext()));
        permissionPrompt.setText(Strings.getString(R.string.App_Permission_Tip1, getContext()));
        locationPermissionTitle.setText(Strings.getString(R.string.App_Permission_Location, getContext()));
        // The location prompt joins Tip3 and Tip2 with two newlines, which leaves a blank line
        // between the paragraphs.
        locationPermissionPrompt.setText(Strings.getString(R.string.App_Permission_Tip3, getContext()) + "\n" +
                "\n" +
                Strings.getString(R.string.App_Permission_Tip2, getContext()));
        bluePermissionTitle.setText(Strings.getString(R.string.App_Permission_Bluetooth, getContext()));
        bluePermissionPrompt.setText(Strings.getString(R.string.App_Permission_Tip4, getContext()));
        comfirm.setText(Strings.getString(R.string.Permission_Setting_Continue, getContext()));
        cancel.setText(Strings.getString(R.string.Permission_Setting_Igonre, getContext()));

        comfirm.setOnClickListener(view ->{

            // The dialog is dismissed before the message is posted, so it is closed when the
            // handler runs.
            dismiss();
            if(phandler != null){
                phandler.sendEmptyMessage(REQUEST_BLUE_PERMISSION_CODE);
            }

        });

        cancel.setOnClickListener(view ->{ dismiss(); });

        locationPermissionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds an intent for the settings page of "package:<this app's package>", where
                // the user can grant permissions by hand. Nothing here dismisses the dialog.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                getContext().startActivity(intent);

            }
        });

        bluePermissionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same app settings page as the location row; both rows lead to one
                // screen.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                getContext().startActivity(intent);
            }
        });

    }
}
