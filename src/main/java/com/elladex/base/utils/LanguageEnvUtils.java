package com.elladex.base.utils;

import android.content.Context;

public class LanguageEnvUtils {
    /**
     * The language code of the phone's locale, e.g. "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
