/*
 * Static helpers that read and write int values in a private SharedPreferences file named
 * "callback", one key per value.
 */
package com.prinonia.callback.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final static String PREF_FILENAME = "callback";

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        sp = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putInt(key, value);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    public static int loadInt(Context context, String key, int def) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        // def is returned when the key has never been saved.
        return sp.getInt(key, def);
    }
}
