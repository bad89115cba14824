/*
 * Stand-in for Umeng analytics, which can't be had here: it records nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }
}
