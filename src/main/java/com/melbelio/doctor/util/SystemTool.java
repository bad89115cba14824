/*
 * Reads the app's version name from the package manager, giving an empty string if the package
 * lookup fails, and the device model from Build.
 */
package com.melbelio.doctor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemTool {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
