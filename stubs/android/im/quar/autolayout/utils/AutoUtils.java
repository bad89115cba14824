/*
 * Stand-in for the AutoLayout library, which no registry serves: it would scale a view's pixel
 * sizes from a design screen to this one. The app declares no design screen and its layouts are
 * in dp, so the view keeps the sizes it has.
 */
package im.quar.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
