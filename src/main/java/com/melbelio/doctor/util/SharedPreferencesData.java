/*
 * Keeps the login flag in one private preferences file; isLogin reads false until setIsLogin has
 * stored a value.
 */
package com.melbelio.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本地的简单配置
 */
public class SharedPreferencesData {
    private static final String NAME = "doctor";
    private static final String IS_LOGIN = "isLogin";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return preferences(context).getBoolean(IS_LOGIN, false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        preferences(context).edit().putBoolean(IS_LOGIN, isLogin).apply();
    }
}
