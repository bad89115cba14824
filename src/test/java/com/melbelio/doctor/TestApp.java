package com.melbelio.doctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /**
     * Ends a test: runs the main looper until the stand-in has answered every call and had none for
     * a while, then closes every window, so that neither an answer to the test's requests nor a
     * layout or animation of its screens runs while the next test sets up.
     */
    public static void endTest() {
        BackendServer server = server();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!server.quiet(100));
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends a test's work: cancels the app's requests and runs the main looper a moment, so that late image loads land before the next test starts. */
    public static void settle() {
        MySingleton.getInstance(MyApplication.getContext()).clearRequest();
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** A new, not yet certified doctor in the stand-in, logged in on the device. */
    public static UserInfo newDoctor(BackendServer server) {
        JsonObject row = new JsonObject();
        row.addProperty("phone", String.format("137%08d", new Random().nextInt(100000000)));
        row.addProperty("name", "新医生");
        row.addProperty("sex", 1);
        row.addProperty("provestate", 1);
        synchronized (server.store) {
            server.store.insert("users", "userid", row);
        }
        return loginAs(new Gson().fromJson(row, UserInfo.class));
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

    /** The class name of the activity that the given one started last. */
    public static String opened(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    /** Opens the screen that the activity started last, lets the user act on it and hands its result back. */
    @SuppressWarnings("unchecked")
    public static void answer(Activity activity, Consumer<Activity> user) {
        Intent intent = started(activity);
        Activity screen;
        try {
            screen = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        user.accept(screen);
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The list's row at the position, as its adapter binds it. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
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

    /** Drags the pull-to-refresh view up from the end of its content, as a user asks for the next page. */
    public static void pullUp(View refresh) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] ys = {300, 280, 50, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    /** The running network threads of the app's request queues. */
    public static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
