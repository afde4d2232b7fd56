package com.talrilia.i4season.uirelated.functionview.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void webPageLoadsTheGivenUrlUnderTheTitleOfItsType() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "file:///android_asset/service/service_en.html";
        MainFrameHandleInstance.getInstance().showWsLoadWebActivity(settings, false, url, false);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WsLoadWebActivity web = Robolectric.buildActivity(WsLoadWebActivity.class, intent).setup().get();

        WebView page = web.findViewById(R.id.wv_settingView_privacy_content);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(Strings.getString(R.string.App_Terms_Of_Service, web),
                ((TextView) web.findViewById(R.id.app_topbar_center_text)).getText().toString());
    }

    @Test
    public void pickingChineseChangesTheLanguageAndTellsTheApp() {
        Context app = WDApplication.getInstance();
        new SpUtils(app).putString(Constant.LANGUAGE_KEY, Strings.ENGLISH);
        List<Intent> received = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("LANGUAGE_CHANGE_NOTIFY"), Context.RECEIVER_NOT_EXPORTED);

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MainFrameHandleInstance.getInstance().showLanguageActivity(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WSLanguageCVActivity language = Robolectric.buildActivity(WSLanguageCVActivity.class, intent).setup().get();
        assertEquals("Language", Strings.getString(R.string.Settings_Label_Language, app));

        language.findViewById(R.id.language_schinese).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("schinese", Strings.getLanguage());
        assertEquals("语言", Strings.getString(R.string.Settings_Label_Language, app));
        assertEquals(1, received.size());
        assertTrue(language.isFinishing());
    }
}
