/*
 * Wraps one private SharedPreferences file opened by name. get reads Boolean or String values, and
 * put writes them and saves them in the background.
 */
package com.zenroro.club.sv.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean and String reads and writes of one SharedPreferences file; the default value's type
 * picks the getter.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceHelper of(Context context, String name) {
        return new PreferenceHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public Object get(String key, Object defaultValue) {
        // Any default that isn't Boolean is cast to String, so it must be a String or null.
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, (String) defaultValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other values are stored as their toString, and null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk asynchronously.
        editor.apply();
    }
}
