/*
 * Shows a privacy policy page from the app's bundled assets in a ProgressWebView, under a top bar
 * with a localized title and a back arrow that finishes the activity. Subclasses can override
 * getTitleId and getContentURL to reuse the same screen for another title and page. The web client
 * keeps the view on the loaded page by refusing link navigation, and it leaves pages with
 * certificate errors unloaded.
 */
package com.talrilia.i4season.uirelated.functionview.setting.activity;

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
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.view.ProgressWebView;

public class WsPrivacyActivity extends Activity implements View.OnClickListener{

	private final String contentURL = "file:///android_asset/privacy/privacy_en.html";


	private ImageView backBtn;
	private TextView titleTV;
	private ProgressWebView contentWV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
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
	
	private void setComponentValue(){
		titleTV.setText(Strings.getString(getTitleId(),this));
		
		contentWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);  //允许混合内容加载
		contentWV.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that the app has handled the URL, so no
				// navigation takes place.
				return true;  //任何点击事件都不处理
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				//不继续加载证书有误的页面
			}
		});
		// Loads whatever URL getContentURL returns, so a subclass's override takes effect here.
		contentWV.loadUrl(getContentURL());
	}

	protected int getTitleId() {
		return R.string.Settings_Label_A_PrivacyPolicy;
	}

	protected String getContentURL() {
		return contentURL;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.app_topbar_left_image:
			finish();
			break;
		}
	}
}
