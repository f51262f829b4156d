package com.velriren.mansour;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over the app's shared preferences. Setters take the value first and the key
 * second; a missing string reads as "" and a missing int as 0 unless a default is given.
 */
public class MansourParameters {

    private static final String PREFS_NAME = "MansourParameters";

    SharedPreferences sharedPreferences;

    public MansourParameters(Context context) {
        // MODE_PRIVATE keeps the file to this app; all instances share one preferences file by
        // name.
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public void setInt(int value, String key) {
        // apply updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Never null: callers call isEmpty or matches on the result directly.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setString(String value, String key) {
        sharedPreferences.edit().putString(key, value).apply();
    }

}
