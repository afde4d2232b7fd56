package com.talrilia.i4season.uirelated.functionview.setting;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsPrivacyActivity;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;

/**
 * Shows an app page (privacy policy or terms of service) given as a full URL in Constant.WEB_HTML;
 * Constant.WEB_TYPE is true for the privacy policy.
 */
public class WsLoadWebActivity extends WsPrivacyActivity {

    @Override
    protected int getTitleId() {
        // Without the WEB_TYPE extra the default false gives the terms-of-service title.
        return getIntent().getBooleanExtra(Constant.WEB_TYPE, false)
                ? R.string.Settings_Label_A_PrivacyPolicy : R.string.App_Terms_Of_Service;
    }

    @Override
    protected String getContentURL() {
        // Null when the intent carries no WEB_HTML extra.
        return getIntent().getStringExtra(Constant.WEB_HTML);
    }
}
