/*
 * Robolectric tests of the doctor's consultation workflow: the task list, the detail screen, and
 * accepting, chatting, ending and refusing. setUp creates a doctor and one of their patients in
 * the backend store, and consultation rows are inserted directly into the store's imgtexts table.
 * The inserted JsonObjects are the very rows the server reads and mutates, so tests read and
 * change them while holding the store's lock. The assertions tie status codes to labels: 1
 * waiting, 2 accepted, 3 ended and 4 refused. Controllers collected in listening are destroyed in
 * tearDown so no page reacts to the next test's events.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.TaskActivity;
import com.melbelio.doctor.activity.TaskDetailActivity;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.util.chat.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private BackendServer server;
    private UserInfo me;
    private JsonObject patient;
    /**
     * Only pages added here are torn down in tearDown; detail screens started directly are not
     * added.
     */
    private final List<ActivityController<?>> listening = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestApp.server();
        me = TestApp.newDoctor(server);
        patient = new JsonObject();
        patient.addProperty("doctorid", me.getUserid());
        patient.addProperty("name", "林晓");
        // The server may touch the store from other threads, so inserts hold its lock; insert
        // fills the patient's userid, which consultations and the chat check read back.
        synchronized (server.store) {
            server.store.insert("patients", "userid", patient);
        }
    }

    /** Answers nothing more once the test is over, and leaves no page listening for the next one's events. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : listening) {
            controller.pause().stop().destroy();
        }
        TestApp.settle();
    }

    /** A consultation of my patient, asked the given day. */
    private JsonObject consultation(int type, int status, String date) {
        JsonObject row = new JsonObject();
        // The patient's id is copied as a JSON element, keeping whatever type the store assigned.
        row.add("userid", patient.get("userid"));
        row.addProperty("doctorid", me.getUserid());
        row.addProperty("type", type);
        row.addProperty("status", status);
        row.addProperty("title", "咨询" + date);
        row.addProperty("content", "请医生看看检查结果。");
        row.addProperty("date", date + " 09:00:00");
        JsonArray images = new JsonArray();
        images.add("http://203.0.113.10:8080/doctorsunflower/image/api/getImage.do?imageid=1");
        row.add("image", images);
        synchronized (server.store) {
            // The returned row is the stored object, so status reads on it later see the server's
            // updates.
            return server.store.insert("imgtexts", "imgtextid", row);
        }
    }

    /**
     * Reads under the lock because the server may be writing this row at the same moment.
     */
    private int status(JsonObject row) {
        synchronized (server.store) {
            return row.get("status").getAsInt();
        }
    }

    private Activity detail(JsonObject consultation) {
        // Only imgtextid is set on the Task, so the detail screen must fetch everything else from
        // the server.
        Task task = new Task();
        task.setImgtextid(consultation.get("imgtextid").getAsInt());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task", task);
        Activity detail = TestApp.start(TaskDetailActivity.class, intent).get();
        // A non-empty patient name marks the end of loading; callers can then read the other
        // fields.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
        return detail;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDoctorAcceptsAConsultationWithATimeChatsAndEndsItAndTheListShowsEachState() {
        // Only this row is kept: it is the one the doctor acts on, while the second is an
        // already-ended consultation that fills the list.
        JsonObject waiting = consultation(1, 1, "2024-03-02");
        consultation(3, 3, "2024-03-01");
        ActivityController<HomeActivity> homePage = TestApp.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        listening.add(homePage);
        HomeActivity home = homePage.get();
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_task);
        Intent intent = started(home);
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TaskActivity> tasks = TestApp.start(TaskActivity.class, intent);
        listening.add(tasks);
        ListView list = (ListView) tasks.get().findViewById(R.id.list_task);
        // Both consultations of the patient must be listed, and row 0 is expected to be the
        // waiting one.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View row = row(list, 0);
        assertEquals("待接诊", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The dot is shown only for a consultation still awaiting the doctor; it is checked again
        // after acceptance.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_help_dian).getVisibility());
        row.performClick();
        Intent opened = started(tasks.get());
        assertEquals(TaskDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = TestApp.start(TaskDetailActivity.class, opened).get();
        waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.ll_images)).getChildCount() == 1);
        assertEquals("林晓", shown(detail, R.id.tv_name));
        assertEquals("请医生看看检查结果。", shown(detail, R.id.tv_content));
        click(detail, R.id.tv_accept);
        // button1 is the dialog's positive button, confirming the accept.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> "已接诊".equals(shown(detail, R.id.tv_status)));
        assertEquals(2, status(waiting));
        // The server writes a time field during accept; the hint rebuilds a dashed date from its
        // first eight characters (characters 0-3, 4-5 and 6-7) plus a fixed 10:30.
        String day = Store.text(waiting, "time");
        assertEquals("接诊时间：" + day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8) + " 10:30", shown(detail, R.id.tv_hint));
        // Pausing and resuming the list makes it reload, so the accepted state shows without
        // restarting the page.
        tasks.pause().resume();
        waitUntil(() -> "已接诊".equals(((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString()));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_help_dian).getVisibility());

        click(detail, R.id.tv_chat);
        Intent chat = started(detail);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target is the patient's userid prefixed with patient_hx_, and the patient's
        // name travels as an extra.
        assertEquals("patient_hx_" + Store.text(patient, "userid"), chat.getStringExtra("userId"));
        assertEquals("林晓", chat.getStringExtra("name"));

        click(detail, R.id.tv_end);
        waitUntil(() -> "已结束".equals(shown(detail, R.id.tv_status)));
        assertEquals(3, status(waiting));
        // Once a consultation has ended, the chat button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_chat).getVisibility());
    }

    @Test
    public void aRefusedConsultationIsStoredAndOneHandledElsewhereIsRefusedWithTheReason() {
        JsonObject refused = consultation(1, 1, "2024-03-03");
        Activity detail = detail(refused);
        click(detail, R.id.tv_refuse);
        waitUntil(() -> "已拒绝".equals(shown(detail, R.id.tv_status)));
        assertEquals(4, status(refused));
        // A refused consultation no longer offers accept.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_accept).getVisibility());

        JsonObject taken = consultation(1, 1, "2024-03-04");
        Activity stale = detail(taken);
        // Changes the status behind the open screen's back, as if it had been handled elsewhere;
        // the screen still shows the stale waiting state.
        synchronized (server.store) {
            taken.addProperty("status", 4);
        }
        click(stale, R.id.tv_accept);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The server refuses the accept because of the status, and the screen keeps its waiting
        // label instead of refreshing.
        waitForToast("当前状态不能进行此操作");
        assertEquals("待接诊", shown(stale, R.id.tv_status));
    }
}
