package com.velriren.helproxsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the SDK, kept in its own preferences file so it never mixes with the host
 * app's settings. Setters take the value first, then the key.
 */
public class HelproxParameters {

    /**
     * Renaming this file name loses every value already stored.
     */
    private static final String PREFS_NAME = "helprox_parameters";

    private SharedPreferences preferences;

    public HelproxParameters(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void setInt(int value, String key) {
        // apply() writes to disk in the background. A read right after still sees the new value in
        // memory.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives "" (never null), so callers can test it with isEmpty() directly.
     */
    public String getString(String key) {
        // setString with null removes the key, so a null value also reads back as "".
        return preferences.getString(key, "");
    }

    public void setString(String value, String key) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void setBoolean(boolean value, String key) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
