/*
 * Robolectric tests that drive the doctor app's cooperation forms, team pages, review screens and
 * patient record screens against BackendServer, then check the rows its store holds. The server
 * field is set before each test, and most tests log in a fresh doctor through TestApp.newDoctor so
 * their stored rows can be found by that user's id. The private helpers chain user steps. A click
 * that starts a screen is followed by started or answer, which read the intent started last.
 * waitUntil and loaded pump the main looper until the app's requests are answered. Tests seed rows
 * with inserts synchronized on the store and add request paths to server.failing to make the app
 * show its server-error toast.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.answer;
import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.text;
import static com.melbelio.doctor.TestApp.type;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CreateTeamActivity;
import com.melbelio.doctor.activity.FwjlActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.MyCasesActivity;
import com.melbelio.doctor.activity.MyFwjlActivity;
import com.melbelio.doctor.activity.MyHzActivity;
import com.melbelio.doctor.activity.MyHzsqActivity;
import com.melbelio.doctor.activity.MyShenHeActivity;
import com.melbelio.doctor.activity.MyTeamActivity;
import com.melbelio.doctor.activity.ShenHeDetailActivity;
import com.melbelio.doctor.activity.SqzzActivity;
import com.melbelio.doctor.activity.TeamDetailActivity;
import com.melbelio.doctor.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    /**
     * Reassigned before every test and shared by the helpers below. Tests read and seed its store
     * and add or remove paths in its failing set.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // TestApp.server wraps BackendServer.start and rethrows an IOException as
        // IllegalStateException, so a backend that cannot start fails setUp itself.
        server = TestApp.server();
    }

    /** Opens the me page row and the screen it starts. */
    private static Activity fromMePage(int row, Class<? extends Activity> screen) {
        // A fresh HomeActivity is built each call, so the me tab is clicked before the row that
        // leads to the screen.
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, row);
        Intent intent = started(home);
        // Fails before anything is started if the row opened a different screen. The same intent
        // is then used so its extras reach the screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return TestApp.start(screen, intent).get();
    }

    /**
     * The "id" extra selects the form. The tests use 1 to 5 for the cooperation forms, whose
     * titles are stored as typeName, and 6 for the list of teams to join.
     */
    private static Activity form(int id) {
        return TestApp.start(SqzzActivity.class, new Intent().putExtra("id", id)).get();
    }

    /** Chooses the item at position on the chooser row, through CommonChoiceActivity. */
    private static void choose(Activity form, int row, int position) {
        // The click only starts the chooser. answer must follow, because it starts the intent
        // started last, runs the lambda on it and delivers the chooser's result code and intent
        // back to the form.
        form.findViewById(row).performClick();
        answer(form, choice -> {
            ListView list = (ListView) choice.findViewById(R.id.choice_list);
            list.performItemClick(list.getChildAt(position), position, position);
        });
    }

    private static void submit(Activity form) {
        // The title bar's custom text acts as the submit button. isFinishing turns true only after
        // the form handled the backend's answer, and the latest toast must then be the success
        // text.
        click(form, R.id.text_custom);
        waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** The row of the list whose name reads name, once the list has loaded it. */
    private static int position(ListView list, String name) {
        // A one-element array lets the lambda record the index, because a local captured by a
        // lambda must be effectively final.
        int[] found = {-1};
        // Rescans on every pass because the list fills asynchronously. row binds a fresh view from
        // the adapter, so rows that are not laid out still match. waitUntil fails the test after
        // ten seconds if the name never appears.
        waitUntil(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Never -1 here, because waitUntil returns only after a match and otherwise fails.
        return found[0];
    }

    /** Chooses a picture as the team's photo and waits until its upload is answered. */
    private static void photo(Activity create) throws IOException {
        // Writes a 40 by 30 PNG into the public pictures folder so the picture selector has a file
        // to list. The selector's first row is then clicked.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "team.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo row's right text opens the selector. answer picks row 0, presses button1 (the
        // dialog's positive button) and hands the result back to the create screen.
        text(root(create), R.id.view_photo, R.id.text_right).performClick();
        answer(create, selector -> {
            ListView list = (ListView) selector.findViewById(android.R.id.list);
            list.performItemClick(list.getChildAt(0), 0, 0);
            click(selector, android.R.id.button1);
        });
        // The upload runs on a thread named HttpUtils. Once no such thread is left, idling the
        // main looper applies its result, so the failure toast or the chosen photo is visible to
        // the caller.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list up past its last row, as a user loads more. */
    private static void pullUp(Activity screen, ListView list) {
        // Selecting the last row puts the list at the end of its content before TestApp.pullUp
        // drags from y 300 up to 10 with down, two moves and up.
        list.setSelection(list.getCount() - 1);
        TestApp.pullUp(screen.findViewById(R.id.refresh));
    }

    /**
     * Leaves the screen before an answer that it waits for arrives, as the user does with back (the
     * first back closes the loading view, if one shows), then lets the answer arrive.
     */
    private static void leave(ActivityController<?> screen) {
        // The latest dialog is taken to be the loading view. Back closes it first, as a user's
        // first back press would. The controller then pauses, stops and destroys the screen while
        // its request may still be pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        if (loading != null && loading.isShowing()) {
            loading.onBackPressed();
        }
        screen.pause().stop().destroy();
        // endTest pumps the main looper until the backend reports quiet and then closes all
        // windows. Any late answer therefore reaches the destroyed screen inside this test and not
        // during the next one.
        TestApp.endTest();
    }

    /** Opens the screen and leaves it before its load is answered, then lets the answer arrive. */
    private static void leaveWhileLoading(Class<? extends Activity> screen, Intent intent) {
        // Only create and start run, never resume, so the screen is torn down right after it sends
        // its load. endTest then lets the answer arrive.
        Robolectric.buildActivity(screen, intent).create().start().stop().destroy();
        TestApp.endTest();
    }

    /** Waits until the screen's loading view is closed, so that no answer is left to arrive later. */
    private static void loaded() {
        // Holds at once when no dialog was ever shown in the test.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private JsonObject application(UserInfo me) {
        // Matches applyDoctorId with the user id as text. Tests that submit several forms remove
        // the row after each one, so this find returns the latest submission.
        return server.store.find("cooperations", "applyDoctorId", String.valueOf(me.getUserid()));
    }

    /**
     * Seeds a team owned by owner, with an empty image and a fixed introduction. insert assigns
     * the "id" key, which the returned object carries for later lookups and assertions.
     */
    private JsonObject team(UserInfo owner, String name) {
        JsonObject team = new JsonObject();
        team.addProperty("doctorId", owner.getUserid());
        team.addProperty("teamName", name);
        team.addProperty("teamImg", "");
        team.addProperty("introduce", "多学科协作。");
        // Same store lock that every insert in these tests takes.
        synchronized (server.store) {
            return server.store.insert("teams", "id", team);
        }
    }

    /**
     * status follows the values the tests check: 0 is a pending application, 2 is an agreed
     * member, and removal sets 1.
     */
    private JsonObject member(JsonObject team, int doctorId, int status) {
        JsonObject member = new JsonObject();
        member.add("teamId", team.get("id"));
        member.addProperty("doctorId", doctorId);
        member.addProperty("status", status);
        synchronized (server.store) {
            return server.store.insert("teammembers", "id", member);
        }
    }

    @Test
    public void aSittingApplicationIsSubmittedAndShowsInTheRecords() {
        // A fresh doctor, so the records list and application(me) see only this test's rows.
        UserInfo me = TestApp.newDoctor(server);
        Activity form = form(1);
        assertEquals("申请专家坐诊", text(root(form), R.id.view_title, R.id.text_title).getText().toString());
        type(root(form), R.id.view_name, R.id.edit_right, "县人民医院");
        type(root(form), R.id.view_yms, R.id.edit_right, "30");
        type(root(form), R.id.view_jzyy, R.id.edit_right, "新医生");
        // Level item 1 must show the text of R.array.yyjb entry 1. Item 0 of view_jcsj is what
        // ends up as applyDepartment, checked against R.array.keshi entry 0.
        choose(form, R.id.view_zy, 1);
        choose(form, R.id.view_jcsj, 0);
        // Read before submit, because the form finishes on success.
        String level = text(root(form), R.id.view_zy, R.id.text_content).getText().toString();
        submit(form);

        JsonObject stored = application(me);
        assertEquals("申请专家坐诊", Store.text(stored, "typeName"));
        assertEquals("县人民医院", Store.text(stored, "applyHospital"));
        assertEquals("30", Store.text(stored, "estimatedNumber"));
        assertEquals(form.getResources().getStringArray(R.array.yyjb)[1], level);
        assertEquals(level, Store.text(stored, "hospitalLevel"));
        assertEquals(form.getResources().getStringArray(R.array.keshi)[0], Store.text(stored, "applyDepartment"));

        Activity records = fromMePage(R.id.tv_me_cooperation, MyHzsqActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_comm);
        // The row is found by its type name. Its tv_position text starts with the typed view_jzyy
        // value followed by four spaces.
        View row = row(list, position(list, "申请专家坐诊"));
        assertTrue(((TextView) row.findViewById(R.id.tv_position)).getText().toString().startsWith("新医生    "));
        // One row shows the list holds only this doctor's application.
        assertEquals(1, list.getCount());
    }

    @Test
    public void eachOtherFormSendsItsRowsUnderTheirNames() {
        UserInfo me = TestApp.newDoctor(server);
        Activity surgery = form(2);
        type(root(surgery), R.id.view_zdjg, R.id.edit_right, "腹腔镜子宫肌瘤剔除术");
        type(root(surgery), R.id.view_jzbs, R.id.edit_right, "宫腔镜检查及电切术");
        choose(surgery, R.id.view_zzsj, 0);
        submit(surgery);
        assertEquals("申请专家手术", Store.text(application(me), "typeName"));
        assertEquals("腹腔镜子宫肌瘤剔除术", Store.text(application(me), "operationKind"));
        assertEquals("宫腔镜检查及电切术", Store.text(application(me), "availableOperation"));
        // Removing the row keeps application(me) pointing at the next form's submission.
        server.store.remove("cooperations", "applyDoctorId", String.valueOf(me.getUserid()));

        Activity study = form(3);
        type(root(study), R.id.view_jjphone, R.id.edit_right, "主治医师");
        type(root(study), R.id.view_jzbs, R.id.edit_right, "能独立完成阴式手术");
        type(root(study), R.id.view_jcjg, R.id.edit_right, "2017年9月至12月");
        choose(study, R.id.view_jcsj, 2);
        choose(study, R.id.view_zzsj, 0);
        submit(study);
        JsonObject stored = application(me);
        assertEquals("申请进修学习", Store.text(stored, "typeName"));
        assertEquals("主治医师", Store.text(stored, "position"));
        assertEquals("能独立完成阴式手术", Store.text(stored, "businessLevel"));
        assertEquals("2017年9月至12月", Store.text(stored, "educationTime"));
        // Chooser-backed fields on these forms are stored as numeric codes, not as the shown text.
        assertEquals("1", Store.text(stored, "hospitalAgree"));
        server.store.remove("cooperations", "applyDoctorId", String.valueOf(me.getUserid()));

        Activity referral = form(4);
        type(root(referral), R.id.view_jjlxr, R.id.edit_right, "陈芳");
        type(root(referral), R.id.view_zhend, R.id.edit_right, "宫颈癌IB期");
        submit(referral);
        assertEquals("申请患者转诊", Store.text(application(me), "typeName"));
        assertEquals("陈芳", Store.text(application(me), "patientName"));
        assertEquals("宫颈癌IB期", Store.text(application(me), "diagnosis"));
        server.store.remove("cooperations", "applyDoctorId", String.valueOf(me.getUserid()));

        Activity live = form(5);
        type(root(live), R.id.view_yms, R.id.edit_right, "2017-05-01 20:00");
        type(root(live), R.id.view_jcjg, R.id.edit_right, "60");
        choose(live, R.id.view_waichu, 1);
        submit(live);
        stored = application(me);
        assertEquals("申请直播", Store.text(stored, "typeName"));
        assertEquals("2017-05-01 20:00", Store.text(stored, "liveTime"));
        assertEquals("60", Store.text(stored, "liveDuration"));
        assertEquals("2", Store.text(stored, "pptIntroduce"));
        assertEquals("1", Store.text(stored, "operationVideo"));
    }

    @Test
    public void aDoctorAppliesToJoinATeamOnce() {
        UserInfo me = TestApp.newDoctor(server);
        Activity join = form(6);
        ListView list = (ListView) join.findViewById(R.id.list_comm);
        // Waiting for another team first makes sure the list has loaded before the target row is
        // looked up.
        position(list, "妇科肿瘤诊疗团队");
        row(list, position(list, "乳腺疾病协作团队")).findViewById(R.id.tv_tongyi).performClick();
        waitForToast("已发送申请");
        // Lets the first request close its loading view before the second click is issued.
        loaded();
        JsonObject member = server.store.find("teammembers", "doctorId", String.valueOf(me.getUserid()));
        // teamId 2 is the seeded team clicked above, and status 0 marks the application as
        // pending.
        assertEquals("2", Store.text(member, "teamId"));
        assertEquals("0", Store.text(member, "status"));

        // The second click must be refused with the already-applied toast and add no membership
        // row.
        row(list, position(list, "乳腺疾病协作团队")).findViewById(R.id.tv_tongyi).performClick();
        waitForToast("您已申请加入该团队，请等待审核");
        assertEquals(1, server.store.where("teammembers", "doctorId", String.valueOf(me.getUserid())).size());
    }

    @Test
    public void othersApplyFromTheTeamPageAndTheOwnerRemovesAMember() {
        UserInfo owner = TestApp.newDoctor(server);
        JsonObject team = team(owner, "围产医学团队");
        // Doctor 2 as an agreed member, status 2. Its name is the seeded user's, and the owner
        // later removes it.
        JsonObject member = member(team, 2, 2);
        Activity teams = fromMePage(R.id.tv_me_team, MyTeamActivity.class);
        ListView list = (ListView) teams.findViewById(R.id.list_comm);
        int position = position(list, "围产医学团队");
        assertEquals(1, list.getCount());
        list.performItemClick(row(list, position), position, position);
        Intent intent = started(teams);
        assertEquals(TeamDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Counts NetworkDispatcher threads before the detail screen opens. The equal count at the
        // end shows the screen left no extra request threads running.
        long dispatchers = TestApp.dispatchers();
        Activity detail = TestApp.start(TeamDetailActivity.class, intent).get();
        ListView members = (ListView) detail.findViewById(R.id.custom_listview);
        waitUntil(() -> members.getCount() == 1);
        assertEquals("围产医学团队", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("多学科协作。", ((TextView) detail.findViewById(R.id.etv)).getText().toString());
        // On the owner's own team page the join button is invisible.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_create).getVisibility());

        // With another doctor logged in, the same intent shows the page as a visitor. The title
        // edit button is gone and tv_create sends a join application.
        UserInfo other = TestApp.newDoctor(server);
        Activity page = TestApp.start(TeamDetailActivity.class, intent).get();
        ListView seen = (ListView) page.findViewById(R.id.custom_listview);
        waitUntil(() -> seen.getCount() == 1);
        assertEquals(View.GONE, page.findViewById(R.id.view_title).findViewById(R.id.text_custom).getVisibility());
        click(page, R.id.tv_create);
        waitUntil(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject applied = server.store.find("teammembers", "doctorId", String.valueOf(other.getUserid()));
        assertEquals(Store.text(team, "id"), Store.text(applied, "teamId"));
        assertEquals("0", Store.text(applied, "status"));

        // Back on the owner's detail screen, the title button is clicked before the row's remove
        // view is used.
        click(detail, R.id.text_custom);
        View first = row(members, 0);
        assertEquals("李静", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The first removal fails. The error toast and the closed dialog show that the failure
        // path also dismisses the loading view.
        server.failing.add("yzx/user/updateMemeberStatusById.do");
        first.findViewById(R.id.tv_shanchu).performClick();
        waitForToast("服务器异常，请稍后重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.failing.remove("yzx/user/updateMemeberStatusById.do");
        // The same bound view is clicked again after the path is restored. The row leaves the list
        // and the stored membership gets status 1.
        first.findViewById(R.id.tv_shanchu).performClick();
        waitUntil(() -> members.getCount() == 0);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Store.text(member, "status"));
        assertEquals(dispatchers, TestApp.dispatchers());
    }

    @Test
    public void aTeamIsCreatedWithItsNamePhotoAndIntroduction() throws IOException {
        UserInfo me = TestApp.newDoctor(server);
        Activity teams = TestApp.start(MyTeamActivity.class);
        // Waits for the list load before tv_create starts CreateTeamActivity.
        loaded();
        click(teams, R.id.tv_create);
        Intent intent = started(teams);
        assertEquals(CreateTeamActivity.class.getName(), intent.getComponent().getClassName());
        Activity create = TestApp.start(CreateTeamActivity.class, intent).get();
        // Both checks answer at once, without waiting: name first, then photo, each with its own
        // toast.
        click(create, R.id.tv_create);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(root(create), R.id.view_name, R.id.edit_right, "盆底康复团队");
        click(create, R.id.tv_create);
        assertEquals("请选择团队照片", ShadowToast.getTextOfLatestToast());

        // With the image path failing, the right text of the photo row stays visible, so photo can
        // be called a second time.
        server.failing.add("image/api/saveImage.do");
        photo(create);
        assertEquals("照片上传失败，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, text(root(create), R.id.view_photo, R.id.text_right).getVisibility());
        server.failing.remove("image/api/saveImage.do");
        photo(create);
        // The introduction is edited on its own screen. answer types into edit_content and
        // confirms with the title button, whose result is handed back.
        text(root(create), R.id.view_goodat, R.id.edit_right).performClick();
        answer(create, edit -> {
            ((TextView) edit.findViewById(R.id.edit_content)).setText("产后盆底功能评估与康复。");
            click(edit, R.id.text_custom);
        });
        server.failing.add("yzx/user/createDoctorTeam.do");
        click(create, R.id.tv_create);
        waitForToast("服务器异常，请稍后重试");
        server.failing.remove("yzx/user/createDoctorTeam.do");
        click(create, R.id.tv_create);
        waitUntil(create::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject team = server.store.find("teams", "teamName", "盆底康复团队");
        assertEquals(String.valueOf(me.getUserid()), Store.text(team, "doctorId"));
        assertEquals("产后盆底功能评估与康复。", Store.text(team, "introduce"));
        String image = Store.text(team, "teamImg");
        // The image id is the text after the first '=' in teamImg. With no '=', indexOf gives -1
        // and the whole value is used. A matching images row shows the uploaded picture was sent
        // with the team.
        assertTrue(server.store.find("images", "imageid", image.substring(image.indexOf('=') + 1)) != null);
        // A freshly started list must show the new team.
        Activity again = TestApp.start(MyTeamActivity.class);
        position((ListView) again.findViewById(R.id.list_comm), "盆底康复团队");
    }

    @Test
    public void theOwnerAgreesToApplicationsFromTheListAndTheDetail() {
        UserInfo first = TestApp.newDoctor(server);
        UserInfo owner = TestApp.newDoctor(server);
        JsonObject team = team(owner, "宫腔镜技术团队");
        JsonObject firstApplication = member(team, first.getUserid(), 0);
        // User 1 is seeded with the name and hospital that the detail screen shows later.
        JsonObject secondApplication = member(team, 1, 0);
        Activity teams = TestApp.start(MyTeamActivity.class);
        position((ListView) teams.findViewById(R.id.list_comm), "宫腔镜技术团队");
        click(teams, R.id.text_custom);
        Intent intent = started(teams);
        assertEquals(MyShenHeActivity.class.getName(), intent.getComponent().getClassName());

        Activity review = TestApp.start(MyShenHeActivity.class, intent).get();
        ListView list = (ListView) review.findViewById(R.id.list_comm);
        waitUntil(() -> list.getCount() == 2);
        // Row 0 is the fresh doctor's application. Its tv_position text is compared with its four
        // trailing spaces.
        assertEquals("新医生    ", ((TextView) row(list, 0).findViewById(R.id.tv_position)).getText().toString());
        row(list, 0).findViewById(R.id.tv_tongyi).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        // Agreeing stores status 2 and drops the row from the list, leaving only the second
        // application.
        assertEquals("2", Store.text(firstApplication, "status"));

        // The remaining row opens ShenHeDetailActivity, and agreeing there must leave the
        // dispatcher count unchanged.
        row(list, 0).performClick();
        intent = started(review);
        assertEquals(ShenHeDetailActivity.class.getName(), intent.getComponent().getClassName());
        long dispatchers = TestApp.dispatchers();
        Activity detail = TestApp.start(ShenHeDetailActivity.class, intent).get();
        waitUntil(() -> "张明".equals(text(root(detail), R.id.view_name, R.id.edit_right).getText().toString()));
        assertEquals("市第一人民医院", text(root(detail), R.id.view_age, R.id.edit_right).getText().toString());
        assertEquals("妇产科", text(root(detail), R.id.view_zy, R.id.edit_right).getText().toString());
        click(detail, R.id.tv_create);
        waitUntil(detail::isFinishing);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Store.text(secondApplication, "status"));
        assertEquals(dispatchers, TestApp.dispatchers());
    }

    @Test
    public void aPatientOpensItsRecordWithItsPictures() {
        // Logs in as seeded user 1, whose patients include the two looked up below.
        TestApp.loginAs(new Gson().fromJson(server.store.find("users", "userid", "1"), UserInfo.class));
        Activity patients = fromMePage(R.id.tv_me_patient, MyHzActivity.class);
        ListView list = (ListView) patients.findViewById(R.id.list_comm);
        position(list, "刘洋");
        row(list, position(list, "陈芳")).performClick();
        Intent intent = started(patients);
        assertEquals(MyCasesActivity.class.getName(), intent.getComponent().getClassName());
        // The patient id reaches the record screen as text in the "userid" extra.
        assertEquals("13800000101", intent.getStringExtra("userid"));

        // Cleared so the later check sees only what opening the record logged.
        ShadowLog.clear();
        Activity record = TestApp.start(MyCasesActivity.class, intent).get();
        waitUntil(() -> "陈芳".equals(text(root(record), R.id.view_name, R.id.edit_right).getText().toString()));
        assertEquals("宫颈上皮内瘤变III级", text(root(record), R.id.view_zdjg, R.id.edit_right).getText().toString());
        assertEquals("宫颈LEEP锥切术", text(root(record), R.id.view_zzfs, R.id.edit_right).getText().toString());
        assertEquals(View.GONE, record.findViewById(R.id.tv_hint).getVisibility());
        // tv_hint is gone while the picture grid holds three entries.
        assertEquals(3, ((GridView) record.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        String idCard = Store.text(server.store.find("patients", "name", "陈芳"), "idCard");
        // No log line may contain the patient's stored idCard value.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(idCard)));
    }

    @Test
    public void screensLeftBeforeTheirAnswersArriveStayClosed() throws IOException {
        UserInfo owner = TestApp.newDoctor(server);
        // Submits each of the five form kinds and leaves at once. Five stored rows show every
        // request still reached the backend after its screen was destroyed.
        for (int id = 1; id <= 5; id++) {
            ActivityController<SqzzActivity> form = TestApp.start(SqzzActivity.class, new Intent().putExtra("id", id));
            click(form.get(), R.id.text_custom);
            leave(form);
        }
        assertEquals(5, server.store.where("cooperations", "applyDoctorId", String.valueOf(owner.getUserid())).size());

        // The team is created and its screen left before the answer arrives. Its detail page is
        // then opened and left while loading.
        ActivityController<CreateTeamActivity> create = TestApp.start(CreateTeamActivity.class, new Intent());
        type(root(create.get()), R.id.view_name, R.id.edit_right, "生殖医学团队");
        photo(create.get());
        type(root(create.get()), R.id.view_goodat, R.id.edit_right, "辅助生殖技术。");
        click(create.get(), R.id.tv_create);
        leave(create);
        JsonObject team = server.store.find("teams", "teamName", "生殖医学团队");
        // The detail page takes the team's numeric id in the "id" extra.
        Intent page = new Intent().putExtra("id", team.get("id").getAsInt());
        leaveWhileLoading(TeamDetailActivity.class, page);

        UserInfo other = TestApp.newDoctor(server);
        ActivityController<TeamDetailActivity> join = TestApp.start(TeamDetailActivity.class, page);
        waitUntil(() -> "生殖医学团队".equals(((TextView) join.get().findViewById(R.id.tv_name)).getText().toString()));
        click(join.get(), R.id.tv_create);
        leave(join);
        JsonObject applied = server.store.find("teammembers", "doctorId", String.valueOf(other.getUserid()));
        // The review screen takes the membership row's id in its "userid" extra.
        Intent review = new Intent().putExtra("userid", applied.get("id").getAsInt());
        leaveWhileLoading(ShenHeDetailActivity.class, review);

        ActivityController<ShenHeDetailActivity> agree = TestApp.start(ShenHeDetailActivity.class, review);
        waitUntil(() -> "新医生".equals(text(root(agree.get()), R.id.view_name, R.id.edit_right).getText().toString()));
        click(agree.get(), R.id.tv_create);
        leave(agree);
        // Agreeing and leaving before the answer still stores status 2.
        assertEquals("2", Store.text(applied, "status"));
    }

    @Test
    public void aServiceRecordPageThatFailedToLoadIsAskedForAgain() {
        // Ten extra certified users, with provestate 3, give the records list more than one page.
        // The finally block removes them so later tests see only the seeded users.
        String[] added = new String[10];
        for (int i = 0; i < added.length; i++) {
            JsonObject doctor = new JsonObject();
            doctor.addProperty("name", "坐诊医生" + i);
            doctor.addProperty("provestate", 3);
            synchronized (server.store) {
                // insert fills the "userid" key, whose text is kept for the cleanup.
                added[i] = Store.text(server.store.insert("users", "userid", doctor), "userid");
            }
        }
        try {
            List<JsonObject> newest = new ArrayList<>();
            server.store.where("users", "provestate", "3").forEach(row -> newest.add(row.getAsJsonObject()));
            // Sorted by descending userid, so newest.get(10) is the first row of the second page.
            newest.sort(Comparator.comparingInt((JsonObject row) -> -row.get("userid").getAsInt()));
            Activity records = TestApp.start(FwjlActivity.class);
            ListView list = (ListView) records.findViewById(R.id.list_comm);
            // The first page holds ten rows.
            waitUntil(() -> list.getCount() == 10);
            loaded();
            // The first pull fails. The second must ask for the same page again, so row 10 matches
            // the eleventh newest user and the count becomes min(total, 20), e.g. 20 when 14 users
            // are certified.
            server.failing.add("category/api/getLatest.do");
            pullUp(records, list);
            waitForToast("服务器异常，请稍后重试");
            server.failing.remove("category/api/getLatest.do");
            pullUp(records, list);
            loaded();
            assertEquals(Math.min(newest.size(), 20), list.getCount());
            assertEquals(Store.text(newest.get(10), "name"), ((TextView) row(list, 10).findViewById(R.id.tv_name)).getText().toString());
        } finally {
            synchronized (server.store) {
                for (String userid : added) {
                    server.store.remove("users", "userid", userid);
                }
            }
        }
    }

    @Test
    public void aServiceRecordRowOpensTheRecord() {
        Activity records = fromMePage(R.id.tv_me_service_record, MyFwjlActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_comm);
        // Waits for a row and then for the loading view to close, so the click does not overlap
        // the load.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        loaded();
        row(list, 0).performClick();
        // opened reads the class name of the intent started last, so the click must have opened
        // FwjlActivity.
        assertEquals(FwjlActivity.class.getName(), opened(records));
    }
}
