/*
 * Robolectric tests walk the discovery screens, namely the store page, expert lists, hot-problem
 * categories, find-expert tabs and hospital services, against the BackendServer from TestApp.
 * Helpers read each list row's text, tap a row by that text and follow the last started intent by
 * launching the named activity with it, so each test moves screen by screen as the app does.
 * Results are checked on the UI and, for mails and service applications, in the server's store.
 * waitUntil and waitForToast wait for asynchronous answers.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.ExpertsListActivity;
import com.melbelio.doctor.activity.FindExpertActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.SearchActivity;
import com.melbelio.doctor.activity.ServiceOnlineActivity;
import com.melbelio.doctor.activity.ServicesActivity;
import com.melbelio.doctor.activity.StoreActivity;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.fragment.ExpertsListFragment;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.BackendServer;
import server.Store;

/**
 * Runs under Robolectric, so screens, dialogs, popups, toasts and the clipboard are simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /**
     * Fetched again before each test; tests look up users, services, mails and applications in its
     * store.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** Opens the screen that the activity started last, as the app starts it. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity activity, Class<?> screen) {
        // The class check fails early if the tap opened another screen; the unchecked cast holds
        // only when screen is an Activity subclass.
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return TestApp.start((Class<Activity>) screen, intent).get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each screen's title bar is the view_title include with text_title inside it.
     */
    private static String title(Activity activity) {
        return text(activity.findViewById(R.id.view_title), R.id.text_title);
    }

    /** The texts that the list's rows show in the view of the given id (0: the row itself). */
    private static List<String> rows(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // With id 0 the row view itself must be a TextView, otherwise the cast throws.
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    private static void tapRow(AdapterView<?> list, int id, String value) {
        // The value must appear in the rows, since indexOf gives -1 when it is missing; a fresh
        // view from the adapter at that index is clicked.
        list.getAdapter().getView(rows(list, id).indexOf(value), null, list).performClick();
    }

    /** Taps the doctor's row and checks that his home page opens. */
    private void opensHomePage(Activity activity, AdapterView<?> list, String name) {
        tapRow(list, R.id.tv_name, name);
        Intent intent = started(activity);
        assertEquals(UserHomepageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        // The intent's userid is compared as text with the users row found by name, so the name
        // must identify one user.
        assertEquals(Store.text(server.store.find("users", "name", name), "userid"), "" + intent.getIntExtra("userid", 0));
    }

    @Test
    public void theStoreShowsHotProblemsHotExpertsAndClassAHospitalsAndLeadsToSearchAndAllHotExperts() {
        Activity store = TestApp.start(StoreActivity.class);
        // The back button is visible on this screen, and the scroll view appears only after the
        // page data has loaded.
        assertEquals(View.VISIBLE, store.findViewById(R.id.ll_back).getVisibility());
        waitUntil(() -> store.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        View problems = store.findViewById(R.id.view_hotproblem);
        assertEquals("热门问题", text(problems, R.id.text_title));
        // Hot problems are read from the row views themselves, hence id 0.
        assertEquals(List.of("宫颈疾病", "乳腺疾病", "妇科肿瘤", "不孕不育"), rows((AdapterView<?>) problems.findViewById(R.id.noScrollgridview), 0));
        AdapterView<?> hospitals = (AdapterView<?>) store.findViewById(R.id.noListView);
        waitUntil(() -> hospitals.getAdapter().getCount() > 0);
        assertEquals(List.of("市第一人民医院", "省妇幼保健院"), rows(hospitals, R.id.tv_name));

        store.findViewById(R.id.edit_search).performClick();
        Intent search = started(store);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is opened with type 5.
        assertEquals(5, search.getIntExtra("type", 0));

        // 李静 has a follower, 张明 none
        View experts = store.findViewById(R.id.view_hotexperts);
        AdapterView<?> grid = (AdapterView<?>) experts.findViewById(R.id.noScrollgridview);
        // The doctor with a follower is listed first among the hot experts.
        assertEquals("李静", rows(grid, R.id.tv_name).get(0));
        opensHomePage(store, grid, "李静");
        experts.findViewById(R.id.text_all).performClick();
        Activity hot = follow(store, ExpertsListActivity.class);
        assertEquals("热门专家", title(hot));
        ListView list = (ListView) hot.findViewById(R.id.list_comm);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertTrue(rows(list, R.id.tv_name).containsAll(List.of("李静", "张明")));
        opensHomePage(hot, list, "张明");
    }

    @Test
    public void allHotProblemsListEveryCategoryAndACategoryListsItsDoctors() {
        Activity store = TestApp.start(StoreActivity.class);
        waitUntil(() -> store.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        store.findViewById(R.id.view_hotproblem).findViewById(R.id.text_right).performClick();
        Activity problems = follow(store, com.melbelio.doctor.activity.HotProblemListActivity.class);
        assertEquals("热门问题", title(problems));
        ListView categories = (ListView) problems.findViewById(R.id.list_comm);
        // Six categories must load before a row is tapped.
        waitUntil(() -> categories.getAdapter().getCount() == 6);
        tapRow(categories, 0, "宫颈疾病");
        Activity doctors = follow(problems, ExpertsListActivity.class);
        // The expert list is titled after the tapped category and lists only that category's
        // doctor.
        assertEquals("宫颈疾病专家", title(doctors));
        ListView list = (ListView) doctors.findViewById(R.id.list_comm);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("张明"), rows(list, R.id.tv_name));
        opensHomePage(doctors, list, "张明");
    }

    @Test
    public void theLatestExpertsComeByPageAndAnEmptyPageSaysAllIsLoaded() {
        // Type 2 opens the latest experts list, as the title check shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertsListActivity.class).putExtra("type", 2);
        Activity latest = TestApp.start(ExpertsListActivity.class, intent).get();
        assertEquals("最新专家", title(latest));
        ListView list = (ListView) latest.findViewById(R.id.list_comm);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        List<String> first = rows(list, R.id.tv_name);
        // One doctor's name must come right before the other's in the order the server returns.
        assertEquals("李静", first.get(first.indexOf("张明") - 1));

        // pulls past the last row: page 2 is empty
        View refresh = latest.findViewById(R.id.refresh);
        // Selecting the last row before pulling up asks for page 2; being empty, it shows the
        // all-loaded toast and leaves the rows unchanged.
        list.setSelection(list.getCount() - 1);
        TestApp.pullUp(refresh);
        waitForToast("已加载完全部内容");
        assertEquals(first, rows(list, R.id.tv_name));
    }

    @Test
    public void findExpertsListsTheGynaecologyAndBreastExpertsInTheirTabs() {
        FragmentActivity find = (FragmentActivity) TestApp.start(FindExpertActivity.class);
        assertEquals("找专家", title(find));
        TabLayout tabs = (TabLayout) find.findViewById(R.id.tabLayout);
        String[] names = {"张明", "李静"};
        // Tab index i is served by the ExpertsListFragment whose type argument is i + 1, so the
        // loop finds that fragment's list.
        for (int tab = 0; tab < 2; tab++) {
            tabs.getTabAt(tab).select();
            assertEquals(tab == 0 ? "妇科" : "乳腺", tabs.getTabAt(tab).getText().toString());
            ListView list = null;
            for (Fragment page : find.getSupportFragmentManager().getFragments()) {
                if (page instanceof ExpertsListFragment && page.getArguments().getInt("type") == tab + 1) {
                    list = (ListView) page.getView().findViewById(R.id.list_comm);
                }
            }
            // A final copy of list is needed for the lambda below.
            ListView shown = list;
            waitUntil(() -> shown.getAdapter().getCount() > 0);
            assertEquals(List.of(names[tab]), rows(shown, R.id.tv_name));
            opensHomePage(find, shown, names[tab]);
        }
    }

    /** Opens the service from the list of hospital services. */
    private static Activity service(String name) {
        // Both service names are checked before the wanted one is tapped, and the detail opened
        // from it must be titled with that name.
        Activity services = TestApp.start(ServicesActivity.class);
        assertEquals("申请医院服务项目", title(services));
        ListView list = (ListView) services.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("专家坐诊", "远程会诊"), rows(list, R.id.tv_name));
        tapRow(list, R.id.tv_name, name);
        Activity detail = follow(services, com.melbelio.doctor.activity.ServicesDetailActivity.class);
        assertEquals(name, title(detail));
        // The website view turns visible only after the detail's data has loaded.
        waitUntil(() -> detail.findViewById(R.id.tv_website).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void aServiceShowsItsPictureSharesItsPageAndCopiesTheSite() throws IOException {
        Activity detail = service("远程会诊");
        detail.findViewById(R.id.view_title).findViewById(R.id.text_share).performClick();
        // Picks WeChat in the latest share popup; the shared URL must point at the service's state
        // page for service id 2.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weixin).performClick();
        String url = (String) ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("url");
        assertEquals("http://203.0.113.7:8080/doctorsunflower/services/serviceState.do?serviceid=2", url);
        // The shared page is fetched to check it contains the service's description text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("疑难病例由上级医院专家远程会诊。"));
        }

        // Tapping the website copies the shown text to the clipboard and confirms with a toast.
        click(detail, R.id.tv_website);
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(root(detail), R.id.tv_website), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePreviewSendsTheFormToAGoodMailAddressOnly() {
        UserInfo me = TestApp.newDoctor(server);
        Activity detail = service("专家坐诊");
        click(detail, R.id.tv_preview);
        Activity preview = follow(detail, com.melbelio.doctor.activity.PreviewActivity.class);
        // The preview receives the service's stored image as its url extra.
        assertEquals(Store.text(server.store.find("services", "servicesid", "1"), "image"), preview.getIntent().getStringExtra("url"));
        click(preview, R.id.tv_email);
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView mail = (TextView) dialog.findViewById(R.id.edit_email);
        // An address without @ is refused with a toast, and no mail row is stored for it.
        mail.setText("zhang.example.com");
        dialog.findViewById(R.id.tv_queren).performClick();
        assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // The address contains the user's id, so it is unique to this test's doctor.
        String address = me.getUserid() + "@example.com";
        mail.setText(address);
        dialog.findViewById(R.id.tv_queren).performClick();
        waitForToast("发送成功");
        JsonArray mails = server.store.where("mails", "mail", address);
        assertEquals(1, mails.size());
        // One mail row exists for the good address, tied to service 1.
        assertEquals("1", Store.text(mails.get(0).getAsJsonObject(), "servicesid"));
        assertEquals(0, server.store.where("mails", "mail", "zhang.example.com").size());
    }

    /** Picks 2030-05-06 as the service's start in the date picker. */
    private static void pickDate(Activity apply) {
        // updateDate takes a zero-based month, so 4 is May and the field shows 2030-05-06. Child 1
        // of the dialog content is the DatePicker, and the third child of child 0 is clicked to
        // accept.
        click(apply, R.id.view_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) content.getChildAt(1)).updateDate(2030, 4, 6);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void anOnlineApplicationNeedsALoginAndAHospitalAndIsStoredForItsService() {
        // Logged out, the online button opens LoginActivity instead of the form.
        SharedPreferencesData.setIsLogin(RuntimeEnvironment.getApplication(), false);
        Activity detail = service("远程会诊");
        click(detail, R.id.tv_online);
        assertEquals(LoginActivity.class.getName(), opened(detail));

        UserInfo me = TestApp.newDoctor(server);
        click(detail, R.id.tv_online);
        Activity apply = follow(detail, com.melbelio.doctor.activity.ServiceOnlineActivity.class);
        // Submit checks the hospital name first, then the start date.
        click(apply, R.id.text_submit);
        assertEquals("请填写医院名称", ShadowToast.getTextOfLatestToast());
        TestApp.type(root(apply), R.id.view_hospital, R.id.edit_right, "县人民医院");
        click(apply, R.id.text_submit);
        assertEquals("请选择预期服务开始时间", ShadowToast.getTextOfLatestToast());
        pickDate(apply);
        assertEquals("2030-05-06", TestApp.text(root(apply), R.id.view_time, R.id.text_content).getText().toString());
        ((TextView) apply.findViewById(R.id.edit_note)).setText("每月两次");
        click(apply, R.id.text_submit);
        waitUntil(apply::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored application carries service id 2, the hospital, the picked date and the note.
        JsonObject stored = server.store.find("serviceapplications", "userid", "" + me.getUserid());
        assertEquals("2", Store.text(stored, "serviceid"));
        assertEquals("县人民医院", Store.text(stored, "hostipal"));
        assertEquals("2030-05-06", Store.text(stored, "datetime"));
        assertEquals("每月两次", Store.text(stored, "intro"));
    }

    @Test
    public void anOnlineApplicationLeftBeforeItsAnswerArrivesIsStored() {
        UserInfo me = TestApp.newDoctor(server);
        ActivityController<ServiceOnlineActivity> apply =
                TestApp.start(ServiceOnlineActivity.class, new Intent().putExtra("id", 1));
        TestApp.type(root(apply.get()), R.id.view_hospital, R.id.edit_right, "乡镇卫生院");
        pickDate(apply.get());
        click(apply.get(), R.id.text_submit);
        // the user's first back closes the loading view, the second leaves
        ShadowDialog.getLatestDialog().onBackPressed();
        // The screen is paused, stopped and destroyed while the request is still pending; after
        // TestApp.endTest the application must still be in the store.
        apply.pause().stop().destroy();
        TestApp.endTest();
        assertEquals("乡镇卫生院", Store.text(server.store.find("serviceapplications", "userid", "" + me.getUserid()), "hostipal"));
    }
}
