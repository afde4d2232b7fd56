/*
 * About screen showing a localized title and a version line, built from the localized "version"
 * label, " V" and the package's versionName as read from PackageManager. The back arrow is the
 * only button and closes the screen.
 */
package com.talrilia.i4season.uirelated.functionview.setting.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

/**
 * About page: the app's name and version.
 */
public class WsAboutCVActivity extends Activity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTV;
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is removed before setContentView, which a window feature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);

        SystemUtil.setStatusBarColor(this);  //设置沉侵式效果

        initView();
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.app_topbar_center_text);
        backBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        mVersion = (TextView) findViewById(R.id.about_version);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.ic_app_back);
        backBtn.setOnClickListener(this);
        titleTV.setText(Strings.getString(R.string.Settings_Label_About, this));
        try {
            // The label is fetched in the in-app language, while versionName comes from the
            // installed package info.
            mVersion.setText(Strings.getString(R.string.App_Version, this) + " V"
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the error is only logged and the version view
            // keeps the text from its layout.
            LogWD.writeMsg(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }
}
