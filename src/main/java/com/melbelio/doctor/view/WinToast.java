/*
 * Static helpers that show a toast at once: short for a string resource or text, long for text.
 * Each call builds a new Toast, so repeated calls queue separate messages.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class WinToast {

    public static void toast(Context context, @StringRes int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
