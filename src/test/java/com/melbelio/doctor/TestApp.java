package com.melbelio.doctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Test helper: starts the backend stand-in once per JVM (the proxy then points the app's
 * addresses at it) and drives screens as a user does.
 */
public final class TestApp {

    public static BackendServer server() {
        try {
            return BackendServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs the user in as the app does after a login answer. */
    public static UserInfo loginAs(UserInfo user) {
        MyApplication.setUserInfo(user);
        SharedPreferencesData.setIsLogin(MyApplication.getContext(), true);
        return user;
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The activity that the given one started last; fails when it started none. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return intent;
    }

    public static TextView text(View root, int includeId, int viewId) {
        return (TextView) root.findViewById(includeId).findViewById(viewId);
    }

    public static void type(View root, int includeId, int viewId, String value) {
        text(root, includeId, viewId).setText(value);
    }

    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }
}
