/*
 * Robolectric tests drive the settings screens with the language preference set through SpUtils,
 * and check the intents they start and the text they show. The first test stores each language in
 * turn and opens the settings list from a bare host activity through MainFrameHandleInstance. It
 * then taps the first two rows and follows the terms intent into WsLoadWebActivity. The second
 * test listens for the language-change broadcast on the application and opens the language picker
 * the same way. It taps Chinese, then checks the stored language, the translated label, the single
 * broadcast and that the picker closes.
 */
package com.talrilia.i4season.uirelated.functionview.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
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
    public void settingsRowsOpenThePrivacyAndTermsPagesOfTheLanguage() {
        // Both languages run in one test, English first, so each pass must set the preference
        // before it builds any screen.
        for (String language : new String[] {Strings.ENGLISH, Strings.SCHINESE}) {
            // Written before the settings activity starts, so the screens and pages read this
            // language and not whatever an earlier pass left.
            new SpUtils(WDApplication.getInstance()).putString(Constant.LANGUAGE_KEY, language);
            String suffix = Strings.ENGLISH.equals(language) ? "_en.html" : "_cn.html";
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            // The settings activity is not built directly: the intent this call starts is taken
            // from the host's shadow and handed to Robolectric, so whatever the launch intent
            // carries reaches SettingActivity.
            MainFrameHandleInstance.getInstance().showSettingActivity(home);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            ListView rows = settings.findViewById(R.id.setting_listview);

            // Row 0 leads to the privacy page and row 1 to the terms page; each click queues one
            // started intent, which is read back at once.
            shadowOf(rows).performItemClick(0);
            Intent privacy = shadowOf(settings).getNextStartedActivity();
            assertEquals(WsLoadWebActivity.class.getName(), privacy.getComponent().getClassName());
            assertEquals("file:///android_asset/privacy/privacy" + suffix, privacy.getStringExtra(Constant.WEB_HTML));
            // Read with a default of false, so passing means the privacy intent holds true for
            // WEB_TYPE.
            assertTrue(privacy.getBooleanExtra(Constant.WEB_TYPE, false));

            shadowOf(rows).performItemClick(1);
            Intent terms = shadowOf(settings).getNextStartedActivity();
            assertEquals(WsLoadWebActivity.class.getName(), terms.getComponent().getClassName());
            assertEquals("file:///android_asset/service/service" + suffix, terms.getStringExtra(Constant.WEB_HTML));
            // Read with a default of true, so passing means the terms intent holds false
            // explicitly and is not just missing the extra.
            assertFalse(terms.getBooleanExtra(Constant.WEB_TYPE, true));

            // the page loads the address under the title of its type
            WsLoadWebActivity web = Robolectric.buildActivity(WsLoadWebActivity.class, terms).setup().get();
            WebView page = web.findViewById(R.id.wv_settingView_privacy_content);
            // The shadow records the last URL the WebView was told to load, which must be the
            // address taken from the intent.
            assertEquals("file:///android_asset/service/service" + suffix, shadowOf(page).getLastLoadedUrl());
            // The title is looked up through Strings with the web activity, so it matches the
            // language of the current pass.
            assertEquals(Strings.getString(R.string.App_Terms_Of_Service, web),
                    ((TextView) web.findViewById(R.id.app_topbar_center_text)).getText().toString());
        }
    }

    @Test
    public void pickingChineseChangesTheLanguageAndTellsTheApp() {
        Context app = WDApplication.getInstance();
        new SpUtils(app).putString(Constant.LANGUAGE_KEY, Strings.ENGLISH);
        List<Intent> received = new ArrayList<Intent>();
        // Registered on the application, so it keeps receiving after the picker activity finishes;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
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
        // English is stored, so before the tap the label reads in English; it is checked against
        // the application context, not the picker.
        assertEquals("Language", Strings.getString(R.string.Settings_Label_Language, app));

        language.findViewById(R.id.language_schinese).performClick();
        // Idling the main looper delivers the broadcast and any work the click posted before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("schinese", Strings.getLanguage());
        assertEquals("语言", Strings.getString(R.string.Settings_Label_Language, app));
        // Exactly one broadcast: none, or a second delivery, fails this.
        assertEquals(1, received.size());
        // The picker finishes itself once a language is chosen.
        assertTrue(language.isFinishing());
    }
}
