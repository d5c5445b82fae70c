// Stand-in for the maker's phoneutils cross-promotion library: not served by a registry here.
// Values live in the app's default SharedPreferences file (<package>_preferences).
package com.phoneutils.crosspromotion.etc;

import android.content.Context;
import android.content.SharedPreferences;

/** Static getters and setters over the app's default preferences. */
public class AppPreferences {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /** The stored string, or null. */
    public static String getSharedPreference(Context context, String key) {
        return getSharedPreference(context, key, null);
    }

    public static String getSharedPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setSharedPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntSharedPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanSharedPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanSharedPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
