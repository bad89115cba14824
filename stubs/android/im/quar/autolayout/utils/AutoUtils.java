/*
 * Stand-in for the AutoLayout library's AutoUtils (im.quar.autolayout), which no registry serves.
 * The library rescales sizes written in a design's pixels to the screen; this app's layouts are
 * written in dp, which the platform already scales, so autoSize leaves the view as it is.
 */
package im.quar.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }
}
