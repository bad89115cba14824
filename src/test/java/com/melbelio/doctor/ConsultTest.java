/*
 * Robolectric tests of the consult flows against the in-process BackendServer. Each test inserts
 * its own users and tasks into the server's store and logs a doctor in to both the app and the
 * chat service. It then drives the consult tab of the home page, the history, booking, detail and
 * chat screens, and checks the rows shown as well as the status stored on each task. The server
 * changes stored rows while the app runs, so the tests read and insert them under the store's
 * lock. Home pages opened through page are collected and destroyed after each test.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.text;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.PayActivity;
import com.melbelio.doctor.activity.RecordActivity;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.fragment.HelpFragment;
import com.melbelio.doctor.fragment.HelpFragment2;
import com.melbelio.doctor.fragment.HelpFragment3;
import com.melbelio.doctor.util.chat.ChatActivity;
import com.melbelio.doctor.util.chat.RegisterUtil;
import com.melbelio.doctor.view.CustomRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
    private BackendServer server;
    /**
     * The home page the current test drives. page opens one when this is null, and setting it back
     * to null makes the next page call open a fresh home whose lists load again.
     */
    private HomeActivity home;
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** Answers nothing more once the test is over, and leaves no home page listening for the next one's events. */
    @After
    public void tearDown() {
        for (ActivityController<HomeActivity> controller : homes) {
            controller.pause().stop().destroy();
        }
        // Called only after every collected home has been destroyed.
        TestApp.settle();
    }

    /** A certified doctor in the stand-in. */
    private JsonObject doctor(String name) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("hospital", "市中心医院");
        row.addProperty("appellationid", "主治医师");
        // provestate 3 marks the doctor as certified. insert returns the row carrying its new
        // userid, which the other helpers read.
        row.addProperty("provestate", 3);
        synchronized (server.store) {
            return server.store.insert("users", "userid", row);
        }
    }

    /**
     * Reads any field as text, whether it is an id or a value such as expertsconven or star.
     */
    private static String id(JsonObject row, String field) {
        return Store.text(row, field);
    }

    /** Logs the doctor in on the device, to the app and to the chat service, as a login does. */
    private UserInfo login(JsonObject doctor) {
        // Gson maps the store row onto UserInfo, so the row's field names must match UserInfo's
        // fields.
        UserInfo user = TestApp.loginAs(new Gson().fromJson(doctor, UserInfo.class));
        chatAs(doctor);
        return user;
    }

    /**
     * The chat account is "yzx_hx_" plus the userid, and the same string is also the password.
     * Waiting until the chat client reports that account as current lets a test switch the chat
     * login between two doctors, as the chat test does.
     */
    private static void chatAs(JsonObject doctor) {
        String account = "yzx_hx_" + id(doctor, "userid");
        RegisterUtil.register(RuntimeEnvironment.getApplication(), account, account);
        waitUntil(() -> account.equals(EMClient.getInstance().getCurrentUser()));
    }

    /** A request from the asker to the expert, made the given minutes ago. */
    private JsonObject task(JsonObject asker, JsonObject expert, int consultstatus, int status, int minutesAgo) {
        JsonObject row = new JsonObject();
        // userid is the asker and puserid the expert. consultstatus 1 is a text chat and 2 a phone
        // call, as the tests below show.
        row.addProperty("userid", asker.get("userid").getAsInt());
        row.addProperty("puserid", expert.get("userid").getAsInt());
        row.addProperty("consultstatus", consultstatus);
        row.addProperty("status", status);
        // problem and orders are built from status, so the pay test can expect order "T12" for a
        // status-12 task. Two tasks with the same status in one test share these values.
        row.addProperty("problem", "问题" + status);
        row.addProperty("price", 20);
        row.addProperty("orders", "T" + status);
        // Formats the time as "yyyy-MM-dd HH:mm:ss" by swapping the ISO "T" for a space and
        // keeping 19 characters, so "2024-03-01T10:00:05.123" becomes "2024-03-01 10:00:05". A
        // smaller minutesAgo makes a newer task, and the lists show newest first.
        row.addProperty("savedate", LocalDateTime.now().minusMinutes(minutesAgo).toString().replace('T', ' ').substring(0, 19));
        row.addProperty("readasker", 1);
        row.addProperty("readexpert", 1);
        synchronized (server.store) {
            return server.store.insert("tasks", "taskid", row);
        }
    }

    /**
     * Polled by waitUntil to see the server's status changes to a task. The read is done under the
     * store lock.
     */
    private int status(JsonObject task) {
        synchronized (server.store) {
            return task.get("status").getAsInt();
        }
    }

    /** The list of a page of the 咨询 tab: 0 我的求助, 1 待我解答, 2 患者问诊, once it shows the given number of rows. */
    private ListView page(int index, int rows) {
        // The first call starts HomeActivity, switches to the consult tab and waits for its
        // TabLayout. Later calls reuse that home page.
        if (home == null) {
            homes.add(TestApp.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)));
            home = homes.get(homes.size() - 1).get();
            click(home, R.id.tv_tab_zixun);
            waitUntil(() -> home.findViewById(R.id.tabLayout) != null);
        }
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(index).select();
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // index picks the fragment class of the wanted page. The nested loops walk the consult
        // fragment's child tabs and then their child pages to find the page of that class.
        Class<?> type = new Class<?>[]{HelpFragment.class, HelpFragment2.class, HelpFragment3.class}[index];
        ListView list = null;
        for (Fragment tab : homeFragment.getChildFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    list = (ListView) page.getView().findViewById(R.id.list_help);
                }
            }
        }
        // Copied to a final local because the lambda cannot capture list, which is assigned more
        // than once.
        ListView shown = list;
        // Waiting on the row count means callers only see a loaded list. For example, page(0, 2)
        // returns once two requests show.
        waitUntil(() -> shown.getAdapter().getCount() == rows);
        return shown;
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view inside a row, mostly tv_cancle, the row's action button, which the tests use
     * to accept, chat, pay, book again and rate.
     */
    private static void clickIn(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /**
     * Content of the latest popup window the app showed, used here for the confirm and rating
     * popups.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * One request from me, one to me and one patient's picture-and-text consult each show on their
     * own page with a state text. The history then lists all three: the two requests as help rows
     * and the consult as a task row.
     */
    @Test
    public void theConsultTabListsMyRequestsThoseToMeAndMyPatientsWithTheirStateAndTheHistory() {
        JsonObject me = doctor("孙悦");
        JsonObject expert = doctor("周强");
        JsonObject asker = doctor("吴敏");
        task(me, expert, 1, 3, 1);
        task(asker, me, 2, 1, 2);
        JsonObject patient = new JsonObject();
        patient.addProperty("doctorid", me.get("userid").getAsInt());
        patient.addProperty("name", "郑洁");
        JsonObject imgtext = new JsonObject();
        synchronized (server.store) {
            // The new patient's userid becomes the consult's userid, and the consult carries my
            // doctorid.
            imgtext.add("userid", server.store.insert("patients", "userid", patient).get("userid"));
            imgtext.add("doctorid", me.get("userid"));
            imgtext.addProperty("type", 1);
            imgtext.addProperty("status", 3);
            imgtext.addProperty("title", "孕期贫血");
            imgtext.addProperty("date", "2024-03-01 10:00:00");
            server.store.insert("imgtexts", "imgtextid", imgtext);
        }
        login(me);

        ListView mine = page(0, 1);
        assertEquals("周强", rowText(mine, 0, R.id.tv_name));
        assertEquals("咨询中", rowText(mine, 0, R.id.tv_status));
        ListView toMe = page(1, 1);
        assertEquals("吴敏", rowText(toMe, 0, R.id.tv_name));
        assertEquals("待我处理", rowText(toMe, 0, R.id.tv_status));
        ListView patients = page(2, 1);
        assertEquals("孕期贫血", rowText(patients, 0, R.id.tv_title));
        assertEquals("已结束", rowText(patients, 0, R.id.tv_status));

        click(home, R.id.tv_record);
        // started returns the intent the click asked for. Robolectric does not start it, so the
        // test starts RecordActivity by hand.
        Intent intent = started(home);
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        Activity record = TestApp.start(RecordActivity.class, intent).get();
        ListView history = (ListView) record.findViewById(R.id.list_help);
        waitUntil(() -> history.getAdapter().getCount() == 3);
        assertEquals("咨询中", ((TextView) row(history, 0).findViewById(R.id.help).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("待我处理", ((TextView) row(history, 1).findViewById(R.id.help).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("图文解答已结束", ((TextView) row(history, 2).findViewById(R.id.task).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void theExpertAcceptsAChatAPhoneCallWithATimeAndRefusesARequest() {
        JsonObject me = doctor("钱波");
        JsonObject asker = doctor("冯丽");
        JsonObject chat = task(asker, me, 1, 1, 1);
        JsonObject phone = task(asker, me, 2, 1, 2);
        JsonObject refused = task(asker, me, 1, 1, 3);
        login(me);
        ListView toMe = page(1, 3);

        clickIn(toMe, 0, R.id.tv_cancle);
        Intent intent = started(home);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yzx_hx_" + id(asker, "userid"), intent.getStringExtra("userId"));
        assertEquals("冯丽", intent.getStringExtra("name"));
        waitUntil(() -> status(chat) == 3);

        clickIn(toMe, 1, R.id.tv_cancle);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> "待通话".equals(rowText(toMe, 1, R.id.tv_status)));
        assertEquals(2, status(phone));
        // The call time picked in the dialog is saved in expertsconven.
        assertTrue(id(phone, "expertsconven").endsWith("103000"));

        clickIn(toMe, 2, R.id.tv_custom);
        popup().findViewById(R.id.tv_queren).performClick();
        waitUntil(() -> toMe.getAdapter().getCount() == 2);
        assertEquals(5, status(refused));
    }

    @Test
    public void theAskerCancelsPaysAndBooksAgain() {
        JsonObject me = doctor("陈晨");
        JsonObject expert = doctor("褚红");
        JsonObject waiting = task(me, expert, 1, 1, 1);
        task(me, expert, 2, 12, 2);
        login(me);
        ListView mine = page(0, 2);

        clickIn(mine, 0, R.id.tv_cancle);
        popup().findViewById(R.id.tv_queren).performClick();
        waitUntil(() -> "您取消预约".equals(rowText(mine, 0, R.id.tv_status)));
        assertEquals(6, status(waiting));

        clickIn(mine, 1, R.id.tv_cancle);
        Intent pay = started(home);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("T12", pay.getStringExtra("orders"));
        assertEquals(20, pay.getIntExtra("price", 0));
        assertEquals(2, pay.getIntExtra("type", 0));

        clickIn(mine, 0, R.id.tv_cancle);
        Intent again = started(home);
        assertEquals(ReservationActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(expert.get("userid").getAsInt(), ((UserInfo) again.getSerializableExtra("user")).getUserid());
        assertEquals(1, again.getIntExtra("type", 0));

        row(mine, 0).performClick();
        Activity detail = TestApp.start(ReservationActivity.class, started(home)).get();
        TextView again2 = (TextView) detail.findViewById(R.id.text_submit);
        waitUntil(() -> "再次预约".equals(again2.getText().toString()));
        again2.performClick();
        // The row's intent and the detail's intent must carry the same expert and the same price.
        for (Intent booking : new Intent[]{again, started(detail)}) {
            assertEquals("褚红", ((UserInfo) booking.getSerializableExtra("user")).getName());
            assertEquals(20, booking.getIntExtra("price", 0));
        }
    }

    @Test
    public void bookingAnExpertSavesTheRequestAndOpensPayWhichTheRequestDetailOffersAgain() {
        JsonObject me = doctor("卫东");
        JsonObject expert = server.store.find("users", "userid", "2");
        task(me, expert, 1, 6, 1);
        login(me);
        ListView mine = page(0, 1);
        clickIn(mine, 0, R.id.tv_cancle);
        Activity booking = TestApp.start(ReservationActivity.class, started(home)).get();
        // The expected text is the hospital and the title joined by two spaces.
        assertEquals("省妇幼保健院  副主任医师", ((TextView) booking.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(id(expert, "name"), ((TextView) booking.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("20元", ((TextView) booking.findViewById(R.id.tv_gold)).getText().toString());
        ((TextView) booking.findViewById(R.id.edit_problem)).setText("乳腺纤维腺瘤术后复查");
        ((TextView) booking.findViewById(R.id.edit_content)).setText("术后半年，超声未见异常。");
        click(booking, R.id.ll_submit);
        waitUntil(booking::isFinishing);
        Intent pay = started(booking);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The saved task is looked up by the order number that was passed to PayActivity.
        JsonObject saved = server.store.find("tasks", "orders", pay.getStringExtra("orders"));
        assertEquals("乳腺纤维腺瘤术后复查", id(saved, "problem"));
        assertEquals("2", id(saved, "puserid"));
        assertEquals(12, status(saved));
        assertEquals(20, pay.getIntExtra("price", 0));

        // Clearing home makes page start a new home page, which loads the list again and shows the
        // new request first.
        home = null;
        ListView updated = page(0, 2);
        row(updated, 0).performClick();
        Intent detailIntent = started(home);
        // entrance 1 is the extra that opens the booking screen as a request detail.
        assertEquals(1, detailIntent.getIntExtra("entrance", 0));
        Activity detail = TestApp.start(ReservationActivity.class, detailIntent).get();
        TextView state = (TextView) detail.findViewById(R.id.tv_status);
        waitUntil(() -> "待支付".equals(state.getText().toString()));
        assertEquals("乳腺纤维腺瘤术后复查", ((TextView) detail.findViewById(R.id.edit_problem)).getText().toString());
        click(detail, R.id.text_cancel);
        assertEquals(pay.getStringExtra("orders"), started(detail).getStringExtra("orders"));
    }

    @Test
    public void bookingIsRefusedForAServiceNotOpenToDoctorsAndSkipsPayWhenFreeAndIsKeptWhenLeftBeforeTheAnswer() {
        JsonObject me = doctor("蒋涛");
        UserInfo closed = new Gson().fromJson(doctor("沈冰"), UserInfo.class);
        UserInfo free = new Gson().fromJson(server.store.find("users", "userid", "2"), UserInfo.class);
        login(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("type", 2);
        Activity refused = TestApp.start(ReservationActivity.class, new Intent(intent).putExtra("user", closed)).get();
        ((TextView) refused.findViewById(R.id.edit_problem)).setText("会诊");
        click(refused, R.id.ll_submit);
        waitForToast("该专家暂未开通此项服务");
        assertFalse(refused.isFinishing());

        Activity booked = TestApp.start(ReservationActivity.class, new Intent(intent).putExtra("user", free)).get();
        ((TextView) booked.findViewById(R.id.edit_problem)).setText("会诊");
        click(booked, R.id.ll_submit);
        waitUntil(booked::isFinishing);
        // No started activity means PayActivity was skipped for this expert.
        assertNull(shadowOf(booked).getNextStartedActivity());
        // Tasks are picked by my userid, and the one found is the booking just made.
        JsonObject saved = server.store.filter("tasks", row -> id(row, "userid").equals(id(me, "userid"))).get(0).getAsJsonObject();
        assertEquals(1, status(saved));

        ActivityController<ReservationActivity> left = TestApp.start(ReservationActivity.class, new Intent(intent).putExtra("user", free));
        ((TextView) left.get().findViewById(R.id.edit_problem)).setText("复诊");
        click(left.get(), R.id.ll_submit);
        left.pause().stop().destroy();
        waitUntil(() -> server.quiet(200) && server.store.find("tasks", "problem", "复诊") != null);
        assertEquals(1, status(server.store.find("tasks", "problem", "复诊")));
    }

    @Test
    public void aChatShowsTheMessagesSoFarSendsAndClearsTheUnreadDot() {
        JsonObject me = doctor("韩雪");
        JsonObject expert = doctor("杨帆");
        task(me, expert, 1, 3, 1);
        // Logging in to chat as the expert first makes the message come from the expert's account;
        // login(me) then switches the chat login to me.
        chatAs(expert);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("请发一下超声报告", "yzx_hx_" + id(me, "userid")));
        login(me);
        ListView mine = page(0, 1);
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.tv_help_dian).getVisibility());

        clickIn(mine, 0, R.id.tv_cancle);
        Intent intent = started(home);
        assertEquals("yzx_hx_" + id(expert, "userid"), intent.getStringExtra("userId"));
        Activity chat = TestApp.start(ChatActivity.class, intent).get();
        assertEquals("杨帆", text(root(chat), R.id.view_title, R.id.text_title).getText().toString());
        ListView messages = (ListView) chat.findViewById(R.id.list_message);
        assertEquals("杨帆：请发一下超声报告", messages.getAdapter().getItem(0));
        ((TextView) chat.findViewById(R.id.edit_message)).setText("好的，稍后发您");
        click(chat, R.id.tv_send);
        assertEquals("我：好的，稍后发您", messages.getAdapter().getItem(1));
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.tv_help_dian).getVisibility());

        // Switches the chat login back to the expert to read the unread count on the expert's side
        // of the conversation.
        chatAs(expert);
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("yzx_hx_" + id(me, "userid")).getUnreadMsgCount());
    }

    @Test
    public void aCallEndsWhenHungUpThenTheAskerConfirmsAndRates() {
        JsonObject me = doctor("朱琳");
        JsonObject expert = doctor("秦川");
        JsonObject call = task(me, expert, 2, 2, 1);
        task(me, expert, 1, 3, 2);
        login(me);
        ListView mine = page(0, 2);

        clickIn(mine, 0, R.id.tv_cancle);
        Dialog screen = ShadowDialog.getLatestDialog();
        assertEquals("秦川", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        screen.findViewById(R.id.tv_hangup).performClick();
        assertFalse(screen.isShowing());
        waitUntil(() -> "通话完毕".equals(rowText(mine, 0, R.id.tv_status)));
        assertEquals(7, status(call));

        clickIn(mine, 0, R.id.tv_cancle);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals(8, status(call));
        View comment = popup();
        ((CustomRatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) comment.findViewById(R.id.edit_comment)).setText("解答很详细");
        comment.findViewById(R.id.text_queren).performClick();
        waitUntil(() -> status(call) == 9 && server.quiet(200));
        JsonObject stored = server.store.find("taskcomments", "taskid", id(call, "taskid"));
        assertEquals("解答很详细", id(stored, "content"));
        assertEquals("4.0", id(server.store.find("users", "userid", id(expert, "userid")), "star"));
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("咨询中", rowText(mine, 0, R.id.tv_status));
    }

    @Test
    public void aFinishedCallInTheHistoryIsRatedAndOnlyItLeavesAndACancelledOneIsBookedAgain() {
        JsonObject me = doctor("沈云");
        JsonObject expert = doctor("韩松");
        JsonObject call = task(me, expert, 2, 7, 1);
        task(me, expert, 1, 6, 2);
        login(me);
        Activity record = TestApp.start(RecordActivity.class);
        ListView history = (ListView) record.findViewById(R.id.list_help);
        waitUntil(() -> history.getAdapter().getCount() == 2);

        row(history, 0).findViewById(R.id.help).findViewById(R.id.tv_cancle).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ((CustomRatingBar) popup().findViewById(R.id.ratingBar)).setRating(5);
        popup().findViewById(R.id.text_queren).performClick();
        waitUntil(() -> status(call) == 9 && server.quiet(200));
        assertEquals(1, history.getAdapter().getCount());
        row(history, 0).findViewById(R.id.help).findViewById(R.id.tv_cancle).performClick();
        Intent again = started(record);
        assertEquals("韩松", ((UserInfo) again.getSerializableExtra("user")).getName());
        assertEquals(20, again.getIntExtra("price", 0));
    }

    @Test
    public void theDetailChatsWithThePartnerAndClosesTheChat() {
        JsonObject me = doctor("吕静");
        JsonObject expert = doctor("施明");
        JsonObject chatting = task(me, expert, 1, 3, 1);
        login(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class)
                .putExtra("taskid", chatting.get("taskid").getAsInt()).putExtra("entrance", 1);
        Activity detail = TestApp.start(ReservationActivity.class, intent).get();
        TextView state = (TextView) detail.findViewById(R.id.tv_status);
        waitUntil(() -> "咨询中".equals(state.getText().toString()));

        click(detail, R.id.text_submit);
        Intent chat = started(detail);
        assertEquals("yzx_hx_" + id(expert, "userid"), chat.getStringExtra("userId"));
        assertEquals("施明", chat.getStringExtra("name"));

        click(detail, R.id.text_cancel);
        popup().findViewById(R.id.tv_queren).performClick();
        waitUntil(() -> "关闭咨询".equals(state.getText().toString()));
        assertEquals(11, status(chatting));
    }

    @Test
    public void aHistoryRequestToMeIsRefusedAsTheExpertAndChatsWithTheAsker() {
        JsonObject me = doctor("孔亮");
        JsonObject asker = doctor("曹雨");
        JsonObject chatting = task(asker, me, 1, 3, 1);
        JsonObject waiting = task(asker, me, 1, 1, 2);
        login(me);
        Activity record = TestApp.start(RecordActivity.class);
        ListView history = (ListView) record.findViewById(R.id.list_help);
        waitUntil(() -> history.getAdapter().getCount() == 2);

        row(history, 0).findViewById(R.id.help).findViewById(R.id.tv_cancle).performClick();
        assertEquals("yzx_hx_" + id(asker, "userid"), started(record).getStringExtra("userId"));

        row(history, 1).findViewById(R.id.help).findViewById(R.id.tv_cancle).performClick();
        waitUntil(() -> history.getAdapter().getCount() == 1);
        assertEquals(5, status(waiting));
        assertEquals(3, status(chatting));
    }
}
