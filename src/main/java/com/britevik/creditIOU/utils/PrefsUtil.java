package com.britevik.creditIOU.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app. A key never set reads as null; setting null removes the key.
 */
public class PrefsUtil {

    private static final String NAME = "creditIOU";

    private static SharedPreferences prefs(Context context) {
        // The application context avoids holding an activity; every caller shares one private
        // file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // The default null lets callers tell an unset key from an empty string.
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        if (value == null) {
            // apply() writes in the background; a read right after already sees the new value.
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }
}
