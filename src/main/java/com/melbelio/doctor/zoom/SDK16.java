package com.melbelio.doctor.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Only for api16 to support postOnAnimation.
 */
@TargetApi(16)
public class SDK16 {
    /**
     * View.postOnAnimation exists only from API 16, so callers must check the level first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
