/*
 * Exercises the service settings screens for logged-in doctors against the test backend: the
 * assistant switch, the consult settings for picture and video consults, and the weekly schedule.
 * Tests log in by reading a user row from the backend store and handing it to TestApp.loginAs.
 * After each save they check the serviceoptions rows, or the user's userjson, in the store.
 * Requests complete on other threads, so each check that follows a request waits with waitUntil,
 * waitForToast or server.quiet. Direct edits to store rows hold the store's lock.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.text;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.ConsultSettingActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.MyCzszActivity;
import com.melbelio.doctor.activity.ServiceSettingActivity;
import com.melbelio.doctor.adapter.MyCzszListAdapter;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /**
     * Logs in as the stored user with this id, converted by Gson into a UserInfo, so the app
     * starts from the server's current values.
     */
    private void login(String userid) {
        TestApp.loginAs(new Gson().fromJson(server.store.find("users", "userid", userid), UserInfo.class));
    }

    /**
     * Returns the first serviceoptions row for the user and service type. The test fails if the
     * store has none.
     */
    private JsonObject option(String userid, String type) {
        return server.store.filter("serviceoptions", row -> userid.equals(Store.text(row, "userid"))
                && type.equals(Store.text(row, "type"))).get(0).getAsJsonObject();
    }

    /**
     * Starts the service settings screen and waits until the view_after row shows 已开启, which marks
     * that its data has loaded.
     */
    private Activity serviceSetting() {
        Activity activity = TestApp.start(ServiceSettingActivity.class);
        waitUntil(() -> "已开启".equals(text(root(activity), R.id.view_after, R.id.text_content).getText().toString()));
        return activity;
    }

    @Test
    public void serviceSettingsShowEachServiceAndTheAssistantSwitchSpringsBackWhenRefused() {
        login("1");
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_service);
        assertEquals(ServiceSettingActivity.class.getName(), opened(home));

        Activity settings = serviceSetting();
        View root = root(settings);
        assertEquals("未开启", text(root, R.id.view_phone, R.id.text_content).getText().toString());
        Switch assistant = (Switch) settings.findViewById(R.id.switch_zhoushou);
        assertFalse(assistant.isChecked());
        // Turning the switch on is expected to set the type 4 option's closestatus to 2, and the
        // switch stays checked.
        assistant.performClick();
        waitUntil(() -> option("1", "4").get("closestatus").getAsInt() == 2);
        assertTrue(assistant.isChecked());
        // the screen's own user refresh must land before the user changes
        waitUntil(() -> server.quiet(100));
        // The server refuses user 3. After the refusal toast the switch must spring back to
        // unchecked.
        login("3");
        Activity uncertified = TestApp.start(ServiceSettingActivity.class);
        Switch refused = (Switch) uncertified.findViewById(R.id.switch_zhoushou);
        refused.performClick();
        waitForToast("认证通过后才能开启服务");
        assertFalse(refused.isChecked());
    }

    @Test
    public void consultSettingsLoadEditSubmitOnceADayAndSwitchOff() {
        login("1");
        Activity settings = serviceSetting();
        click(settings, R.id.view_img);
        Intent intent = started(settings);
        assertEquals(ConsultSettingActivity.class.getName(), intent.getComponent().getClassName());
        // User 1's picture-consult option is open, so the settings screen passes status 2 to the
        // consult screen.
        assertEquals(2, intent.getIntExtra("status", 0));

        Activity consult = TestApp.start(ConsultSettingActivity.class, intent).get();
        TextView note = (TextView) consult.findViewById(R.id.edit_note);
        // The fields fill in only after the option loads. The fee fields show the stored amounts
        // with one decimal place.
        waitUntil(() -> note.getText().length() > 0);
        assertEquals("妇科常见病图文咨询，24小时内回复。", note.getText().toString());
        assertEquals("25.0", ((TextView) consult.findViewById(R.id.edit_ptsy)).getText().toString());
        assertEquals("75.0", ((TextView) consult.findViewById(R.id.edit_yssy)).getText().toString());
        assertTrue(((CheckBox) consult.findViewById(R.id.rb_doctor)).isChecked());
        note.setText("只接受患者的图文咨询");
        ((TextView) consult.findViewById(R.id.edit_pm)).setText("50");
        // Tapping the doctor row unticks its box, which is expected to save serviceuser as 1
        // together with the new note and patient fee.
        click(consult, R.id.rl_doctor);
        consult.findViewById(R.id.view_ago).findViewById(R.id.text_submit).performClick();
        waitUntil(consult::isFinishing);
        JsonObject stored = option("1", "1");
        assertEquals("只接受患者的图文咨询", Store.text(stored, "intro"));
        assertEquals(50, stored.get("patientmoney").getAsInt());
        assertEquals(1, stored.get("serviceuser").getAsInt());

        // Opening the screen again with the same intent shows the saved note, and a second submit
        // on the same day is refused with a toast.
        Activity again = TestApp.start(ConsultSettingActivity.class, intent).get();
        TextView shown = (TextView) again.findViewById(R.id.edit_note);
        waitUntil(() -> "只接受患者的图文咨询".equals(shown.getText().toString()));
        again.findViewById(R.id.view_ago).findViewById(R.id.text_submit).performClick();
        waitForToast("每天只能设置一次");
        again.findViewById(R.id.switchs).performClick();
        waitUntil(() -> again.findViewById(R.id.view_ago).getVisibility() == View.GONE);
        // stored is the row object fetched before the switch, so this check relies on the store
        // changing that object in place when the service is turned off (closestatus 1).
        assertEquals(1, stored.get("closestatus").getAsInt());
    }

    @Test
    public void aServiceOpenedForTheFirstTimeServesBothUntilOneIsUnticked() {
        // User 4 has not opened this service yet. Waiting for a quiet server lets the settings
        // screen finish loading before its row is tapped.
        login("4");
        Activity settings = TestApp.start(ServiceSettingActivity.class);
        waitUntil(() -> server.quiet(100));
        click(settings, R.id.view_img);
        Activity consult = TestApp.start(ConsultSettingActivity.class, started(settings)).get();
        consult.findViewById(R.id.switchs).performClick();
        waitUntil(() -> consult.findViewById(R.id.view_ago).getVisibility() == View.VISIBLE);
        // On first opening, both audience boxes start ticked. Unticking the patient row leaves
        // serviceuser 2.
        assertTrue(((CheckBox) consult.findViewById(R.id.rb_patient)).isChecked());
        assertTrue(((CheckBox) consult.findViewById(R.id.rb_doctor)).isChecked());
        click(consult, R.id.rl_patient);
        consult.findViewById(R.id.view_ago).findViewById(R.id.text_submit).performClick();
        waitUntil(consult::isFinishing);
        assertEquals(2, option("4", "1").get("serviceuser").getAsInt());
    }

    @Test
    public void videoConsultSwitchedOnHidesTheDoctorFeeAndARefusedSaveClosesTheLoadingView() {
        // The new doctor's store row is set to provestate 3, so switching video consult on goes
        // through. The lock is held as for every other direct store edit.
        UserInfo me = TestApp.newDoctor(server);
        JsonObject row = server.store.find("users", "userid", String.valueOf(me.getUserid()));
        synchronized (server.store) {
            row.addProperty("provestate", 3);
        }
        // Type 3 is video consult. With status 1, view_ago appears only after the switch is turned
        // on.
        Intent intent = new Intent().putExtra("type", 3).putExtra("status", 1);
        Activity consult = TestApp.start(ConsultSettingActivity.class, intent).get();
        consult.findViewById(R.id.switchs).performClick();
        waitUntil(() -> consult.findViewById(R.id.view_ago).getVisibility() == View.VISIBLE && server.quiet(100));
        // For video consult the doctor audience row is hidden.
        assertEquals(View.GONE, consult.findViewById(R.id.rl_doctor).getVisibility());
        synchronized (server.store) {
            // With provestate back at 1 the server refuses the save, and the loading dialog must
            // be dismissed after the refusal toast.
            row.addProperty("provestate", 1);
        }
        consult.findViewById(R.id.view_ago).findViewById(R.id.text_submit).performClick();
        waitForToast("认证通过后才能开启服务");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weeklyScheduleIsSavedAsSent() {
        login("2");
        Activity settings = TestApp.start(ServiceSettingActivity.class);
        // Waits until the settings screen's refresh has filled in the cached user's userjson,
        // which the schedule is built from.
        waitUntil(() -> MyApplication.getUserInfo().getUserjson() != null);
        click(settings, R.id.view_czsz);
        Intent intent = started(settings);
        assertEquals(MyCzszActivity.class.getName(), intent.getComponent().getClassName());

        Activity schedule = TestApp.start(MyCzszActivity.class, intent).get();
        ListView list = (ListView) schedule.findViewById(R.id.list_comm);
        // One row per weekday. Row 0 is Monday and is saved as element 0 of userjson.data.
        assertEquals(7, list.getAdapter().getCount());
        View monday = row(list, 0);
        ((TextView) monday.findViewById(R.id.edit_num)).setText("12");
        ((RadioButton) monday.findViewById(R.id.radio_btn2)).setChecked(true);
        click(schedule, R.id.tv_create);
        waitUntil(schedule::isFinishing);
        JsonObject day = server.store.find("users", "userid", "2").getAsJsonObject("userjson")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("12", Store.text(day, "num"));
        assertEquals("2", Store.text(day, "status"));
    }

    @Test
    public void aRecycledScheduleRowWritesOnlyIntoItsNewDay() {
        // Two days with the same number but different statuses, so a write into the wrong day
        // shows up as a changed status.
        List<UserInfo.UserjsonBean.DataBean> days = new ArrayList<>();
        for (String status : new String[]{"1", "2"}) {
            UserInfo.UserjsonBean.DataBean day = new UserInfo.UserjsonBean.DataBean();
            day.setNum("5");
            day.setStatus(status);
            days.add(day);
        }
        Activity activity = TestApp.start(HomeActivity.class);
        MyCzszListAdapter adapter = new MyCzszListAdapter(activity, days);
        // The row built for day 0 is reused for day 1, as a ListView reuses rows. Binding it to
        // day 1 must not push day 1's radio state into day 0.
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        assertEquals("1", days.get(0).getStatus());
        assertEquals("2", days.get(1).getStatus());
    }
}
