package com.talrilia.i4season.uirelated.functionview.setting;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.view.ProgressWebView;

/**
 * Shows an app page (privacy policy or terms of service) given as a full URL in Constant.WEB_HTML;
 * Constant.WEB_TYPE is true for the privacy policy.
 */
public class WsLoadWebActivity extends Activity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTV;
    private ProgressWebView contentWV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);

        SystemUtil.setStatusBarColor(this);  //设置沉侵式效果

        initView();
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.app_topbar_center_text);
        backBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        contentWV = (ProgressWebView) findViewById(R.id.wv_settingView_privacy_content);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.ic_app_back);
        backBtn.setOnClickListener(this);
        titleTV.setTextSize(16);

        setComponentValue();
    }

    private void setComponentValue() {
        Bundle bundle = getIntent().getExtras();
        titleTV.setText(Strings.getString(bundle.getBoolean(Constant.WEB_TYPE)
                ? R.string.Settings_Label_A_PrivacyPolicy : R.string.App_Terms_Of_Service, this));

        contentWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;  //任何点击事件都不处理
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //不继续加载证书有误的页面
            }
        });
        contentWV.loadUrl(bundle.getString(Constant.WEB_HTML));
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
