/*
 * Typed get and put helpers over the one private preferences file named by PREFERENCE_NAME. Each
 * call fetches that SharedPreferences by name, and each write uses commit, which saves
 * synchronously.
 */
package devin.example.coma.growth.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有设置都存放在同一个SharedPreferences文件中
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "growth_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit blocks the calling thread until the disk write ends, and its boolean is passed
        // back so a caller can tell whether the save failed.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 没有该值时返回null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * The default is returned when the key is absent; a key stored under another type makes the
     * framework throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 没有该值时返回false
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean removeData(Context context, String key) {
        return getPreferences(context).edit().remove(key).commit();
    }
}
