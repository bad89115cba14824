/*
 * Robolectric tests drive the doctor app's settings-related screens against an in-process backend
 * server, then check both the UI and the rows written to the server's store. Each test creates a
 * doctor through TestApp and starts activities. It types into compound views, each addressed by a
 * container id and a child id. openFromSettings follows the real navigation: it clicks a row on a
 * fresh settings screen and starts whatever activity that click asked for. typeSmsCode requests a
 * code, reads it back from the store's sms rows and types it in. waitUntil and waitForToast bridge
 * the asynchronous server replies.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.answer;
import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.text;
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
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.AboutActivity;
import com.melbelio.doctor.activity.ForgetPasswordActivity;
import com.melbelio.doctor.activity.HelpActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.SmrzActivity;
import com.melbelio.doctor.activity.SystemSettingActivity;
import com.melbelio.doctor.activity.UserAgreementActivity;
import com.melbelio.doctor.activity.VerifyPhoneActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {
    /**
     * Set fresh for every test in setUp; its store is queried directly to prove what the app
     * actually persisted.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** Asks the stand-in for an SMS code for the phone typed in the screen and types it in. */
    private void typeSmsCode(Activity activity) {
        // The phone is read before the request because the sms rows are filtered by exactly this
        // text.
        String phone = text(root(activity), R.id.view_phone, R.id.edit_content).getText().toString();
        text(root(activity), R.id.view_phone, R.id.text_code).performClick();
        // The code button disables itself once a request goes out, so this shows the click was not
        // refused locally.
        assertFalse(text(root(activity), R.id.view_phone, R.id.text_code).isEnabled());
        waitForToast("验证码已发送请注意查收");
        // The last matching row is used, so when one test requests codes for the same phone more
        // than once, the newest code is entered; with no matching row, the index would be -1 and
        // the get would throw.
        JsonArray sent = server.store.where("sms", "phone", phone);
        type(root(activity), R.id.view_code, R.id.edit_content, Store.text(sent.get(sent.size() - 1).getAsJsonObject(), "code"));
    }

    /**
     * Starts SystemSettingActivity, clicks the given row, and resolves the started intent's class
     * name to an Activity subclass. It then launches that class with the same intent, so extras
     * set by the settings screen reach the opened page, and returns the running activity. An
     * unknown class name is rethrown unchecked.
     */
    private Activity openFromSettings(int rowId) {
        Activity settings = TestApp.start(SystemSettingActivity.class);
        click(settings, rowId);
        Intent intent = started(settings);
        try {
            return TestApp.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void realNameAndBankAreSubmittedAndThenShownReadOnly() {
        UserInfo me = TestApp.newDoctor(server);
        Activity smrz = TestApp.start(SmrzActivity.class);
        assertEquals("新医生", text(root(smrz), R.id.view_name, R.id.edit_right).getText().toString());
        // With every field empty, the first validation message appears synchronously, so the
        // latest toast is read without waiting.
        click(smrz, R.id.text_submit);
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        type(root(smrz), R.id.view_sfz, R.id.edit_right, "110101199001011234");
        type(root(smrz), R.id.view_yhk, R.id.edit_right, "6222020200001234567");
        type(root(smrz), R.id.view_khh, R.id.edit_right, "工商银行市分行");
        click(smrz, R.id.text_submit);
        // The success toast only comes after the server answers, and the screen finishes itself
        // then.
        waitForToast("提交成功");
        assertTrue(smrz.isFinishing());
        // Bank rows key doctorId as a string, hence the String.valueOf on the numeric user id.
        JsonObject bank = server.store.find("banks", "doctorId", String.valueOf(me.getUserid()));
        assertEquals("6222020200001234567", Store.text(bank, "bankNo"));

        Activity again = TestApp.start(SmrzActivity.class);
        // A reopened screen loads the saved record and hides the submit button; fields are read
        // only after that.
        waitUntil(() -> again.findViewById(R.id.text_submit).getVisibility() == View.GONE);
        TextView idCard = text(root(again), R.id.view_sfz, R.id.edit_right);
        assertEquals("110101199001011234", idCard.getText().toString());
        assertFalse(idCard.isEnabled());
    }

    @Test
    public void realNameSubmittedAsTheUserLeavesIsStored() {
        UserInfo me = TestApp.newDoctor(server);
        // Built through Robolectric directly so the test holds the controller needed to destroy
        // the activity.
        ActivityController<SmrzActivity> smrz = Robolectric.buildActivity(SmrzActivity.class).setup();
        type(root(smrz.get()), R.id.view_sfz, R.id.edit_right, "110101199001011234");
        type(root(smrz.get()), R.id.view_yhk, R.id.edit_right, "6222020200001234567");
        type(root(smrz.get()), R.id.view_khh, R.id.edit_right, "工商银行市分行");
        click(smrz.get(), R.id.text_submit);
        // The screen is torn down right after submitting, before any reply can arrive.
        smrz.pause().stop().destroy();
        // Passing requires the bank row to be stored even though its activity is gone;
        // server.quiet(100) must also hold before the test ends.
        waitUntil(() -> server.store.find("banks", "doctorId", String.valueOf(me.getUserid())) != null && server.quiet(100));
    }

    @Test
    public void changePasswordOpensTheChangeModeAndStoresTheNewPassword() {
        UserInfo me = TestApp.newDoctor(server);
        Activity change = openFromSettings(R.id.tv_modify_password);
        // The settings row reuses ForgetPasswordActivity, and the title checked next is what shows
        // the change mode was chosen.
        assertEquals(ForgetPasswordActivity.class, change.getClass());
        assertEquals("修改密码", text(root(change), R.id.view_title, R.id.text_title).getText().toString());
        typeSmsCode(change);
        type(root(change), R.id.view_password, R.id.edit_content, "newpass2");
        click(change, R.id.text_complete);
        waitUntil(change::isFinishing);
        // The users row found by the doctor's phone must now hold the newly typed password.
        assertEquals("newpass2", Store.text(server.store.find("users", "phone", me.getPhone()), "password"));
    }

    @Test
    public void changePhoneRefusesAWrongCodeAndATakenNumberThenBindsTheNewOne() {
        UserInfo me = TestApp.newDoctor(server);
        Activity verify = openFromSettings(R.id.tv_modify_phone);
        assertEquals(VerifyPhoneActivity.class, verify.getClass());
        type(root(verify), R.id.view_phone, R.id.edit_content, me.getPhone());
        typeSmsCode(verify);
        String code = text(root(verify), R.id.view_code, R.id.edit_content).getText().toString();
        // Picks a wrong code that always differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(root(verify), R.id.view_code, R.id.edit_content, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.text_complete);
        // A wrong code yields this toast at once, and neither a popup nor a next activity may
        // appear.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(verify).getNextStartedActivity());

        type(root(verify), R.id.view_code, R.id.edit_content, code);
        click(verify, R.id.text_complete);
        // Keeps everything after the first three characters and puts 138 in front, giving a number
        // the store does not yet hold for this doctor.
        String newPhone = "138" + me.getPhone().substring(3);
        // The block works on the screen that the verification step opened for entering the new
        // number.
        answer(verify, bind -> {
            // This number is expected to be bound already to another account, so completing with
            // it must be refused with the toast below.
            type(root(bind), R.id.view_phone, R.id.edit_content, "13900000001");
            typeSmsCode(bind);
            click(bind, R.id.text_complete);
            waitForToast("该手机号已被其他账号绑定");
            type(root(bind), R.id.view_phone, R.id.edit_content, newPhone);
            typeSmsCode(bind);
            // The phone field is changed after the code was requested; the wait below still
            // expects a user with newPhone. That means the binding keeps the number the code was
            // sent to.
            type(root(bind), R.id.view_phone, R.id.edit_content, "13900000009");
            click(bind, R.id.text_complete);
            waitUntil(() -> server.store.find("users", "phone", newPhone) != null);
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            // Advances the main looper by one second so work posted after the popup appears has
            // run before the result code is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1010, shadowOf(bind).getResultCode());
        });
        assertTrue(verify.isFinishing());
        // The same userid now owns newPhone, so the existing account was rebound rather than a new
        // one created.
        assertEquals(me.getUserid(), server.store.find("users", "phone", newPhone).get("userid").getAsInt());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndStoredOtherwise() {
        UserInfo me = TestApp.newDoctor(server);
        Activity help = openFromSettings(R.id.tv_feedback);
        assertEquals(HelpActivity.class, help.getClass());
        click(help, R.id.text_submit);
        // Empty feedback is not blocked locally: the server's missing-parameter message for
        // content comes back as the toast.
        waitForToast("缺少参数content");
        ((TextView) help.findViewById(R.id.edit_content)).setText("希望增加夜间模式");
        click(help, R.id.text_submit);
        waitUntil(help::isFinishing);
        JsonObject feedback = server.store.find("feedback", "userid", String.valueOf(me.getUserid()));
        assertEquals("希望增加夜间模式", Store.text(feedback, "content"));
        // The app version is sent along with the text; the about screen shows the same value with
        // a v prefix.
        assertEquals("1.0", Store.text(feedback, "version"));
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreementRowOpensTheAgreement() {
        Activity about = openFromSettings(R.id.tv_about);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // openFromSettings starts a fresh settings screen, so the agreement row is clicked there
        // rather than on the about page.
        assertEquals(UserAgreementActivity.class, openFromSettings(R.id.tv_agreement).getClass());
    }

    @Test
    public void logoutClearsTheLoginAndTheMePageShowsTheLoginEntry() {
        TestApp.newDoctor(server);
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        // The reference is kept so the test can check that this same view updates after logout
        // without reopening the tab.
        TextView name = (TextView) home.findViewById(R.id.tv_name);
        assertEquals("新医生", name.getText().toString());
        Activity settings = TestApp.start(SystemSettingActivity.class);
        click(settings, R.id.text_logout);
        assertTrue(settings.isFinishing());
        assertFalse(SharedPreferencesData.isLogin(MyApplication.getContext()));
        assertEquals(0, MyApplication.getUserInfo().getUserid());
        // The home page stays alive while settings logs out, and the existing name view switches
        // to the login entry.
        assertEquals("登录/注册", name.getText().toString());
    }
}
