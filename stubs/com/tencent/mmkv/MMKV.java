// Stand-in for Tencent MMKV (native key-value store, not usable on a JVM): SharedPreferences
// underneath.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context context;
    private final SharedPreferences sp;

    private MMKV(String id) {
        sp = context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return new MMKV("mmkv.default");
    }

    /**
     * The mode is ignored: every id opens a private SharedPreferences file, while MMKV gives a
     * multi-process instance for MULTI_PROCESS_MODE.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        return new MMKV(id);
    }

    public int decodeInt(String key) {
        return sp.getInt(key, 0);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean decodeBool(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public boolean encode(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }
}
