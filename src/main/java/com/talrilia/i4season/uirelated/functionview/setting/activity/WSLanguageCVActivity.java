/*
 * Settings screen with two radio buttons for the in-app language, Simplified Chinese or English. A
 * tap on either one stores the choice in SpUtils under Constant.LANGUAGE_KEY, then broadcasts
 * LANGUAGE_CHANGE_NOTIFY within this app, then closes. The radio that starts checked comes from
 * Strings.getLanguage, which is the stored choice or, when nothing is stored, the system language.
 */
package com.talrilia.i4season.uirelated.functionview.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;

/**
 * Language choice: the pick is kept for Strings, the open screens are told by
 * LANGUAGE_CHANGE_NOTIFY, and this screen closes.
 */
public class WSLanguageCVActivity extends Activity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTV;
    private RadioButton mEnglish;
    private RadioButton mSChinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);

        SystemUtil.setStatusBarColor(this);  //设置沉侵式效果

        initView();
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.app_topbar_center_text);
        backBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        mEnglish = (RadioButton) findViewById(R.id.language_english);
        mSChinese = (RadioButton) findViewById(R.id.language_schinese);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.ic_app_back);
        titleTV.setText(Strings.getString(R.string.Settings_Label_Language, this));
        // With nothing stored yet, getLanguage falls back to the system language, so the first
        // visit checks the radio that matches the system.
        boolean isSChinese = Strings.SCHINESE.equals(Strings.getLanguage());
        mSChinese.setChecked(isSChinese);
        // Exactly one radio starts checked; any language value other than SCHINESE shows as
        // English.
        mEnglish.setChecked(!isSChinese);

        backBtn.setOnClickListener(this);
        mEnglish.setOnClickListener(this);
        mSChinese.setOnClickListener(this);
    }

    private void changeLanguage(String language) {
        // The choice is stored before the broadcast, so receivers that read it again through
        // Strings see the new value.
        new SpUtils(this).putString(Constant.LANGUAGE_KEY, language);
        // Limited to this app: the homepage registers its receiver NOT_EXPORTED.
        Intent intent = new Intent("LANGUAGE_CHANGE_NOTIFY");
        intent.setPackage(getPackageName());
        // Sent and the screen closed even when the tapped language is already the current one.
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.language_english:
                changeLanguage(Strings.ENGLISH);
                break;
            case R.id.language_schinese:
                changeLanguage(Strings.SCHINESE);
                break;
        }
    }
}
