package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for MMKV, whose native library can't load on the JVM: the calls the app makes, kept in
 * SharedPreferences. d reads a boolean, o writes one, l writes a long.
 */
public class MMKV {
    public final SharedPreferences preferences;

    public MMKV(Context context) {
        this.preferences = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public boolean d(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean o(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean l(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }
}
