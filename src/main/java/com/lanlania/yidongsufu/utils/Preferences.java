/*
 * A thin wrapper over the app's private SharedPreferences file NAME for reading and writing
 * strings.
 */
package com.lanlania.yidongsufu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlania.yidongsufu.application.App;

/**
 * 本地存储
 */
public class Preferences {

    private static final String NAME = "yidongsufu";

    private final SharedPreferences sp;

    private Preferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public static Preferences getPrefer() {
        // Each call builds a new wrapper, but all wrappers share the same named preferences file.
        return new Preferences(App.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
