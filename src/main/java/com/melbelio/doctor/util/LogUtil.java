/*
 * Writes info logs under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.melbelio.doctor.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "doctor";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
