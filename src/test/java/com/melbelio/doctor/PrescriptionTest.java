/*
 * Robolectric tests of CreatePrescriptionActivity and PrescriptionHistoryActivity against the
 * TestApp backend. The helpers act as a user would: loginAs caches a doctor with only an id and
 * name, and choosePatient goes through PrescriptionUserActivity and hands its result back by hand.
 * typeDrug fills one drug block, and pullUp drags a history list upward to load its next page. The
 * tests write a 中药 prescription and read it back from the store, save one while the screen is
 * destroyed, check the form's refusals and five-drug limit, and page through the history of each
 * type.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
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
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbelio.doctor.activity.CreatePrescriptionActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.PrescriptionHistoryActivity;
import com.melbelio.doctor.activity.PrescriptionUserActivity;
import com.melbelio.doctor.bean.Patient;
import com.melbelio.doctor.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {
    /**
     * Fields of one drug block in the order typeDrug fills them: name, dose, usage, using, rules.
     */
    private static final int[] DRUG_ROWS = {R.id.view_name, R.id.view_dose, R.id.view_usage, R.id.view_using, R.id.view_rules};

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    private static void loginAs(int userid, String name) {
        UserInfo user = new UserInfo();
        user.setUserid(userid);
        user.setName(name);
        TestApp.loginAs(user);
    }

    /**
     * index picks the drug block inside ll_prescription; values fill its fields from the first, so
     * four values leave rules blank and more than five run past DRUG_ROWS.
     */
    private static void typeDrug(Activity activity, int index, String... values) {
        View drug = ((ViewGroup) activity.findViewById(R.id.ll_prescription)).getChildAt(index);
        for (int i = 0; i < values.length; i++) {
            type(drug, DRUG_ROWS[i], R.id.edit_right, values[i]);
        }
    }

    /** Picks the patient as the user does: 姓名 → the patient list → a row, handed back as the result. */
    private static void choosePatient(Activity create, String name) {
        root(create).findViewById(R.id.view_name).performClick();
        // Robolectric records the started-for-result intent instead of opening the screen.
        ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(PrescriptionUserActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity users = TestApp.start(PrescriptionUserActivity.class, request.intent).get();
        ListView list = (ListView) users.findViewById(R.id.list_mysend);
        // The patient list loads from the server, so its rows appear later.
        waitUntil(() -> list.getCount() > 0);
        int row = 0;
        // Scans the adapter's patients until the name matches.
        while (!name.equals(((Patient) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // Clicking the row finishes the list with the chosen patient as its result.
        list.performItemClick(null, row, row);
        assertTrue(users.isFinishing());
        // Robolectric does not route the result back by itself, so the list's result code and
        // intent are delivered to the create screen here.
        shadowOf(create).receiveResult(request.intent, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
    }

    private static void pullUp(ListView list) {
        // The refresh layout is the list's parent; the drag goes from y 300 to 250 and then to 0,
        // an upward pull of 300 pixels under one timestamp.
        View refresh = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 250, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 0, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void aChineseMedicinePrescriptionIsWrittenFromTheMePageAndStored() {
        loginAs(1, "张明");
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_prescription);
        Intent intent = started(home);
        assertEquals(CreatePrescriptionActivity.class.getName(), intent.getComponent().getClassName());

        Activity create = TestApp.start(CreatePrescriptionActivity.class, intent).get();
        // tv_prescription2 switches the form to 中药, which shows the 证型 row.
        click(create, R.id.tv_prescription2);
        assertEquals(View.VISIBLE, create.findViewById(R.id.view_zhengxing).getVisibility());
        choosePatient(create, "刘洋");
        assertEquals("刘洋", text(root(create), R.id.view_name, R.id.text_content).getText().toString());
        type(root(create), R.id.view_chuzhen, R.id.edit_right, "胃脘痛");
        type(root(create), R.id.view_zhengxing, R.id.edit_right, "脾胃虚寒证");
        typeDrug(create, 0, "黄芪", "15g", "水煎服", "每日1剂", "饮片");
        // iv_add adds the second drug block, at index 1.
        click(create, R.id.iv_add);
        typeDrug(create, 1, "白术", "10g", "水煎服", "每日1剂", "饮片");
        click(create, R.id.tv_save);
        waitUntil(create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonObject saved = server.store.find("prescriptions", "diagnosis", "胃脘痛");
        assertEquals("1", Store.text(saved, "doctorid"));
        // The store's id for 刘洋 is 102; type 2 marks 中药 and cardtype carries the 证型.
        assertEquals("102", Store.text(saved, "patientid"));
        assertEquals("刘洋", Store.text(saved, "username"));
        assertEquals("2", Store.text(saved, "type"));
        assertEquals("脾胃虚寒证", Store.text(saved, "cardtype"));
        // The drugs are stored as a JSON array inside a string, one object per block in order.
        JsonArray drugs = JsonParser.parseString(Store.text(saved, "prescription")).getAsJsonArray();
        assertEquals(2, drugs.size());
        assertEquals("白术", Store.text(drugs.get(1).getAsJsonObject(), "name"));
        assertEquals("每日1剂", Store.text(drugs.get(1).getAsJsonObject(), "using"));
    }

    @Test
    public void aPrescriptionSavedAsTheDoctorLeavesIsStored() {
        loginAs(1, "张明");
        // The controller lets the test destroy the activity right after it taps save.
        ActivityController<CreatePrescriptionActivity> controller = TestApp.start(CreatePrescriptionActivity.class, new Intent());
        Activity create = controller.get();
        choosePatient(create, "陈芳");
        type(root(create), R.id.view_chuzhen, R.id.edit_right, "急性咽炎");
        typeDrug(create, 0, "阿莫西林", "0.5g", "口服", "每日3次", "0.25g*24粒");
        click(create, R.id.tv_save);
        // The screen is gone before the save answer arrives; the prescription must still be stored
        // and the toast shown.
        controller.pause().stop().destroy();
        waitUntil(() -> server.quiet(200) && server.store.find("prescriptions", "diagnosis", "急性咽炎") != null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFieldsAndASixthDrugAreRefused() {
        loginAs(1, "张明");
        Activity create = TestApp.start(CreatePrescriptionActivity.class);
        // Count before any save attempt, compared at the end to show that nothing was stored.
        int stored = server.store.table("prescriptions").size();
        click(create, R.id.tv_save);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        choosePatient(create, "陈芳");
        click(create, R.id.tv_save);
        assertEquals("请输入初诊诊断", ShadowToast.getTextOfLatestToast());
        type(root(create), R.id.view_chuzhen, R.id.edit_right, "咳嗽");
        // Only four values, so the rules field stays empty and the drug is incomplete.
        typeDrug(create, 0, "阿莫西林", "0.5g", "口服", "每日3次");
        click(create, R.id.tv_save);
        assertEquals("请完善处方药信息", ShadowToast.getTextOfLatestToast());
        // The form starts with one block; four adds make five.
        for (int i = 1; i < 5; i++) {
            click(create, R.id.iv_add);
        }
        assertEquals(5, ((ViewGroup) create.findViewById(R.id.ll_prescription)).getChildCount());
        // A sixth add is refused and the block count stays at five.
        click(create, R.id.iv_add);
        assertEquals("药品最多可以添加5种", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((ViewGroup) create.findViewById(R.id.ll_prescription)).getChildCount());

        // 中药 starts a new form and also asks for 证型
        click(create, R.id.tv_prescription2);
        // The five drug blocks collapse to one and the chosen patient is cleared, so the patient
        // must be picked again.
        assertEquals(1, ((ViewGroup) create.findViewById(R.id.ll_prescription)).getChildCount());
        assertEquals("", text(root(create), R.id.view_name, R.id.text_content).getText().toString());
        choosePatient(create, "陈芳");
        type(root(create), R.id.view_chuzhen, R.id.edit_right, "咳嗽");
        click(create, R.id.tv_save);
        assertEquals("请输入证型", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(stored, server.store.table("prescriptions").size());
    }

    @Test
    public void historyListsEachTypeByPageWithItsDrugs() {
        loginAs(2, "李静");
        // Twelve rows for doctor 2: rows 1 to 11 have type 1, and row 12 has type 2 and is the
        // only one with a 证型.
        for (int i = 1; i <= 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("doctorid", 2);
            row.addProperty("username", "赵敏");
            row.addProperty("type", i == 12 ? 2 : 1);
            row.addProperty("diagnosis", "诊断" + i);
            row.addProperty("cardtype", i == 12 ? "肝郁气滞证" : "");
            row.addProperty("date", "2017-04-0" + (i % 9 + 1) + " 09:00:00");
            // Each row's prescription is a JSON array string holding one drug.
            row.addProperty("prescription", "[{\"name\":\"药" + i + "\",\"dose\":\"1片\",\"usage\":\"口服\",\"using\":\"每日2次\",\"rules\":\"10mg\"}]");
            server.store.insert("prescriptions", "prescriptionid", row);
        }
        Activity create = TestApp.start(CreatePrescriptionActivity.class);
        click(create, R.id.text_custom);
        // text_custom on the create screen opens the history.
        Intent intent = started(create);
        assertEquals(PrescriptionHistoryActivity.class.getName(), intent.getComponent().getClassName());

        Activity history = TestApp.start(PrescriptionHistoryActivity.class, intent).get();
        ListView western = (ListView) history.findViewById(R.id.list_myreply);
        // The first page holds 10 of the 11 type 1 rows; server.quiet(200) lets pending requests
        // finish.
        waitUntil(() -> western.getCount() == 10 && server.quiet(200));
        View first = row(western, 0);
        // 诊断11 is at the top; each drug shows its index and name, then dose and usage, then using
        // and rules, on three lines.
        assertEquals("初步诊断:诊断11", ((TextView) first.findViewById(R.id.tv_zhenduan)).getText().toString());
        assertEquals("1、药11\n1片   口服\n每日2次   10mg", ((TextView) first.findViewById(R.id.tv_prescription)).getText().toString());

        // pull up past the last row for the next page; a failed load leaves that page to the next pull
        western.setSelection(9);
        // After scrolling to row 9, the last loaded row, idling the main looper lets the scroll
        // take effect before the pull.
        shadowOf(Looper.getMainLooper()).idle();
        // While the path is in server.failing the page request fails with the error toast; the
        // count of 11 after the second pull is the one type 1 row left for page two.
        server.failing.add("prescription/api/getPrescription.do");
        pullUp(western);
        waitForToast("服务器异常，请稍后重试");
        server.failing.remove("prescription/api/getPrescription.do");
        pullUp(western);
        waitUntil(() -> western.getCount() == 11);

        TabLayout tabs = (TabLayout) history.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        ViewGroup pager = (ViewGroup) history.findViewById(R.id.no_scroll_pager);
        ListView other = (ListView) pager.getChildAt(0).findViewById(R.id.list_myreply);
        // Takes whichever of the first two pager children's lists is not the western list.
        ListView chinese = other != western ? other : (ListView) pager.getChildAt(1).findViewById(R.id.list_myreply);
        // Only row 12 has type 2.
        waitUntil(() -> chinese.getCount() == 1);
        View row = row(chinese, 0);
        // 中药 rows label the diagnosis 临床诊断 and add the 证型 line.
        assertEquals("临床诊断:诊断12", ((TextView) row.findViewById(R.id.tv_zhenduan)).getText().toString());
        assertEquals("证        型:肝郁气滞证", ((TextView) row.findViewById(R.id.tv_zhengxing)).getText().toString());
    }
}
