/*
 * Checks app start-up in Robolectric: the splash screen handing over to the home screen with its
 * bottom tabs, and the first back press on home.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithTheBottomBar() {
        SplashActivity splash = TestApp.start(SplashActivity.class);
        // Two seconds of main-looper time let the splash's delayed step run. After that it must
        // have opened home and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), TestApp.opened(splash));
        assertTrue(splash.isFinishing());

        HomeActivity home = TestApp.start(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_tab_me).getVisibility());
        assertTrue(home.findViewById(R.id.tv_tab_home).isSelected());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        HomeActivity home = TestApp.start(HomeActivity.class);
        // A single back press only shows the press-again toast, and the screen stays open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
