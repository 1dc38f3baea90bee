// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): the stored UI language.
package com.bvtech.toolslibrary.Locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleManager {

    public static String getLanguage(Context context) {
        return context.getSharedPreferences("LocaleManager", 0).getString("language", Locale.getDefault().getLanguage());
    }

    /** Stores the language and applies it to the context's resources. */
    public static void setNewLocale(Context context, String language) {
        context.getSharedPreferences("LocaleManager", 0).edit().putString("language", language).apply();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
