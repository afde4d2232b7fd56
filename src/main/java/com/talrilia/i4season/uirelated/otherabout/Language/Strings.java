/*
 * Looks up string resources in the language chosen inside the app, not the system one, by building
 * a context whose configuration carries that locale. The stored choice is read again on each call,
 * so a new choice takes effect on the next lookup with no restart.
 */
package com.talrilia.i4season.uirelated.otherabout.Language;

import android.content.Context;
import android.content.res.Configuration;

import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

import java.util.Locale;

/**
 * Texts in the language chosen inside the app ("schinese" or "english", kept in SpUtils under
 * Constant.LANGUAGE_KEY), which need not be the system's.
 */
public class Strings {
    public static final String SCHINESE = "schinese";
    public static final String ENGLISH = "english";

    public static String getLanguage() {
        // Default when nothing is stored: any system language "zh", e.g. zh-TW as well as zh-CN,
        // gives SCHINESE; every other language gives ENGLISH.
        String def = "zh".equals(Locale.getDefault().getLanguage()) ? SCHINESE : ENGLISH;
        return new SpUtils(WDApplication.getInstance()).getString(Constant.LANGUAGE_KEY, def);
    }

    public static String getString(int resId) {
        return getString(resId, WDApplication.getInstance());
    }

    public static String getString(int resId, Context ctx) {
        // Id 0 returns an empty string without touching the resources.
        if (resId == 0) {
            return "";
        }
        // Any stored value other than SCHINESE is looked up in English.
        Locale locale = SCHINESE.equals(getLanguage()) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        // The configuration is copied so the caller's context keeps its own locale; only the
        // derived context uses the chosen one.
        Configuration config = new Configuration(ctx.getResources().getConfiguration());
        config.setLocale(locale);
        return ctx.createConfigurationContext(config).getResources().getString(resId);
    }
}
