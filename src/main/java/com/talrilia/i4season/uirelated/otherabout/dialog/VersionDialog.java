/*
 * Displays the app's version name and doubles as a hidden switch for diagnostic logging. The back
 * icon only dismisses the dialog. Taps on the version text are counted, and each tenth tap flips a
 * flag kept in SpUtils under Constant.LOGCAT_SWITCH. It then copies the new state into the device
 * SDK module and both LogManagerWD classes, so the choice survives restarts while the static
 * switches take effect at once.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;

public class VersionDialog extends Dialog {
    private Context mContext;
    private ImageView mBack;
    private TextView mVersion;
    private TextView mVersionTitle;
    /**
     * Tap counter for the version text; it lives only as long as this dialog instance, so
     * reopening the dialog starts again from zero.
     */
    private int num;
    public VersionDialog(Context context) {
        super(context, R.style.wdDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_version);
        mBack = (ImageView) findViewById(R.id.connent_wifi_cancel);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mVersionTitle=(TextView)findViewById(R.id.version_title);
        mVersionTitle.setText(Strings.getString(R.string.App_Current_Version,getContext()));
        mVersion = (TextView) findViewById(R.id.current_version);

        mVersion.setText(getVersion());
        // tapping the version ten times toggles logging
        mVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num++;
                // Resetting at ten means the next toggle needs ten more taps, e.g. taps 10 and 20
                // each flip the state.
                if(num == 10){
                    num = 0;
                    SpUtils spUtils = new SpUtils(getContext());
                    // The stored flag decides the direction; with no value saved it reads false,
                    // so the first toggle turns logging on.
                    if(spUtils.getBoolean(Constant.LOGCAT_SWITCH,false)){
                        UStorageDeviceModule.getInstance().sdk_switch =0;
                        LogManagerWD.LOG_SWITCH = 0;
                        com.talrilia.i4season.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
                        spUtils.putBoolean(Constant.LOGCAT_SWITCH,false);
                        Toast.makeText(mContext,"日志已关闭",Toast.LENGTH_SHORT).show();
                    }else{
                        UStorageDeviceModule.getInstance().sdk_switch =1;
                        LogManagerWD.LOG_SWITCH = 0xFFFFFF;
                        com.talrilia.i4season.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0xFFFFFF;
                        spUtils.putBoolean(Constant.LOGCAT_SWITCH,true);
                        Toast.makeText(mContext,"日志开启",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Reads versionName for this package and prefixes a V, e.g. 1.2.0 becomes V1.2.0; any failure
     * is printed and returns a fixed fallback text instead.
     */
    private String getVersion() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            return "V"+version;
        } catch (Exception e) {
            e.printStackTrace();
            return "version is null";
        }
    }
}
