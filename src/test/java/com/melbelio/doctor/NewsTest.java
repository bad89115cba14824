/*
 * A Robolectric test of the 消息 list. It seeds four unread messages of different types for a new
 * doctor and opens the list from the 我的 page. It then checks that a tap marks a message read and
 * opens the screen its type points to, and that clearing empties both the list and the server
 * table. The home page is kept in a field so tearDown can take it through pause, stop and destroy
 * and let TestApp settle before the next test.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.CommonImgActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.NewsActivity;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.activity.TaskDetailActivity;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private ActivityController<HomeActivity> homePage;

    /** Leaves no home page listening for the next test's events. */
    @After
    public void tearDown() {
        if (homePage != null) {
            homePage.pause().stop().destroy();
        }
        TestApp.settle();
    }

    @Test
    public void aMessageIsMarkedReadAndOpensItsTargetAndClearEmptiesTheList() {
        BackendServer server = TestApp.server();
        UserInfo me = TestApp.newDoctor(server);
        JsonObject request = null;
        // Each pair is {type, typeid}: type 5 opens ReservationActivity with taskid 7, type 8
        // hands over a Task with imgtextid 9, type 2 opens CommonDetailActivity with id 4, and
        // type 0 opens CommonImgActivity.
        int[][] messages = {{5, 7}, {8, 9}, {2, 4}, {0, 0}};
        for (int i = 0; i < messages.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("userid", me.getUserid());
            row.addProperty("type", messages[i][0]);
            row.addProperty("typeid", messages[i][1]);
            row.addProperty("name", "吴华");
            row.addProperty("status", 1);
            row.addProperty("content", "消息" + i);
            // The day runs from 9 down to 6, so each later message is older and the rows show in
            // insertion order.
            row.addProperty("date", "2024-03-0" + (9 - i) + " 10:00:00");
            row.addProperty("readsize", 0);
            synchronized (server.store) {
                // The insert is made under the store's lock, and only the first stored row is
                // kept, to watch its readsize change.
                JsonObject stored = server.store.insert("informations", "informationid", row);
                request = request == null ? stored : request;
            }
        }
        // Starting with an explicit intent returns the controller that tearDown needs.
        homePage = TestApp.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        HomeActivity home = homePage.get();
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_news);
        Intent intent = started(home);
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        Activity news = TestApp.start(NewsActivity.class, intent).get();
        assertEquals("消息", text(root(news), R.id.view_title, R.id.text_title).getText().toString());
        ListView list = (ListView) news.findViewById(R.id.list_news);
        waitUntil(() -> list.getAdapter().getCount() == 4);

        View first = row(list, 0);
        // img_no is the unread marker, shown until the message is read.
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_no).getVisibility());
        first.performClick();
        Intent opened = started(news);
        assertEquals(ReservationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("taskid", 0));
        assertEquals(1, opened.getIntExtra("entrance", 0));
        JsonObject read = request;
        // The server raises readsize after the read request, on its own thread, so the row is read
        // under the store's lock.
        waitUntil(() -> {
            synchronized (server.store) {
                return read.get("readsize").getAsInt() == 1;
            }
        });
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_no).getVisibility());

        row(list, 1).performClick();
        Task task = (Task) started(news).getSerializableExtra("task");
        assertEquals(9, task.getImgtextid());
        assertEquals(1, task.getType());
        row(list, 2).performClick();
        Intent detail = started(news);
        assertEquals(CommonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", 0));
        row(list, 3).performClick();
        assertEquals(CommonImgActivity.class.getName(), opened(news));

        // text_custom in the title bar clears the messages.
        click(news, R.id.text_custom);
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // The server must hold no messages for this doctor afterwards.
        assertEquals(0, server.store.where("informations", "userid", String.valueOf(me.getUserid())).size());
    }
}
