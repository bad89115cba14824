/*
 * Exercises the home screen under Robolectric against the in-process backend server, starting
 * logged out with banners, marquee, expert grid and doctor list all loaded. Banner taps are
 * checked per banner type, first logged out and then after TestApp.newDoctor, and helpers turn the
 * pager to a banner's page and read names out of the list rows. Other tests cover the marquee and
 * service row, paging the collaborating doctors until the server has no more, a failing page
 * request that the next pull retries, an empty banner table, and the activity web page's links.
 * Tests that change the shared server store lock it and restore it in finally blocks.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.FindExpertActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.LiveActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.ServicesActivity;
import com.melbelio.doctor.activity.SqzzActivity;
import com.melbelio.doctor.activity.StoreActivity;
import com.melbelio.doctor.activity.StudyActivity;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.activity.WebActivityActivity;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Base of every link the app builds from the server, used to check the URLs put in intents.
     */
    private static final String API = "http://203.0.113.10:8080/doctorsunflower/";
    private BackendServer server;
    private HomeActivity home;
    private ViewPager banners;
    private AdapterView<?> experts;
    private AdapterView<?> doctors;

    @Before
    public void setUp() {
        server = TestApp.server();
        // Starting logged out makes the first banner taps lead to the login screen.
        SharedPreferencesData.setIsLogin(RuntimeEnvironment.getApplication(), false);
        home = TestApp.start(HomeActivity.class);
        banners = (ViewPager) home.findViewById(R.id.auto_pager);
        experts = (AdapterView<?>) home.findViewById(R.id.homeGridview);
        doctors = (AdapterView<?>) home.findViewById(R.id.custom_listview);
        ViewGroup marquee = (ViewGroup) home.findViewById(R.id.lamp_view);
        // Every test relies on all four views having content, so setup waits for each of them.
        waitUntil(() -> banners.getAdapter() != null && marquee.getChildCount() > 0
                && experts.getAdapter().getCount() > 0 && doctors.getAdapter().getCount() > 0);
    }

    /**
     * Builds each row through the adapter and reads its tv_name, giving the names in list order.
     */
    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Taps the doctor in the list and checks that his home page opens. */
    private void opensHomePage(AdapterView<?> list, String name) {
        // getView with a null convertView builds a fresh row for that position; the user id extra
        // is an int, so it is turned into a string to compare with the store's text value.
        list.getAdapter().getView(names(list).indexOf(name), null, list).performClick();
        Intent intent = started(home);
        assertEquals(UserHomepageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(Store.text(server.store.find("users", "name", name), "userid"), "" + intent.getIntExtra("userid", 0));
    }

    /** Turns the pager to the banner of the given type and taps it. */
    private Intent tapBanner(int type) {
        // Takes the index of the first banner with the given type and moves the pager to that
        // banner inside its current cycle: with 5 banners, current item 502 and index 3, it goes
        // to 502 - 2 + 3 = 503.
        JsonArray all = server.store.table("banners");
        for (int index = 0; index < all.size(); index++) {
            if (type == all.get(index).getAsJsonObject().get("type").getAsInt()) {
                int item = banners.getCurrentItem();
                banners.setCurrentItem(item - item % all.size() + index, false);
                // The pager lays out its pages only when the main looper runs, and the page is
                // then found by its tag, which holds the banner index.
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < banners.getChildCount(); i++) {
                    if (Integer.valueOf(index).equals(banners.getChildAt(i).getTag())) {
                        banners.getChildAt(i).performClick();
                        return started(home);
                    }
                }
            }
        }
        // Reached when no banner has the type or none of its pages was laid out.
        throw new AssertionError("no banner of type " + type);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theBannersTurnByThemselvesAndEachOpensItsTargetByType() {
        int banner = banners.getCurrentItem();
        // After three seconds of idle time the pager should have turned exactly one page, with one
        // dot per banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(banner + 1, banners.getCurrentItem());
        assertEquals(server.store.table("banners").size(), ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());

        // Logged out, types 1 and 3 both lead to login; after TestApp.newDoctor, type 1 opens
        // certification for that user.
        assertEquals(LoginActivity.class.getName(), screen(tapBanner(1)));
        assertEquals(LoginActivity.class.getName(), screen(tapBanner(3)));
        UserInfo me = TestApp.newDoctor(server);
        Intent certification = tapBanner(1);
        assertEquals(CertificationActivity.class.getName(), screen(certification));
        assertEquals(me.getUserid(), ((UserInfo) certification.getSerializableExtra("user")).getUserid());
        assertEquals(ServicesActivity.class.getName(), screen(tapBanner(2)));
        Intent live = tapBanner(3);
        assertEquals(LiveActivity.class.getName(), screen(live));
        // A live banner opens the live screen with the live-info link for live id 1.
        assertEquals(API + "live/api/liveInfo.do?liveid=1", live.getStringExtra("link"));
        Intent detail = tapBanner(4);
        assertEquals(CommonDetailActivity.class.getName(), screen(detail));
        assertEquals(1, detail.getIntExtra("id", 0));
        assertEquals(4, detail.getIntExtra("type", 0));
        Intent web = tapBanner(5);
        assertEquals(WebActivityActivity.class.getName(), screen(web));
        assertEquals(API + "banner/activity.do", web.getStringExtra("url"));
    }

    @Test
    public void theMarqueeShowsTheNewestApplicationAndTheEntriesOpenTheirScreens() {
        JsonArray cooperations = server.store.table("cooperations");
        // The marquee shows the last cooperation row, as its applyName and typeName joined by a
        // space.
        JsonObject newest = cooperations.get(cooperations.size() - 1).getAsJsonObject();
        View line = ((ViewGroup) home.findViewById(R.id.lamp_view)).getChildAt(0);
        assertEquals(Store.text(newest, "applyName") + " " + Store.text(newest, "typeName"),
                ((TextView) line.findViewById(R.id.tv_title)).getText().toString());

        ViewGroup services = (ViewGroup) home.findViewById(R.id.horlist);
        // The fourth service entry opens SqzzActivity with id 4; the null check below makes sure
        // that click started only that one screen.
        assertEquals(6, services.getChildCount());
        services.getChildAt(3).performClick();
        Intent intent = started(home);
        assertEquals(SqzzActivity.class.getName(), screen(intent));
        assertEquals(4, intent.getIntExtra("id", 0));
        // the services adapter's own detail page does not open as well
        assertNull(shadowOf(home).getNextStartedActivity());
        // a drag scrolls the row and opens nothing
        long now = SystemClock.uptimeMillis();
        // A leftward drag from x 300 through 250 to 100 must scroll the row without counting as a
        // tap, so no screen opens.
        int[] xs = {300, 250, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            services.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], xs[i], 20, 0));
        }
        assertTrue(services.getScrollX() > 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Each entry view and the screen it should open sit at the same index of the two arrays.
        int[] entries = {R.id.rl_zzj, R.id.ll_study, R.id.ll_store};
        Class<?>[] screens = {FindExpertActivity.class, StudyActivity.class, StoreActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens[i].getName(), screen(started(home)));
        }
    }

    @Test
    public void theExpertsAndTheCollaboratingDoctorsByPageOpenTheirHomePages() {
        // The expert grid shows exactly these two names, in this order.
        assertEquals(List.of("张明", "李静"), names(experts));
        opensHomePage(experts, "李静");

        List<String> shown = names(doctors);
        assertTrue(shown.containsAll(List.of("赵强", "孙悦")));
        View row = doctors.getAdapter().getView(shown.indexOf("赵强"), null, doctors);
        // A delta of zero requires the rating to be exactly 4.5.
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);
        opensHomePage(doctors, "赵强");

        // pulls the next page until one is empty: then each doctor of the other hospitals shows once,
        // and no pull has started request threads of its own
        long dispatchers = TestApp.dispatchers();
        // Each pull waits for either new rows or a toast; the loop ends only on the all-loaded
        // toast, and the list must then equal every collaborating doctor once, in store order.
        while (!"已加载完全部内容".equals(ShadowToast.getTextOfLatestToast())) {
            int before = doctors.getAdapter().getCount();
            pullForTheNextPage();
            waitUntil(() -> doctors.getAdapter().getCount() > before || ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals(collaborating(), names(doctors));
        assertEquals(dispatchers, TestApp.dispatchers());
    }

    @Test
    public void aPullForTheNextDoctorsThatFailsIsTakenAgainByTheNextPull() {
        List<JsonObject> added = new ArrayList<>();
        // The server thread reads the same store, so inserts are made under its lock; the nine
        // extra doctors make a second page exist.
        synchronized (server.store) {
            for (int i = 0; i < 9; i++) {
                JsonObject doctor = new JsonObject();
                doctor.addProperty("name", "合作医生" + i);
                doctor.addProperty("hospital", "县人民医院");
                doctor.addProperty("provestate", 3);
                added.add(server.store.insert("users", "userid", doctor));
            }
        }
        try {
            int before = doctors.getAdapter().getCount();
            List<String> all = collaborating();
            // Pages are taken to hold ten doctors, so the second page is entries 10 to 19 of the
            // full list, or up to its end.
            List<String> second = all.subList(10, Math.min(all.size(), 20));
            // Makes the list endpoint fail, so the first pull ends in the error toast; after
            // clearing, the next pull must fetch that same second page instead of skipping it.
            server.failing.add("yzx/user/queryCollaborateDoctorList.do");
            pullForTheNextPage();
            TestApp.waitForToast("服务器异常，请稍后重试");
            server.failing.clear();
            pullForTheNextPage();
            waitUntil(() -> doctors.getAdapter().getCount() == before + second.size());
            assertEquals(second, names(doctors).subList(before, before + second.size()));
        } finally {
            // Removes the inserted doctors again, even when an assertion failed, so other tests
            // see the seeded users.
            synchronized (server.store) {
                for (JsonObject doctor : added) {
                    server.store.remove("users", "userid", Store.text(doctor, "userid"));
                }
            }
        }
    }

    @Test
    public void withoutBannersTheHomePageShowsNoneAndNoDots() {
        // The banners array is emptied in place under the store lock, so the server answers with
        // no banners; the deep copy restores it afterwards.
        JsonArray banners = server.store.table("banners");
        JsonArray seeded = banners.deepCopy();
        synchronized (server.store) {
            while (banners.size() > 0) {
                banners.remove(0);
            }
        }
        try {
            HomeActivity bare = TestApp.start(HomeActivity.class);
            ViewPager pager = (ViewPager) bare.findViewById(R.id.auto_pager);
            waitUntil(() -> pager.getAdapter() != null);
            // Idles for the same three seconds after which the pager turned a page in the banner
            // test, then expects no pages and a hidden dot row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, pager.getAdapter().getCount());
            assertEquals(View.GONE, bare.findViewById(R.id.viewGroup).getVisibility());
        } finally {
            synchronized (server.store) {
                banners.addAll(seeded);
            }
        }
    }

    /** The names of the certified doctors of the other hospitals, in the stand-in's order. */
    private List<String> collaborating() {
        // Keeps users with provestate "3" whose hospital is neither of the two listed ones.
        List<String> names = new ArrayList<>();
        for (JsonElement doctor : server.store.filter("users", user -> "3".equals(Store.text(user, "provestate"))
                && !List.of("市第一人民医院", "省妇幼保健院").contains(Store.text(user, "hospital")))) {
            names.add(Store.text(doctor.getAsJsonObject(), "name"));
        }
        return names;
    }

    /** Scrolls the home page to its end and pulls up past it. */
    private void pullForTheNextPage() {
        View refresh = home.findViewById(R.id.refresh);
        // The doctor list sits two levels inside the scroll view that carries the whole page.
        ScrollView scroll = (ScrollView) doctors.getParent().getParent();
        // Runs pending layout first, so the content height used for the scroll is current.
        shadowOf(Looper.getMainLooper()).idle();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        TestApp.pullUp(refresh);
    }

    @Test
    public void theWebPageShowsTheUserAndItsLinksOpenLoginAndCertification() throws IOException {
        UserInfo me = TestApp.newDoctor(server);
        // Opens the web screen directly with the activity URL that the type-5 banner carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivityActivity.class)
                .putExtra("url", API + "banner/activity.do");
        Activity web = TestApp.start(WebActivityActivity.class, intent).get();
        assertEquals("活动详情", TestApp.text(root(web), R.id.view_title, R.id.text_title).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The screen adds the logged-in user's id to the URL as a query parameter.
        assertEquals(API + "banner/activity.do?userid=" + me.getUserid(), page);
        try (InputStream in = new URL(page).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The fetched page must contain the user's name and a relative link with type=1.
            assertTrue(html.contains(me.getName()) && html.contains("href=\"?type=1\""));
        }

        // Calls the screen's WebViewClient directly: type=1 must start certification for result
        // with request code 100 and the user, and type=0 must start login.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, API + "banner/activity.do?type=1");
        ShadowActivity.IntentForResult certification = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(CertificationActivity.class.getName(), screen(certification.intent));
        assertEquals(100, certification.requestCode);
        assertEquals(me.getUserid(), ((UserInfo) certification.intent.getSerializableExtra("user")).getUserid());
        client.shouldOverrideUrlLoading(webView, API + "banner/activity.do?type=0");
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(web).getNextStartedActivityForResult().intent));
    }
}
