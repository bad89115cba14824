/*
 * Covers the study centre and the screens reached from it or from the me page: the four tabbed
 * lists, paging by pulling, publishing, searches, my replies, collections and followed doctors.
 * Tests seed the backend store through insert or deep copies of stored rows, then start screens
 * through TestApp. Each tab's view is found with page, which looks in the screen's fragments and
 * their children, and pulls are driven with raw touch events. Rows that other tests would see are
 * removed again in finally blocks under the store's lock. Assertions compare what the lists show
 * against the store and against the intents that taps started.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.answer;
import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.type;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.KnowledgeSearchActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.MyReplyActivity;
import com.melbelio.doctor.activity.MycollectionActivity;
import com.melbelio.doctor.activity.MycollectionDoctorActivity;
import com.melbelio.doctor.activity.PhotoDetailViewpagerActivity;
import com.melbelio.doctor.activity.SearchActivity;
import com.melbelio.doctor.activity.StudyActivity;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.fragment.FragmentTabFirstActivity;
import com.melbelio.doctor.fragment.FragmentTabFirstCases;
import com.melbelio.doctor.fragment.FragmentTabFirstKnowledge;
import com.melbelio.doctor.fragment.FragmentTabFirstSome;
import com.melbelio.doctor.fragment.MyReplyFragment1;
import com.melbelio.doctor.fragment.ReplyMeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    /**
     * Indexed by content type: 1 diseases, 2 saids, 3 knowledge, 4 activities. Slot 0 is empty so
     * a type number can index the array directly.
     */
    private static final String[] TABLES = {null, "diseases", "saids", "knowledge", "activities"};
    /**
     * The id column of each table in TABLES, at the same index.
     */
    private static final String[] IDS = {null, "diseaseid", "saidid", "knowledgeid", "activityid"};
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** The view of the screen's page (fragment) of the given type, the screen's own or one nested in it. */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Copies the children so the fragment itself can go first: a match on the outer
            // fragment wins over any nested one.
            List<Fragment> pages = new ArrayList<>(fragment.getChildFragmentManager().getFragments());
            pages.add(0, fragment);
            for (Fragment page : pages) {
                if (type.isInstance(page)) {
                    return page.getView();
                }
            }
        }
        // No fragment of that class exists in the screen or one level down.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row whose view of the given id shows the text. */
    private static View rowWith(ListView list, int id, String value) {
        // Checks positions in order up to the adapter's count, using TestApp.row for each row
        // view. The first match is returned, and a missing one fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (value.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row " + value);
    }

    /** The position of the row whose view of the given id shows the text. */
    private static int position(ListView list, int id, String value) {
        // Same search as rowWith, but returns the position, for tests that then build the row
        // themselves with getView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(text(row(list, i), id))) {
                return i;
            }
        }
        throw new AssertionError("no row " + value);
    }

    /**
     * Checks the intent the last tap started: the target screen, the id extra (named userid for a
     * doctor's home page, id otherwise) and, unless type is 0, the type extra. A missing extra
     * reads as 0 and so fails the check.
     */
    private static void assertOpens(Activity activity, Class<?> screen, int id, int type) {
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(screen == UserHomepageActivity.class ? "userid" : "id", 0));
        if (type != 0) {
            assertEquals(type, intent.getIntExtra("type", 0));
        }
    }

    /** Pulls the list down from its top, or up past its last row. */
    private static void pull(View refresh, boolean up) {
        // Child 1 of the refresh layout is the list. answered treats child 0 as the header and the
        // last child as the footer.
        ListView list = (ListView) ((android.view.ViewGroup) refresh).getChildAt(1);
        // Scrolls to the last row for a pull up, or to the first row for a pull down, and idles so
        // the layout settles before touching.
        list.setSelection(up ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        // starts on the list, which may be too short to reach the usual start
        int from = Math.min(300, list.getBottom() - 10);
        // A pull up moves the finger 290 px up from from, and a pull down moves it 290 px down
        // from y 10. With a list bottom of 200, from is 190 and the up path is 190, 170, -60,
        // -100.
        int[] ys = up ? new int[]{from, from - 20, from - 250, from - 290} : new int[]{10, 30, 280, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All events share one down time, are 20 ms apart and sit at x 100, so they form a single
        // gesture.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    /** True once the pull has been answered: its header and footer are closed again. */
    private static boolean answered(View refresh) {
        android.view.ViewGroup group = (android.view.ViewGroup) refresh;
        // Right after a pull this is false, which the search test relies on to see that the pull
        // is still pending.
        return ((TextView) group.getChildAt(0)).length() == 0
                && ((TextView) group.getChildAt(group.getChildCount() - 1)).length() == 0;
    }

    /** Presses the keyboard's enter key in the field. */
    private static void enter(EditText edit) {
        // Sends both the down and the up event, so the field's key handling sees a full press
        // whichever event it reacts to.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps the row of the me page and gives the screen it opens. */
    private static Intent fromMe(int rowId) {
        // Starts a fresh home screen, switches to the me tab and taps the row. The result is the
        // intent that tap started, which is the login screen when no one is logged in.
        Activity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, rowId);
        return started(home);
    }

    /**
     * fields are name and value pairs, all stored as strings, so an odd count reads past the
     * array's end. Each row also gets an empty smallimage array and zero reading, praise and
     * comment counts, and it is inserted under the store's lock.
     */
    private void insert(String table, String idField, String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        row.add("smallimage", new JsonArray());
        for (String count : new String[]{"readingnumber", "praisenumber", "commentnumber"}) {
            row.addProperty(count, 0);
        }
        synchronized (server.store) {
            server.store.insert(table, idField, row);
        }
    }

    /**
     * Adds a collection of type and typeid for the user on the given date. Tests set the dates to
     * fix the newest-first order.
     */
    private void collect(UserInfo me, int type, int typeid, String date) {
        insert("collections", "collectionid", "userid", "" + me.getUserid(), "type", "" + type, "typeid", "" + typeid, "date", date);
    }

    /**
     * The stored praisenumber of an item, which its list row is expected to show in tv_collect.
     */
    private int praises(String table, String idField, int id) {
        return server.store.find(table, idField, String.valueOf(id)).get("praisenumber").getAsInt();
    }

    @Test
    public void theStudyCentreListsEachTabWithItsCountsAndARowOpensItsDetail() {
        Activity study = TestApp.start(StudyActivity.class);
        assertEquals("学习", text(study.findViewById(R.id.view_title), R.id.text_title));
        TabLayout tabs = (TabLayout) study.findViewById(R.id.tabLayout);
        Class<?>[] pages = {FragmentTabFirstKnowledge.class, FragmentTabFirstActivity.class, FragmentTabFirstCases.class, FragmentTabFirstSome.class};
        int[] lists = {R.id.custom_listview, R.id.can_content_view, R.id.can_content_view, R.id.can_content_view};
        int[] titles = {R.id.tv_knowtitle, R.id.tv_title, R.id.tv_diseasetitle, R.id.tv_somecontent};
        String[] items = {"妊娠期糖尿病的筛查与管理", "乳腺超声读片沙龙", "宫颈上皮内瘤变III级锥切术后随访一例",
                "今天门诊接诊了三位乳腺炎的妈妈，提醒大家哺乳期注意排空乳汁。"};
        int[] ids = {1, 2, 1, 1};
        int[] types = {3, 4, 1, 2};
        // Tab i shows content type types[i], so TABLES and IDS are indexed by type, not by tab.
        for (int tab = 0; tab < 4; tab++) {
            tabs.getTabAt(tab).select();
            @SuppressWarnings("unchecked")
            ListView list = list(page(study, (Class<? extends Fragment>) pages[tab]), lists[tab]);
            // Each tab loads when it is selected, so the test waits for its list before reading
            // rows.
            waitUntil(() -> list.getAdapter().getCount() > 0);
            View row = rowWith(list, titles[tab], items[tab]);
            int type = types[tab];
            // The row's tv_collect must show the praise count held in the store.
            assertEquals(String.valueOf(praises(TABLES[type], IDS[type], ids[tab])), text(row, R.id.tv_collect));
            row.performClick();
            // A tap opens the common detail screen with the item's id and content type.
            assertOpens(study, CommonDetailActivity.class, ids[tab], type);
        }
    }

    @Test
    public void aPullAtTheEndLoadsTheNextPageAndAPullAtTheTopTheFirstAgain() {
        // Ten extra knowledge rows dated 2016-01-10 to 2016-01-19, so the first page shows only 10
        // rows.
        for (int i = 0; i < 10; i++) {
            insert("knowledge", "knowledgeid", "type", "2", "title", "往期课程" + i, "date", "2016-01-1" + i + " 10:00:00");
        }
        Activity study = TestApp.start(StudyActivity.class);
        View knowledge = page(study, FragmentTabFirstKnowledge.class);
        ListView list = list(knowledge, R.id.custom_listview);
        View refresh = knowledge.findViewById(R.id.refresh);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // all is the table size including the added rows. Each pull up adds a page of up to 10, so
        // with 13 rows the count goes from 10 to 13.
        int all = server.store.table("knowledge").size();
        while (list.getAdapter().getCount() < all) {
            int before = list.getAdapter().getCount();
            pull(refresh, true);
            waitUntil(() -> list.getAdapter().getCount() == Math.min(all, before + 10));
        }
        // The inserted row with the oldest date is expected at the very end of the list.
        assertEquals("往期课程0", text(row(list, all - 1), R.id.tv_knowtitle));
        // A pull past the last page only shows the all-loaded toast. A pull down reloads the first
        // page, back to 10 rows.
        pull(refresh, true);
        waitForToast("已加载完全部内容");
        pull(refresh, false);
        waitUntil(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void aPullAtTheEndThatFailsIsTakenAgainByTheNextPullOnEachTab() {
        // Request paths indexed by content type, matching TABLES.
        String[] paths = {null, "disease/api/getDisease.do", "said/api/getSaidList.do",
                "knowledge/api/getKnowledgeList.do", "activity/api/getActivityList.do"};
        int[] types = {3, 4, 1, 2};
        Class<?>[] pages = {FragmentTabFirstKnowledge.class, FragmentTabFirstActivity.class, FragmentTabFirstCases.class, FragmentTabFirstSome.class};
        int[] lists = {R.id.custom_listview, R.id.can_content_view, R.id.can_content_view, R.id.can_content_view};
        List<JsonObject> added = new ArrayList<>();
        // Ten copies of each table's first row, dated 2015-01-10 to 2015-01-19, so every tab has a
        // second page. added keeps them in insertion order, ten per type.
        for (int type : types) {
            for (int i = 0; i < 10; i++) {
                JsonObject row = server.store.table(TABLES[type]).get(0).getAsJsonObject().deepCopy();
                row.addProperty("date", "2015-01-1" + i + " 10:00:00");
                synchronized (server.store) {
                    added.add(server.store.insert(TABLES[type], IDS[type], row));
                }
            }
        }
        try {
            Activity study = TestApp.start(StudyActivity.class);
            TabLayout tabs = (TabLayout) study.findViewById(R.id.tabLayout);
            for (int tab = 0; tab < 4; tab++) {
                int type = types[tab];
                tabs.getTabAt(tab).select();
                @SuppressWarnings("unchecked")
                View page = page(study, (Class<? extends Fragment>) pages[tab]);
                ListView list = list(page, lists[tab]);
                waitUntil(() -> list.getAdapter().getCount() == 10);
                // The second page brings the list to 20 rows, or to the table size if that is
                // smaller.
                int next = Math.min(server.store.table(TABLES[type]).size(), 20);
                // Reset so that the toast looked for below can only come from this tab's pull.
                ShadowToast.reset();
                // Failing the tab's list path makes the first pull show the server error toast.
                // The second pull, after the path is removed, must still load the page that
                // failed.
                server.failing.add(paths[type]);
                pull(page.findViewById(R.id.refresh), true);
                waitForToast("服务器异常，请稍后重试");
                server.failing.remove(paths[type]);
                pull(page.findViewById(R.id.refresh), true);
                waitUntil(() -> list.getAdapter().getCount() == next);
            }
        } finally {
            synchronized (server.store) {
                for (int i = 0; i < added.size(); i++) {
                    // added holds ten rows per type in the order of types, so i / 10 gives the
                    // type of row i.
                    int type = types[i / 10];
                    server.store.remove(TABLES[type], IDS[type], Store.text(added.get(i), IDS[type]));
                }
            }
        }
    }

    @Test
    public void aKnowledgeRowShownAgainForAnotherItemOpensNoPhotosOfTheItemBefore() {
        // A copy of knowledge 1 as type 3, dated 2017-02-28, with its first image repeated so it
        // has three.
        JsonObject gallery = server.store.find("knowledge", "knowledgeid", "1").deepCopy();
        gallery.addProperty("type", 3);
        gallery.addProperty("title", "宫颈病变图谱");
        gallery.addProperty("date", "2017-02-28 10:00:00");
        JsonArray images = gallery.getAsJsonArray("smallimage");
        images.add(images.get(0));
        images.add(images.get(0));
        synchronized (server.store) {
            server.store.insert("knowledge", "knowledgeid", gallery);
        }
        try {
            Activity study = TestApp.start(StudyActivity.class);
            ListView list = list(page(study, FragmentTabFirstKnowledge.class), R.id.custom_listview);
            waitUntil(() -> list.getAdapter().getCount() > 0);
            // The row is built with no view to reuse, and tapping img1 on it opens the photo
            // viewer.
            View row = list.getAdapter().getView(position(list, R.id.tv_knowtitle, "宫颈病变图谱"), null, list);
            row.findViewById(R.id.img1).performClick();
            assertEquals(PhotoDetailViewpagerActivity.class.getName(), opened(study));
            // Rebinding the same row view to the other item, as a reused row, must leave its big
            // image opening nothing rather than the gallery's photos.
            list.getAdapter().getView(position(list, R.id.tv_knowtitle, "妊娠期糖尿病的筛查与管理"), row, list);
            row.findViewById(R.id.img_big).performClick();
            assertNull(shadowOf(study).getNextStartedActivity());
        } finally {
            synchronized (server.store) {
                // Removed by title, since the inserted id is not kept.
                server.store.remove("knowledge", "title", "宫颈病变图谱");
            }
        }
    }

    @Test
    public void aPostPublishedAfterTheStudyCentreIsRecreatedShowsFirst() {
        TestApp.newDoctor(server);
        // setup runs the screen to resumed and recreate replaces it with a new instance.
        // controller.get returns that new instance, whose posts tab must still receive the new
        // post.
        ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class).setup();
        controller.recreate();
        Activity study = controller.get();
        TabLayout tabs = (TabLayout) study.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        click(study, R.id.iv_edit);
        // answer runs the block on the screen the tap started, here the post editor, which
        // finishes after sending.
        answer(study, editor -> {
            ((TextView) editor.findViewById(R.id.edit_sendcontent)).setText("重建后的帖子。");
            click(editor, R.id.text_custom);
            waitUntil(editor::isFinishing);
        });
        ListView posts = list(page(study, FragmentTabFirstSome.class), R.id.can_content_view);
        // The new post must show as row 0 of the posts tab.
        waitUntil(() -> "重建后的帖子。".equals(text(row(posts, 0), R.id.tv_somecontent)));
    }

    @Test
    public void publishingOnTheCasesAndPostsTabsShowsTheNewItemFirst() {
        UserInfo me = TestApp.newDoctor(server);
        // With provestate 3 in the logged-in copy, the doctor can publish on the cases tab without
        // going through certification.
        me.setProvestate(3);
        TestApp.loginAs(me);
        Activity study = TestApp.start(StudyActivity.class);
        TabLayout tabs = (TabLayout) study.findViewById(R.id.tabLayout);
        // The publish button is hidden on the first tab and shown on the cases tab.
        assertEquals(View.GONE, study.findViewById(R.id.iv_edit).getVisibility());
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, study.findViewById(R.id.iv_edit).getVisibility());
        click(study, R.id.iv_edit);
        answer(study, editor -> {
            View root = root(editor);
            // Every case field gets the same text. The title is what the cases list shows.
            int[] fields = {R.id.view_cases_title, R.id.view_disease, R.id.view_report, R.id.view_treatment, R.id.view_discuss};
            for (int field : fields) {
                type(root, field, R.id.edit_content, "卵巢囊肿蒂扭转一例");
            }
            click(editor, R.id.text_custom);
            waitUntil(editor::isFinishing);
        });
        ListView cases = list(page(study, FragmentTabFirstCases.class), R.id.can_content_view);
        // Row 0 of the cases tab must be the new case, credited to this doctor's name.
        waitUntil(() -> cases.getAdapter().getCount() > 0 && "卵巢囊肿蒂扭转一例".equals(text(row(cases, 0), R.id.tv_diseasetitle)));
        assertEquals(me.getName(), text(row(cases, 0), R.id.tv_name));

        tabs.getTabAt(3).select();
        click(study, R.id.iv_edit);
        answer(study, editor -> {
            ((TextView) editor.findViewById(R.id.edit_sendcontent)).setText("今天的读片会很有收获。");
            click(editor, R.id.text_custom);
            waitUntil(editor::isFinishing);
        });
        ListView posts = list(page(study, FragmentTabFirstSome.class), R.id.can_content_view);
        waitUntil(() -> "今天的读片会很有收获。".equals(text(row(posts, 0), R.id.tv_somecontent)));
    }

    @Test
    public void publishingACaseAsksForALoginAndThenForTheCertification() {
        Activity study = TestApp.start(StudyActivity.class);
        ((TabLayout) study.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Not logged in, the publish button opens login. After newDoctor, whose account is not yet
        // certified, it opens certification instead.
        click(study, R.id.iv_edit);
        assertEquals(LoginActivity.class.getName(), opened(study));
        TestApp.newDoctor(server);
        click(study, R.id.iv_edit);
        assertEquals(CertificationActivity.class.getName(), opened(study));
    }

    @Test
    public void aSearchSuggestsAsOneTypesListsWhatItFindsAndOpensIt() {
        Activity study = TestApp.start(StudyActivity.class);
        ((TabLayout) study.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // A search started from the cases tab carries type 1.
        click(study, R.id.ll_search);
        Intent intent = started(study);
        assertEquals(1, intent.getIntExtra("type", 0));
        Activity search = TestApp.start(SearchActivity.class, intent).get();
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        ListView suggestions = (ListView) search.findViewById(R.id.list_search);
        ListView results = (ListView) search.findViewById(R.id.list_result);
        edit.setText("宫颈");
        // Typing shows suggestions. Tapping one runs its search, and the quiet-server wait lets
        // the results arrive.
        waitUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() > 0);
        assertTrue(((TextView) row(suggestions, 0)).getText().toString().contains("宫颈"));
        suggestions.performItemClick(row(suggestions, 0), 0, 0);
        waitUntil(() -> server.quiet(200));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, suggestions.getVisibility());
        // The found case opens with id 1 and type 1.
        rowWith(results, R.id.tv_name, "宫颈上皮内瘤变III级锥切术后随访一例").performClick();
        assertOpens(search, CommonDetailActivity.class, 1, 1);

        // after a pull for the next page, a tapped suggestion lists its own first page
        View refresh = search.findViewById(R.id.refresh);
        // Right after the pull the header or footer still shows text. The test waits until both
        // are empty before typing again.
        pull(refresh, true);
        assertFalse(answered(refresh));
        waitUntil(() -> answered(refresh));
        edit.setText("乳腺");
        waitUntil(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals("哺乳期乳腺脓肿一例", ((TextView) row(suggestions, 0)).getText().toString());
        suggestions.performItemClick(row(suggestions, 0), 0, 0);
        waitUntil(() -> results.getVisibility() == View.VISIBLE && server.quiet(200));
        // Only one result, so the new search replaced the earlier search's pages rather than
        // appending to them.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("哺乳期乳腺脓肿一例", text(row(results, 0), R.id.tv_name));

        // Typing hides the old results. Enter then searches, and when nothing is found the empty
        // view shows the text searched for.
        edit.setText("无此病例");
        waitUntil(() -> results.getVisibility() == View.GONE);
        enter(edit);
        View nodata = search.findViewById(R.id.view_nodata);
        waitUntil(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("暂无关于\"无此病例\"的相关内容", text(nodata, R.id.tv_content));

        // the keyboard's search key searches as Enter does
        edit.setText("宫颈");
        waitUntil(() -> suggestions.getVisibility() == View.VISIBLE);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> results.getVisibility() == View.VISIBLE);
        assertEquals("宫颈上皮内瘤变III级锥切术后随访一例", text(row(results, 0), R.id.tv_name));
    }

    @Test
    public void aSearchPullAtTheEndThatFailsIsTakenAgainByTheNextPull() {
        // Eleven cases dated 2015-03-10 to 2015-03-20: one page of 10, plus the oldest row on a
        // second page.
        for (int i = 0; i < 11; i++) {
            insert("diseases", "diseaseid", "title", "盆腔炎随访第" + i + "例", "date", "2015-03-" + (10 + i) + " 10:00:00");
        }
        try {
            Activity search = TestApp.start(SearchActivity.class, new Intent().putExtra("type", 1)).get();
            EditText edit = (EditText) search.findViewById(R.id.edit_search);
            edit.setText("盆腔炎随访");
            waitUntil(() -> search.findViewById(R.id.list_search).getVisibility() == View.VISIBLE);
            enter(edit);
            ListView results = (ListView) search.findViewById(R.id.list_result);
            waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 10);
            View refresh = search.findViewById(R.id.refresh);
            // The first pull up fails on the search path. The next pull must load the 11th row, at
            // position 10.
            server.failing.add("disease/api/DiseaseSearch.do");
            pull(refresh, true);
            waitForToast("服务器异常，请稍后重试");
            server.failing.clear();
            pull(refresh, true);
            waitUntil(() -> results.getAdapter().getCount() == 11);
            assertEquals("盆腔炎随访第0例", text(row(results, 10), R.id.tv_name));
        } finally {
            synchronized (server.store) {
                for (int i = 0; i < 11; i++) {
                    server.store.remove("diseases", "title", "盆腔炎随访第" + i + "例");
                }
            }
        }
    }

    @Test
    public void aDoctorSearchListsTheDoctorsByNameAndOpensTheirHomePage() {
        // Type 5 searches doctors. The row shows hospital and title separated by four spaces, and
        // a tap opens the home page of user 2, with no type extra checked.
        Activity search = TestApp.start(SearchActivity.class, new Intent().putExtra("type", 5)).get();
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        edit.setText("李静");
        enter(edit);
        ListView results = (ListView) search.findViewById(R.id.list_result);
        waitUntil(() -> results.getAdapter().getCount() == 1);
        View row = row(results, 0);
        assertEquals("省妇幼保健院    副主任医师", text(row, R.id.tv_position));
        row.performClick();
        assertOpens(search, UserHomepageActivity.class, 2, 0);
    }

    @Test
    public void knowledgeSearchPreviewsTwoOfEachKindAndMoreListsThemAll() {
        for (int i = 0; i < 3; i++) {
            insert("knowledge", "knowledgeid", "type", "1", "title", "盆底康复训练第" + i + "讲", "date", "2016-02-0" + i + " 10:00:00");
        }
        insert("knowledge", "knowledgeid", "type", "2", "title", "产后盆底康复要点", "date", "2016-02-05 10:00:00");
        Intent intent = fromMe(R.id.tv_me_knowledge_search);
        assertEquals(KnowledgeSearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity knowledge = TestApp.start(KnowledgeSearchActivity.class, intent).get();
        EditText edit = (EditText) knowledge.findViewById(R.id.edit_search);
        edit.setText("盆底康复");
        waitUntil(() -> knowledge.findViewById(R.id.list_search).getVisibility() == View.VISIBLE);
        enter(edit);
        ListView videos = (ListView) knowledge.findViewById(R.id.custom_listview_video);
        ListView texts = (ListView) knowledge.findViewById(R.id.custom_listview_text);
        waitUntil(() -> knowledge.findViewById(R.id.view_searchall).getVisibility() == View.VISIBLE
                && videos.getAdapter().getCount() == 2 && texts.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, knowledge.findViewById(R.id.more_video).getVisibility());
        assertEquals(View.GONE, knowledge.findViewById(R.id.more_text).getVisibility());
        assertEquals("盆底康复训练第2讲", text(row(videos, 0), R.id.tv_name));

        // the keyboard's search key searches as Enter does
        edit.setText("盆底");
        waitUntil(() -> knowledge.findViewById(R.id.view_searchall).getVisibility() == View.GONE);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> knowledge.findViewById(R.id.view_searchall).getVisibility() == View.VISIBLE);

        click(knowledge, R.id.more_video);
        answer(knowledge, more -> {
            ListView all = (ListView) more.findViewById(R.id.list_result);
            waitUntil(() -> all.getAdapter().getCount() == 3);
            row(all, 2).performClick();
            assertEquals("盆底康复训练第0讲", server.store.find("knowledge", "knowledgeid",
                    String.valueOf(started(more).getIntExtra("id", 0))).get("title").getAsString());
            click(more, R.id.text_cancle);
        });
        assertTrue(knowledge.isFinishing());
    }

    @Test
    public void aSearchRowShownAgainForAnItemWithoutPicturesShowsNoPictureOfTheItemBefore() {
        insert("knowledge", "knowledgeid", "type", "2", "title", "妊娠期糖尿病的饮食指导", "date", "2017-02-21 10:00:00");
        try {
            // A search started with type 3, knowledge 2 and a title runs at once on the title and
            // finds two rows, with no typing needed.
            Intent intent = new Intent().putExtra("type", 3).putExtra("knowledge", 2).putExtra("title", "妊娠期糖尿病");
            Activity search = TestApp.start(SearchActivity.class, intent).get();
            ListView results = (ListView) search.findViewById(R.id.list_result);
            waitUntil(() -> results.getAdapter().getCount() == 2);
            // The row for position 1 is the item with a picture. Its photo is waited on until it
            // stops being the default.
            View row = results.getAdapter().getView(1, null, results);
            assertEquals("妊娠期糖尿病的筛查与管理", text(row, R.id.tv_name));
            ImageView photo = (ImageView) row.findViewById(R.id.img_photo);
            waitUntil(() -> !isDefault(photo));
            // Rebinding the same row to position 0, whose smallimage array is empty, must reuse
            // the view and put the default square back.
            assertEquals(row, results.getAdapter().getView(0, row, results));
            assertEquals("妊娠期糖尿病的饮食指导", text(row, R.id.tv_name));
            assertTrue(isDefault(photo));
        } finally {
            synchronized (server.store) {
                server.store.remove("knowledge", "title", "妊娠期糖尿病的饮食指导");
            }
        }
    }

    private static boolean isDefault(ImageView image) {
        // A null drawable counts as not default. Otherwise the drawable must have been created
        // from square_default.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.square_default;
    }

    @Test
    public void myRepliesListWhatICommentedAndWhatRepliedToMeAndOpenTheirItems() {
        UserInfo me = TestApp.newDoctor(server);
        // A comment of mine on item 2 of type 1, and a reply by user 2 on item 1 of type 2,
        // addressed to me through puserid.
        insert("comments", "commentid", "type", "1", "typeid", "2", "userid", "" + me.getUserid(), "name", me.getName(),
                "content", "脓腔多大时需要切开？", "status", "0", "date", "2024-05-01 10:00:00");
        insert("comments", "commentid", "type", "2", "typeid", "1", "userid", "2", "name", "李静",
                "content", "同意你的看法", "status", "1", "puserid", "" + me.getUserid(), "date", "2024-05-02 10:00:00");
        Intent intent = fromMe(R.id.tv_me_reply);
        assertEquals(MyReplyActivity.class.getName(), intent.getComponent().getClassName());
        Activity replies = TestApp.start(MyReplyActivity.class, intent).get();

        ListView mine = list(page(replies, MyReplyFragment1.class), R.id.list_myreply);
        waitUntil(() -> mine.getAdapter().getCount() == 1);
        View row = row(mine, 0);
        assertEquals("脓腔多大时需要切开？", text(row, R.id.tv_content));
        assertEquals("哺乳期乳腺脓肿一例", text(row, R.id.tv_title));
        row.findViewById(R.id.ll_content).performClick();
        // Tapping the comment body opens the commented item: id 2, type 1.
        assertOpens(replies, CommonDetailActivity.class, 2, 1);

        ListView toMe = list(page(replies, ReplyMeFragment.class), R.id.list_myreply);
        waitUntil(() -> toMe.getAdapter().getCount() == 1);
        row = row(toMe, 0);
        assertEquals("李静", text(row, R.id.tv_name));
        assertEquals("同意你的看法", text(row, R.id.tv_content));
        row.findViewById(R.id.ll_content).performClick();
        assertOpens(replies, CommonDetailActivity.class, 1, 2);
    }

    @Test
    public void myCollectionsShowEachKindAndTheTickedOnesAreDeleted() {
        // Not logged in, the collections row leads to login.
        assertEquals(LoginActivity.class.getName(), fromMe(R.id.tv_me_collection).getComponent().getClassName());
        UserInfo me = TestApp.newDoctor(server);
        // Types 1 to 4, dated 1 to 4 May, so type 4 is the newest. Type 4 points at activity 2,
        // the others at item 1.
        for (int type = 1; type <= 4; type++) {
            collect(me, type, type == 4 ? 2 : 1, "2024-05-0" + type + " 10:00:00");
        }
        Intent intent = fromMe(R.id.tv_me_collection);
        assertEquals(MycollectionActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = TestApp.start(MycollectionActivity.class, intent).get();
        ListView list = (ListView) mine.findViewById(R.id.list_mycollection);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // newest first: the activity, the knowledge, the post, the case
        int[] views = {R.id.view_activity, R.id.view_knowledge, R.id.view_some, R.id.view_disease};
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            for (int view : views) {
                // Each row shows only the section for its own kind.
                assertEquals(view == views[i], row.findViewById(view).getVisibility() == View.VISIBLE);
            }
        }
        assertEquals("乳腺超声读片沙龙", text(row(list, 0).findViewById(R.id.view_activity), R.id.tv_title));
        assertEquals(String.valueOf(praises("activities", "activityid", 2)), text(row(list, 0).findViewById(R.id.view_activity), R.id.tv_collect));
        row(list, 3).findViewById(R.id.view_disease).performClick();
        assertOpens(mine, CommonDetailActivity.class, 1, 1);

        // text_custom enters select mode, and delete stays disabled until a box is ticked.
        click(mine, R.id.text_custom);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_select).getVisibility());
        assertFalse(mine.findViewById(R.id.tv_delete).isEnabled());
        row(list, 0).findViewById(R.id.cbSelect).performClick();
        assertTrue(mine.findViewById(R.id.tv_delete).isEnabled());
        // Row 0 is the activity, so deleting it leaves three collections for this user and none of
        // type 4.
        click(mine, R.id.tv_delete);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, server.store.where("collections", "userid", "" + me.getUserid()).size());
        assertEquals(0, server.store.filter("collections", c -> Store.text(c, "userid").equals("" + me.getUserid())
                && "4".equals(Store.text(c, "type"))).size());
    }

    @Test
    public void followedDoctorsOpenTheirHomePagesAndAllAreUnfollowedAtOnce() {
        UserInfo me = TestApp.newDoctor(server);
        // Type 5 collections are followed doctors, here users 1 and 2.
        collect(me, 5, 1, "2024-05-01 10:00:00");
        collect(me, 5, 2, "2024-05-02 10:00:00");
        Intent intent = fromMe(R.id.tv_me_collection_doctor);
        assertEquals(MycollectionDoctorActivity.class.getName(), intent.getComponent().getClassName());
        Activity doctors = TestApp.start(MycollectionDoctorActivity.class, intent).get();
        ListView list = (ListView) doctors.findViewById(R.id.list_mycollection);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View row = rowWith(list, R.id.tv_name, "李静");
        // This list separates hospital and title with two spaces.
        assertEquals("省妇幼保健院  副主任医师", text(row, R.id.tv_content));
        row.performClick();
        assertOpens(doctors, UserHomepageActivity.class, 2, 0);

        // Select mode, then tv_sure, then delete unfollows both doctors. The empty view appears
        // and the store keeps no collections for this user.
        click(doctors, R.id.text_custom);
        click(doctors, R.id.tv_sure);
        click(doctors, R.id.tv_delete);
        View nodata = doctors.findViewById(R.id.view_nodata);
        waitUntil(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("暂无关注", text(nodata, R.id.tv_title));
        assertEquals(0, server.store.where("collections", "userid", "" + me.getUserid()).size());
    }
}
