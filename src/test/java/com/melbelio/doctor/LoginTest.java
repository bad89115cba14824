/*
 * Robolectric tests of the ways a doctor logs in: SMS code from the 我的 page, SMS input checks,
 * password login, password reset and WeChat sign-in, plus the user agreement link. Each test
 * starts its activity through TestApp, fills the compound input views with type, taps, then waits
 * for a toast or for the activity to finish, since backend requests complete asynchronously.
 * lastCode reads back the code the server recorded for a number, and loggedIn reads the login flag
 * the app keeps in shared preferences.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.root;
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.melbelio.doctor.activity.ForgetPasswordActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.PasswordLoginActivity;
import com.melbelio.doctor.activity.UserAgreementActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /**
     * Takes the last of the sms rows stored for the phone, so after several sends it returns the
     * latest code.
     */
    private String lastCode(String phone) {
        JsonArray sent = server.store.where("sms", "phone", phone);
        return Store.text(sent.get(sent.size() - 1).getAsJsonObject(), "code");
    }

    private boolean loggedIn() {
        return SharedPreferencesData.isLogin(MyApplication.getContext());
    }

    @Test
    public void smsLoginFromTheMePageCachesTheUserAndShowsTheName() {
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        TextView name = (TextView) home.findViewById(R.id.tv_name);
        // Before login the header shows the placeholder, and tapping it leads to LoginActivity.
        assertEquals("登录/注册", name.getText().toString());
        click(home, R.id.ll_me_header);
        Intent intent = started(home);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        Activity login = TestApp.start(LoginActivity.class, intent).get();
        type(root(login), R.id.view_phone, R.id.edit_content, "13911112222");
        text(root(login), R.id.view_phone, R.id.text_code).performClick();
        // text_code, inside the phone view, is the get-code button; the code goes out through the
        // server, so the toast must be waited for, and only then does the store hold the code.
        waitForToast("验证码已发送请注意查收");
        type(root(login), R.id.view_code, R.id.edit_content, lastCode("13911112222"));
        click(login, R.id.text_login);
        // A successful login finishes the activity.
        waitUntil(login::isFinishing);

        JsonObject stored = server.store.find("users", "phone", "13911112222");
        assertTrue(loggedIn());
        // The cached user is the row the server stored for this phone, and the 我的 page then shows
        // the phone as the name.
        assertEquals(stored.get("userid").getAsInt(), MyApplication.getUserInfo().getUserid());
        assertEquals("13911112222", name.getText().toString());
        // The chat login uses yzx_hx_ followed by the userid and completes asynchronously, hence
        // the wait.
        String chatUser = "yzx_hx_" + stored.get("userid").getAsInt();
        waitUntil(() -> chatUser.equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void smsLoginRefusesABadPhoneOrCodeAndLogsInTheNumberTheCodeWasSentTo() {
        Activity login = TestApp.start(LoginActivity.class);
        TextView getCode = text(root(login), R.id.view_phone, R.id.text_code);
        getCode.performClick();
        // These checks run before any request, so the toast is read straight away: first an empty
        // phone, then a seven-digit one.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(root(login), R.id.view_phone, R.id.edit_content, "1391111");
        getCode.performClick();
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());

        // Login with no code is refused the same way.
        click(login, R.id.text_login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(root(login), R.id.view_phone, R.id.edit_content, "13911113333");
        getCode.performClick();
        waitForToast("验证码已发送请注意查收");
        String code = lastCode("13911113333");
        // Types a code sure to differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(root(login), R.id.view_code, R.id.edit_content, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.text_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());

        // The phone field is changed after the code was sent, yet the login must be for
        // 13911113333, the number the code went to.
        type(root(login), R.id.view_code, R.id.edit_content, code);
        type(root(login), R.id.view_phone, R.id.edit_content, "13911114444");
        click(login, R.id.text_login);
        waitUntil(login::isFinishing);
        assertEquals("13911113333", MyApplication.getUserInfo().getPhone());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAcceptsTheRightOne() {
        Activity login = TestApp.start(LoginActivity.class);
        // text_custom on the SMS login screen leads to password login.
        click(login, R.id.text_custom);
        Intent intent = started(login);
        assertEquals(PasswordLoginActivity.class.getName(), intent.getComponent().getClassName());

        Activity password = TestApp.start(PasswordLoginActivity.class, intent).get();
        // On the password screen view_code holds the password.
        type(root(password), R.id.view_phone, R.id.edit_content, "13900000002");
        type(root(password), R.id.view_code, R.id.edit_content, "wrong");
        click(password, R.id.text_login);
        waitForToast("手机号或密码错误");
        assertFalse(loggedIn());

        type(root(password), R.id.view_code, R.id.edit_content, "123456");
        click(password, R.id.text_login);
        waitUntil(password::isFinishing);
        // Password login finishes with result code 1010 and caches the seeded user for that phone.
        assertEquals(1010, shadowOf(password).getResultCode());
        assertEquals("李静", MyApplication.getUserInfo().getName());
    }

    @Test
    public void forgottenPasswordIsReplacedAndThenLogsIn() {
        Activity password = TestApp.start(PasswordLoginActivity.class);
        click(password, R.id.text_forget);
        Intent intent = started(password);
        // The reset screen is opened with type "1".
        assertEquals("1", intent.getStringExtra("type"));

        Activity forget = TestApp.start(ForgetPasswordActivity.class, intent).get();
        type(root(forget), R.id.view_phone, R.id.edit_content, "13900000003");
        text(root(forget), R.id.view_phone, R.id.text_code).performClick();
        // The get-code button is disabled as soon as it is tapped.
        assertFalse(text(root(forget), R.id.view_phone, R.id.text_code).isEnabled());
        waitForToast("验证码已发送请注意查收");
        type(root(forget), R.id.view_code, R.id.edit_content, lastCode("13900000003"));
        // The phone is changed after the code was sent; the reset must go to 13900000003, so the
        // login below works with the new password while 13900000002 keeps 123456.
        type(root(forget), R.id.view_phone, R.id.edit_content, "13900000002");
        type(root(forget), R.id.view_password, R.id.edit_content, "newpass1");
        click(forget, R.id.text_complete);
        waitUntil(forget::isFinishing);

        Activity again = TestApp.start(PasswordLoginActivity.class);
        type(root(again), R.id.view_phone, R.id.edit_content, "13900000003");
        type(root(again), R.id.view_code, R.id.edit_content, "newpass1");
        click(again, R.id.text_login);
        waitUntil(again::isFinishing);
        assertEquals("王磊", MyApplication.getUserInfo().getName());
        assertEquals("123456", Store.text(server.store.find("users", "phone", "13900000002"), "password"));
    }

    @Test
    public void wechatSignInLogsInThroughTheOpenid() throws IOException {
        Activity login = TestApp.start(LoginActivity.class);
        // WeChat sign-in finishes the login screen and logs in the user stored under the openid
        // wx_openid_1001.
        click(login, R.id.ll_wechat);
        waitUntil(login::isFinishing);

        JsonObject stored = server.store.find("users", "openid", "wx_openid_1001");
        assertEquals("微信医生", Store.text(stored, "name"));
        assertEquals(stored.get("userid").getAsInt(), MyApplication.getUserInfo().getUserid());
        assertTrue(loggedIn());
        // The cached photo URL must be fetchable and return a non-empty body.
        try (InputStream photo = new URL(MyApplication.getUserInfo().getPhoto()).openStream()) {
            assertTrue(photo.readAllBytes().length > 0);
        }
    }

    @Test
    public void theLoginHintLinkOpensTheUserAgreement() {
        Activity login = TestApp.start(LoginActivity.class);
        TextView hint = (TextView) login.findViewById(R.id.text_hint);
        Spanned text = (Spanned) hint.getText();
        // The first clickable span in the hint text is the agreement link; calling onClick on it
        // acts as a tap.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(hint);
        Intent intent = started(login);
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals("用户协议", text(root(agreement), R.id.view_title, R.id.text_title).getText().toString());
    }
}
