/*
 * Stand-in for AutoLayout's AutoUtils (no registry serves the library). The library rescales a
 * view's sizes, written in pixels of a design draft, to the screen; this build's layouts are
 * written in dp, which Android already scales, so autoSize leaves the view as it is.
 */
package im.quar.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }
}
