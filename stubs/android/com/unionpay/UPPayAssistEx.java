/*
 * Stand-in for the UnionPay payment plugin (billing, which can't be had here): there is no plugin
 * to install, so the install does nothing.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static void installUPPayPlugin(Context context) {
    }
}
