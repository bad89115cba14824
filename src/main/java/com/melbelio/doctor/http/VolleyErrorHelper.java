/*
 * Maps a Volley error to a user-facing message chosen by its class, shows it as a toast when a
 * context is given, and returns it.
 */
package com.melbelio.doctor.http;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melbelio.doctor.view.WinToast;

/**
 * 把请求错误转成提示语并提示用户
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        String message;
        if (error instanceof TimeoutError) {
            message = "网络请求超时，请稍后重试";
        } else if (error instanceof NoConnectionError) {
            message = "网络连接失败，请检查网络";
        } else if (error instanceof ServerError) {
            message = "服务器异常，请稍后重试";
        } else if (error instanceof ParseError) {
            message = "数据解析失败";
        } else {
            // Any other type, or a null error, gets the generic message, since instanceof is false
            // for null.
            message = "网络异常，请稍后重试";
        }
        // A null context skips the toast but still returns the text, so callers can show it
        // themselves.
        if (context != null) {
            WinToast.toast(context, message);
        }
        return message;
    }
}
