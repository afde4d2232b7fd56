/*
 * Checks how Strings picks its language. With no language stored, it follows the JVM default
 * locale. A language stored under LANGUAGE_KEY takes over from the locale.
 */
package com.talrilia.i4season.uirelated.otherabout.Language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {
    /**
     * Captured when the test instance is made, before any test changes it; Locale.setDefault is
     * JVM-wide, so the After method puts it back for later tests.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    @Test
    public void languageFollowsSystemUntilChosen() {
        Context ctx = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // No language has been stored in this application's preferences yet, so the default locale
        // decides.
        assertEquals("schinese", Strings.getLanguage());
        assertEquals("已保存", Strings.getString(R.string.App_Save_Success, ctx));
        Locale.setDefault(Locale.US);
        assertEquals("english", Strings.getLanguage());
        assertEquals("Saved", Strings.getString(R.string.App_Save_Success));

        // a choice made in the app wins over the system locale
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        new SpUtils(ctx).putString(Constant.LANGUAGE_KEY, "english");
        assertEquals("Saved", Strings.getString(R.string.App_Save_Success));
        // Resource id 0 yields an empty string rather than an exception.
        assertEquals("", Strings.getString(0, ctx));
    }
}
