/*
 * Robolectric tests drive the home screen's 直播 page against the backend server that TestApp
 * supplies. setUp starts HomeActivity, taps the live tab and waits for its TabLayout. list() then
 * digs the wanted tab's ListView out of two levels of child fragment managers. One test checks the
 * featured live and its list, the login gate on opening a live, and that a refresh bringing no
 * featured live keeps the one shown; the other checks that a pulled refresh of the hot articles
 * picks up a new row and opens it. pullDown feeds the refresh layout a raw touch drag.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.text;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.HotDetailActivity;
import com.melbelio.doctor.activity.LiveActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.fragment.FragmentTabLive;
import com.melbelio.doctor.fragment.FragmentTabZx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Base of every page URL the tests expect the WebViews or the intent extras to carry.
     */
    private static final String API = "http://203.0.113.10:8080/doctorsunflower/";
    private BackendServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = TestApp.server();
        home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_live);
        // The tab layout only exists once the live page fragment is attached, so no test may start
        // before it appears.
        waitUntil(() -> home.findViewById(R.id.tabLayout) != null);
    }

    /** The list of one tab of the 直播 page. */
    private ListView list(Class<? extends Fragment> tab) {
        // The home fragment holds the page fragments and each page holds the tab fragments; the
        // first fragment of the wanted class gives its list_reply ListView.
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment page : homeFragment.getChildFragmentManager().getFragments()) {
            for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(fragment)) {
                    return (ListView) fragment.getView().findViewById(R.id.list_reply);
                }
            }
        }
        // Reached when no page holds a fragment of that class, failing the test with the tab's
        // name.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static String rowTitle(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String webUrl(Activity activity) {
        // Robolectric's shadow records the URL last passed to the WebView, which is the page the
        // activity opened.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void theFeaturedLiveAndTheListOpenTheLiveOnlyWhenLoggedIn() {
        ListView list = list(FragmentTabLive.class);
        // the featured live and the list come by two requests
        waitUntil(() -> list.getAdapter().getCount() == 1 + 3 && list.findViewById(R.id.tv_title) != null
                && ((TextView) list.findViewById(R.id.tv_title)).length() > 0);
        // The wait above wants 1 + 3 items, the featured header plus three list rows, and also
        // waits for the header's text, since its request may land after the list's. findViewById
        // returns the first tv_title, the header's, so list rows start at position 1.
        TextView featured = (TextView) list.findViewById(R.id.tv_title);
        assertEquals("宫颈癌筛查新进展专题直播", featured.getText().toString());
        assertEquals("乳腺结节的超声评估", rowTitle(list, 1));

        // With no user logged in, the featured live's button leads to the login screen.
        click(home, R.id.tv_live);
        assertEquals(LoginActivity.class.getName(), opened(home));

        // An empty UserInfo is enough to pass the login gate.
        TestApp.loginAs(new UserInfo());
        click(home, R.id.tv_live);
        Intent intent = started(home);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity live = TestApp.start(LiveActivity.class, intent).get();
        assertEquals("直播", text(root(live), R.id.view_title, R.id.text_title).getText().toString());
        // The featured live has liveid 1, so LiveActivity loads its info page.
        assertEquals(API + "live/api/liveInfo.do?liveid=1", webUrl(live));

        // Position 3 is the last of the three list rows, whose live has liveid 4.
        row(list, 3).performClick();
        assertEquals(API + "live/api/liveInfo.do?liveid=4", started(home).getStringExtra("link"));

        // a refresh that brings no featured live leaves the one shown, and it still opens
        JsonObject shown = server.store.find("lives", "liveid", "1");
        // Server threads read the store, so a stored row is changed under its lock; type 3 makes
        // the next response carry no featured live.
        synchronized (server.store) {
            shown.addProperty("type", 3);
        }
        try {
            ViewGroup refresh = (ViewGroup) list.getParent();
            pullDown(refresh);
            // Just after the pull the refresh header shows text; waiting for it to clear and for
            // server.quiet(200) lets the refresh finish before the checks.
            assertFalse(((TextView) refresh.getChildAt(0)).length() == 0);
            waitUntil(() -> ((TextView) refresh.getChildAt(0)).length() == 0 && server.quiet(200));
            assertEquals("宫颈癌筛查新进展专题直播", featured.getText().toString());
            click(home, R.id.tv_live);
            assertEquals(API + "live/api/liveInfo.do?liveid=1", started(home).getStringExtra("link"));
        } finally {
            synchronized (server.store) {
                shown.addProperty("type", 1);
            }
        }
    }

    @Test
    public void hotArticlesRefreshOnAPullWithoutALoadingViewLeftOpenAndOpenTheArticle() {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 holds FragmentTabZx, the hot articles list.
        ListView list = list(FragmentTabZx.class);
        // The expected count comes from the store rather than a fixed number.
        int seeded = server.store.table("hots").size();
        waitUntil(() -> list.getAdapter().getCount() == seeded);
        assertEquals("新版宫颈癌筛查指南发布", rowTitle(list, 0));

        JsonObject hot = new JsonObject();
        hot.addProperty("title", "门诊病历书写规范更新");
        hot.addProperty("introdu", "规范细化了电子病历的要求。");
        hot.addProperty("content", "<p>电子病历应当及时完成并签名。</p>");
        // insert returns the stored row, carrying the hotid the store gave it.
        int hotid = server.store.insert("hots", "hotid", hot).get("hotid").getAsInt();
        View refresh = (View) list.getParent();
        pullDown(refresh);
        waitUntil(() -> list.getAdapter().getCount() == seeded + 1);
        // Every dialog shown so far must be closed, so the refresh leaves no loading dialog open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // The new article appears after the seeded ones, at position seeded.
        row(list, seeded).performClick();
        Intent intent = started(home);
        assertEquals(HotDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = TestApp.start(HotDetailActivity.class, intent).get();
        assertEquals("门诊病历书写规范更新", text(root(detail), R.id.view_title, R.id.text_title).getText().toString());
        assertEquals(API + "hot/api/HotInfo.do?hotid=" + hotid, webUrl(detail));
        // Takes the article out again so the hots table keeps its seeded size.
        server.store.remove("hots", "hotid", String.valueOf(hotid));
    }

    /** Drags the list down from its top, as a user refreshes it. */
    private static void pullDown(View refresh) {
        // All three events share one timestamp; the drag goes from y 10 to 300 and lifts at 600,
        // far enough down to start a refresh.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
