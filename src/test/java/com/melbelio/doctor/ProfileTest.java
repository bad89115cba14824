/*
 * Drives the doctor's me page, profile editor and certification screens in Robolectric against the
 * test backend, then checks what the backend store and the app's cached user hold. Each test gets
 * the shared server from TestApp in setUp and creates a doctor account with TestApp.newDoctor
 * where it needs one. Each next screen is started from the intent the previous screen sent, and
 * child screens are answered through TestApp.answer. Picture uploads finish on a thread named
 * HttpUtils, so the tests wait for that thread to end and then drain the main looper before
 * asserting.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.answer;
import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.text;
import static com.melbelio.doctor.TestApp.type;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.MyProfileActivity;
import com.melbelio.doctor.activity.SmrzActivity;
import com.melbelio.doctor.activity.SystemSettingActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The shared test backend. Its store holds the rows the screens read and write, and request
     * paths added to its failing set are answered as failures.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /**
     * Taps the row as a ListView item click. getChildAt counts only child views that have been
     * laid out, so position must be a row currently shown. The picture selector is only ever given
     * position 0, its single row.
     */
    private static void pick(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Reads the backend's own row for the user, found by the numeric id turned to text, so
     * assertions see what the server saved rather than the app's copy.
     */
    private JsonObject stored(UserInfo user) {
        return server.store.find("users", "userid", String.valueOf(user.getUserid()));
    }

    @Test
    public void mePageRowsNeedALoginAndOpenTheAccountScreens() {
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_profile);
        // No one is logged in yet, so the profile row leads to the login screen instead.
        assertEquals(LoginActivity.class.getName(), opened(home));

        // newDoctor creates the account, and the me page is started again before the name and
        // state rows are read.
        UserInfo me = TestApp.newDoctor(server);
        home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        assertEquals("新医生", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未认证", ((TextView) home.findViewById(R.id.tv_state)).getText().toString());
        click(home, R.id.tv_me_profile);
        Intent profile = started(home);
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the logged-in user as the serializable extra named user.
        assertEquals(me.getUserid(), ((UserInfo) profile.getSerializableExtra("user")).getUserid());
        click(home, R.id.tv_me_smrz);
        assertEquals(SmrzActivity.class.getName(), opened(home));
        click(home, R.id.tv_me_setting);
        assertEquals(SystemSettingActivity.class.getName(), opened(home));
    }

    @Test
    public void profileEditsAreSavedAndTheMePageShowsTheNewName() {
        UserInfo me = TestApp.newDoctor(server);
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_profile);
        // Started from the intent the me page sent, so the profile screen gets the same user
        // extra.
        Activity profile = TestApp.start(MyProfileActivity.class, started(home)).get();
        type(root(profile), R.id.view_name, R.id.edit_right, "赵敏");
        profile.findViewById(R.id.view_sex).performClick();
        // The sex row opens a popup window rather than a screen. The female choice in it is later
        // stored as sex 2.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_female).performClick();
        text(root(profile), R.id.view_goodat, R.id.edit_right).performClick();
        // Ticks rows 0 and 2 of the specialty picker and confirms. The two names are saved joined
        // by a comma, as asserted below.
        answer(profile, good -> {
            ListView list = (ListView) good.findViewById(R.id.choice_list);
            list.getChildAt(0).performClick();
            list.getChildAt(2).performClick();
            click(good, R.id.text_custom);
        });
        text(root(profile), R.id.view_introduction, R.id.edit_right).performClick();
        answer(profile, edit -> {
            ((TextView) edit.findViewById(R.id.edit_content)).setText("擅长妇科微创手术。");
            click(edit, R.id.text_custom);
        });
        click(profile, R.id.text_custom);
        // The screen finishing marks the end of the save, so the store is read only after it.
        waitUntil(profile::isFinishing);

        JsonObject user = stored(me);
        assertEquals("赵敏", Store.text(user, "name"));
        assertEquals("2", Store.text(user, "sex"));
        assertEquals("妇科肿瘤,乳腺疾病", Store.text(user, "specialty"));
        assertEquals("擅长妇科微创手术。", Store.text(user, "introduction"));
        // The app's cached user and the me page, which is still open from before, must both show
        // the new name without being restarted.
        assertEquals("赵敏", MyApplication.getUserInfo().getName());
        assertEquals("赵敏", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Picks the one picture in the pictures folder through the image selector and waits for its upload. */
    private void upload(Activity certification, View hint) {
        hint.performClick();
        answer(certification, selector -> {
            pick(selector, android.R.id.list, 0);
            click(selector, android.R.id.button1);
        });
        // Once no thread named HttpUtils is alive, the upload's result has been posted, and idling
        // the main looper then runs it.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Native graphics make Bitmap.compress write a real PNG file, which the image selector can
     * list and the upload can send.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void certificationUploadsThePicturesAndPutsTheDoctorUnderReview() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Puts a single 40 by 30 picture in the public pictures folder, so the selector's list has
        // exactly one row, at position 0.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfo me = TestApp.newDoctor(server);
        Activity profile = TestApp.start(MyProfileActivity.class, new Intent().putExtra("user", me)).get();
        profile.findViewById(R.id.view_certification).performClick();
        Intent intent = started(profile);
        assertEquals(CertificationActivity.class.getName(), intent.getComponent().getClassName());
        Activity certification = TestApp.start(CertificationActivity.class, intent).get();
        // A submit that fails a check shows a toast for the first missing field, so the fields are
        // filled one at a time: area first, then photo.
        click(certification, R.id.text_submit);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());

        certification.findViewById(R.id.view_area).performClick();
        answer(certification, area -> {
            // Row 1 of the first list and row 2 of the second are expected to store province 2 and
            // region 203, shown as the region name asserted below.
            pick(area, R.id.list1, 1);
            pick(area, R.id.list2, 2);
        });
        // Each pair is a row id and the list position to pick in the screen that row opens:
        // department 1, position 0, working time 3.
        int[][] choices = {{R.id.view_department, 1}, {R.id.view_position, 0}, {R.id.view_work, 3}};
        for (int[] choice : choices) {
            certification.findViewById(choice[0]).performClick();
            answer(certification, list -> pick(list, R.id.choice_list, choice[1]));
        }
        type(root(certification), R.id.view_hospital, R.id.edit_right, "市妇幼保健院");
        click(certification, R.id.text_submit);
        assertEquals("请上传您的真实照片", ShadowToast.getTextOfLatestToast());
        // With the image save path failing, the upload shows the failure toast and no photo is
        // kept, so the next submit still asks for one.
        server.failing.add("image/api/saveImage.do");
        upload(certification, text(root(certification), R.id.view_photo, R.id.text_right));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        click(certification, R.id.text_submit);
        assertEquals("请上传您的真实照片", ShadowToast.getTextOfLatestToast());
        server.failing.clear();
        // With the failure cleared, the photo is uploaded again, this time by tapping the row's
        // image view.
        upload(certification, root(certification).findViewById(R.id.view_photo).findViewById(R.id.img_content));
        upload(certification, text(root(certification), R.id.view_certificate, R.id.text_right));
        click(certification, R.id.text_submit);
        // Success shows as the cached user's provestate turning to 2. The extra second of looper
        // time lets the screens' delayed work run before the checks.
        waitUntil(() -> MyApplication.getUserInfo().getProvestate() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JsonObject user = stored(me);
        assertEquals("天津市河西区", MyApplication.getUserInfo().getRegion());
        assertEquals("2", Store.text(user, "province"));
        assertEquals("203", Store.text(user, "regionid"));
        assertEquals("产科", Store.text(user, "departmentid"));
        assertEquals("主任医师", Store.text(user, "appellationid"));
        assertEquals("20年以上", Store.text(user, "workingtime"));
        assertEquals("市妇幼保健院", Store.text(user, "hospital"));
        JsonObject certificate = server.store.find("images", "imageid", Store.text(user, "certificateid"));
        // The certificate URL stored for the user must serve exactly the bytes the images table
        // holds in Base64.
        try (InputStream served = new URL(Store.text(user, "certificate")).openStream()) {
            assertArrayEquals(Base64.getDecoder().decode(Store.text(certificate, "data")), served.readAllBytes());
        }
        assertEquals(2, MyApplication.getUserInfo().getProvestate());
        // The profile screen, left open behind certification, must now show the under-review text
        // on its certification row.
        assertEquals(profile.getString(R.string.certifieding),
                text(root(profile), R.id.view_certification, R.id.edit_right).getText().toString());
        assertTrue(certification.isFinishing());
    }
}
