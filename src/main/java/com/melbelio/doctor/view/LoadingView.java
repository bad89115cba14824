/*
 * Shows and hides one spinning progress HUD through static methods; the last HUD created is kept
 * in a static field so dismisss can close it.
 */
package com.melbelio.doctor.view;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class LoadingView {


    private static KProgressHUD hud;

    /**
     * Each call creates a new HUD and replaces the stored one, so dismisss closes only the latest.
     */
    public static void show(final Context context){
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);

        hud.show();
    }

    public static void dismisss() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
