/*
 * Points the application's resource configuration at a chosen locale, so later resource lookups
 * through the application context use that language.
 */
package com.bratetor.sdkapplication.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 应用的默认语言设置
 */
public class LangConfig {

    /**
     * lang: "jp" 日语，"zh-cn" 简体中文，其他按语言代码
     */
    public static void setAppDefaultLanguage(Context context, String lang) {
        Locale locale;
        // "jp" is not the ISO code for Japanese, so it is mapped by hand; any other value, such as
        // "en", is passed to Locale as a language code.
        if ("jp".equals(lang)) {
            locale = Locale.JAPANESE;
        } else if ("zh-cn".equals(lang)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = new Locale(lang);
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // Writes the changed configuration back; setting config.locale alone does not reach
        // resource lookup.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
