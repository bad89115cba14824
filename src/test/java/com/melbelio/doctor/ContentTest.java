/*
 * Robolectric tests drive the app's publishing, detail, comment, sharing and personal-page screens
 * against the BackendServer that TestApp provides, then check both the UI and the rows the
 * server's Store holds. Each test starts screens through TestApp helpers and acts on views,
 * popups, the WebView client and its JavaScript bridge. Server answers arrive asynchronously, so
 * checks go through waitUntil or waitForToast. server.failing holds API paths that fail until
 * removed, so a failure-then-retry flow is tested by adding a path, acting, removing it and acting
 * again.
 */
package com.melbelio.doctor;

import static com.melbelio.doctor.TestApp.answer;
import static com.melbelio.doctor.TestApp.click;
import static com.melbelio.doctor.TestApp.opened;
import static com.melbelio.doctor.TestApp.root;
import static com.melbelio.doctor.TestApp.row;
import static com.melbelio.doctor.TestApp.started;
import static com.melbelio.doctor.TestApp.type;
import static com.melbelio.doctor.TestApp.waitForToast;
import static com.melbelio.doctor.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.HeSendActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.KnowledgeActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.MySendActivity;
import com.melbelio.doctor.activity.MycollectionActivity;
import com.melbelio.doctor.activity.MycollectionDoctorActivity;
import com.melbelio.doctor.activity.PhotoDetailViewpagerActivity;
import com.melbelio.doctor.activity.SendCasesActivity;
import com.melbelio.doctor.activity.SendSomeActivity;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.DetailEvent;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.fragment.CommonDetailFragment;
import com.melbelio.doctor.zoom.HackyViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.BackendServer;
import server.Store;

/**
 * Runs under Robolectric, so activities, popups, toasts, dialogs, the clipboard and external
 * storage are simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Base URL that the call helper prefixes to API paths and that expected share URLs are built
     * from.
     */
    static final String API = "http://203.0.113.10:8080/doctorsunflower/";
    /**
     * Fetched again before each test; tests read its store and add or remove paths in its failing
     * set.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Taken from TestApp before every test, so each test inspects the same server whose store
        // the app's requests change.
        server = TestApp.server();
    }

    /**
     * Returns the popup Robolectric recorded last for the application, so callers must use it
     * right after the action that shows it; an older popup is returned otherwise.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * A missing id makes findViewById return null, so performClick then throws a
     * NullPointerException and the test fails at this helper.
     */
    private static void clickInPopup(int viewId) {
        popup().getContentView().findViewById(viewId).performClick();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass; the text is copied into a
     * String for comparisons.
     */
    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The page that the screen's WebView shows, as the stand-in serves it. */
    private static String page(Activity activity) throws IOException {
        // The Robolectric shadow records the last URL given to the WebView; the helper fetches
        // that URL again over HTTP so the test can search the HTML the server produces.
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The whole body is read and decoded as UTF-8 so Chinese text can be matched;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Collects group 1 of every match in page order, turning each &amp; back into &, so links
     * taken from HTML can be handed to the WebViewClient or compared with intent extras; the regex
     * must contain a capturing group or group(1) throws.
     */
    private static List<String> matches(String regex, String text) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1).replace("&amp;", "&"));
        }
        return found;
    }

    /** The last share that went to WeChat through the share stand-in. */
    private static Platform.ShareParams sharedOnWechat() {
        return ShareSDK.getPlatform(Wechat.NAME).getLastShare();
    }

    /**
     * Creates a doctor, sets provestate to 3 and logs him in; the tests show that in this state
     * the publish menu and the comment box let the user through instead of showing the
     * certification prompt.
     */
    private UserInfo certifiedDoctor() {
        UserInfo me = TestApp.newDoctor(server);
        me.setProvestate(3);
        return TestApp.loginAs(me);
    }

    /** A doctor of the stand-in, as the app caches him after a login. */
    private UserInfo user(int id) {
        // Gson maps the users row straight onto UserInfo, so the row's property names must match
        // UserInfo's fields for the values to arrive.
        return new Gson().fromJson(storedRow("users", "userid", id), UserInfo.class);
    }

    private JsonObject storedRow(String table, String idField, int id) {
        // Store lookups take the key as text, so the numeric id is converted first.
        return server.store.find(table, idField, String.valueOf(id));
    }

    private static Intent detail(int id, int type) {
        // In these tests type 1 pairs with rows of the diseases table and type 2 with rows of
        // saids, as the stored praise, collection and share URL checks show.
        return new Intent().putExtra("id", id).putExtra("type", type);
    }

    /** Puts one picture in the device's pictures folder, where the image selector finds it. */
    private static void pictureOnDevice() throws IOException {
        // mkdirs creates the folder in Robolectric's simulated storage if it is missing; the fixed
        // name means repeated calls overwrite one file instead of adding pictures.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "case.png"))) {
            // A real PNG of 40 by 30 pixels gives the selector and the upload a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Adds the first picture of the pictures folder through the grid's add cell and the image selector. */
    private static void addPicture(Activity editor) {
        AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.noScrollgridview);
        // The add cell is the grid's last item: with no pictures the adapter holds one cell, so
        // add is 0; after one picture the count is 2, as the case test asserts.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        // The callback acts on the screen the click opened: it picks the first row of that
        // screen's list and confirms with button1.
        answer(editor, selector -> {
            ListView list = (ListView) selector.findViewById(android.R.id.list);
            list.performItemClick(list.getChildAt(0), 0, 0);
            click(selector, android.R.id.button1);
        });
    }

    /** The picture's upload fails once: the editor says so and stops waiting; sent again, the item goes out. */
    private void sendAfterAFailedUpload(Activity editor) {
        // The upload path is made to fail before the first send, so the editor must show the error
        // toast and dismiss its dialog; the path is removed before the second send, which then
        // uploads and lets the editor close.
        server.failing.add("image/api/saveImage.do");
        click(editor, R.id.text_custom);
        waitForToast("图片上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.failing.remove("image/api/saveImage.do");
        click(editor, R.id.text_custom);
        // Callers read the editor's result code only after this wait, since it is set when the
        // editor finishes.
        waitUntil(editor::isFinishing);
    }

    /** A published item's one picture is the image that was uploaded for it. */
    private void assertUploaded(JsonArray images) {
        assertEquals(1, images.size());
        // The greedy pattern drops everything up to the last imageid=, so an entry ending in
        // imageid=7 yields 7, which must exist in the images table.
        String id = images.get(0).getAsString().replaceAll(".*imageid=", "");
        assertNotNull(server.store.find("images", "imageid", id));
    }

    @Test
    public void publishMenuOpensTheEditorsAndAsksUncertifiedDoctorsToCertify() {
        // A fresh doctor without provestate 3 picks the cases row; a second popup with the
        // certification prompt replaces the menu, and its confirm button opens
        // CertificationActivity.
        UserInfo me = TestApp.newDoctor(server);
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_publish);
        PopupWindow menu = popup();
        clickInPopup(R.id.row_cases);
        // Reference inequality proves a new popup was shown rather than the menu itself.
        assertTrue(popup() != menu);
        assertEquals("登录并实名认证的用户才可以发布病例", ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText().toString());
        clickInPopup(R.id.tv_queren);
        assertEquals(CertificationActivity.class.getName(), opened(home));

        me.setProvestate(3);
        TestApp.loginAs(me);
        // The two arrays are parallel: the row at index i must open the screen at index i, and the
        // menu is opened anew on each pass.
        int[] rows = {R.id.row_cases, R.id.row_some, R.id.row_knowledge};
        Class<?>[] screens = {SendCasesActivity.class, SendSomeActivity.class, KnowledgeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(home, R.id.tv_publish);
            clickInPopup(rows[i]);
            assertEquals(screens[i].getName(), opened(home));
        }
    }

    @Test
    public void aCaseIsRefusedWithoutItsTextsAndPublishedWithItsPictures() throws IOException {
        UserInfo me = certifiedDoctor();
        pictureOnDevice();
        Activity cases = TestApp.start(SendCasesActivity.class);
        View root = root(cases);
        // The first send with nothing filled in is refused with the title toast; after title,
        // history, report and treatment are typed, the next refusal asks for the discussion, so
        // the fields are checked in form order.
        click(cases, R.id.text_custom);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        // Each labelled row reuses the inner id edit_content, so type finds the field inside the
        // given row view before typing into it.
        type(root, R.id.view_cases_title, R.id.edit_content, "子宫肌瘤剔除术后妊娠一例");
        type(root, R.id.view_disease, R.id.edit_content, "肌瘤剔除术后2年，孕32周。");
        type(root, R.id.view_report, R.id.edit_content, "超声：宫内单活胎。");
        type(root, R.id.view_treatment, R.id.edit_content, "择期剖宫产。");
        click(cases, R.id.text_custom);
        assertEquals("请填写随访讨论", ShadowToast.getTextOfLatestToast());
        type(root, R.id.view_discuss, R.id.edit_content, "术后恢复良好。");
        addPicture(cases);
        // Two grid cells mean one picture plus the add cell.
        assertEquals(2, ((AdapterView<?>) cases.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        sendAfterAFailedUpload(cases);

        // The case editor finishes with result code 10; the post editor below finishes with 11.
        assertEquals(10, shadowOf(cases).getResultCode());
        // The stored case is found by its title, then checked for owner, history, discussion and
        // its one uploaded picture.
        JsonObject stored = server.store.find("diseases", "title", "子宫肌瘤剔除术后妊娠一例");
        assertEquals(String.valueOf(me.getUserid()), Store.text(stored, "userid"));
        assertEquals("肌瘤剔除术后2年，孕32周。", Store.text(stored, "diseasehistory"));
        assertEquals("术后恢复良好。", Store.text(stored, "discuss"));
        assertUploaded(stored.getAsJsonArray("smallimage"));
    }

    @Test
    public void aPostIsPublishedWithItsTextAndPictures() throws IOException {
        UserInfo me = TestApp.newDoctor(server);
        pictureOnDevice();
        Activity some = TestApp.start(SendSomeActivity.class);
        // The send button is disabled until content has been entered.
        assertFalse(some.findViewById(R.id.text_custom).isEnabled());
        ((TextView) some.findViewById(R.id.edit_sendcontent)).setText("今天值夜班，接生了三个宝宝。");
        addPicture(some);
        sendAfterAFailedUpload(some);

        assertEquals(11, shadowOf(some).getResultCode());
        // The post is found by its content and must carry the author's id and one uploaded image.
        JsonObject stored = server.store.find("saids", "content", "今天值夜班，接生了三个宝宝。");
        assertEquals(String.valueOf(me.getUserid()), Store.text(stored, "userid"));
        assertUploaded(stored.getAsJsonArray("image"));
    }

    @Test
    public void theDetailShowsTheItemsPageAndCountsAndTogglesThePraise() throws IOException {
        UserInfo me = TestApp.newDoctor(server);
        // start with an Intent returns an ActivityController, so get() yields the running
        // activity.
        Activity detail = TestApp.start(CommonDetailActivity.class, detail(2, 1)).get();
        assertEquals("病例详情", ((TextView) detail.findViewById(R.id.view_title).findViewById(R.id.text_title)).getText().toString());
        // item is the live row in the store, so later reads of it see the server's updates; reads
        // captures the count before serving the page raises it.
        JsonObject item = storedRow("diseases", "diseaseid", 2);
        String reads = Store.text(item, "readingnumber");
        // The screen shows the count as it was before this visit, while the stored row ends one
        // higher, as the next checks show.
        waitUntil(() -> reads.equals(text(detail, R.id.tv_readnum)));
        assertTrue(page(detail).contains("哺乳期乳腺脓肿一例"));
        assertEquals(Integer.parseInt(reads) + 1, item.get("readingnumber").getAsInt());

        // The on-screen praise count changes right after the click, before the server's row
        // follows, hence the direct assertion first and waitUntil for the row.
        int praises = item.get("praisenumber").getAsInt();
        assertEquals(String.valueOf(praises), text(detail, R.id.tv_praisenum));
        click(detail, R.id.img_praise);
        assertEquals(String.valueOf(praises + 1), text(detail, R.id.tv_praisenum));
        waitUntil(() -> item.get("praisenumber").getAsInt() == praises + 1);
        // Exactly one praise row for this user, type 1 and item 2 proves the first click created
        // one and only one.
        assertEquals(1, server.store.filter("praises", p -> Store.text(p, "userid").equals(String.valueOf(me.getUserid()))
                && "1".equals(Store.text(p, "type")) && "2".equals(Store.text(p, "typeid"))).size());
        // A second click withdraws the praise, and both the label and the row return to the
        // original count.
        click(detail, R.id.img_praise);
        assertEquals(String.valueOf(praises), text(detail, R.id.tv_praisenum));
        waitUntil(() -> item.get("praisenumber").getAsInt() == praises);
    }

    @Test
    public void theSharePanelCollectsAndSharesAndAsksAgainAfterALogin() {
        Activity detail = TestApp.start(CommonDetailActivity.class, detail(1, 2)).get();
        waitUntil(() -> !text(detail, R.id.tv_readnum).isEmpty());
        // Without a login, tapping praise opens LoginActivity instead of praising.
        click(detail, R.id.img_praise);
        assertEquals(LoginActivity.class.getName(), opened(detail));

        // 张明 praised post 1 in the stand-in; after his login the page asks again
        TestApp.loginAs(user(1));
        // The praise icon is checked by the resource id its drawable was created from, read
        // through the Robolectric shadow.
        EventBus.getDefault().post(new DetailEvent());
        waitUntil(() -> shadowOf(((ImageView) detail.findViewById(R.id.img_praise)).getDrawable())
                .getCreatedFromResId() == R.drawable.detail_praise_select);

        detail.findViewById(R.id.view_title).findViewById(R.id.text_share).performClick();
        // The share panel's collection label is read before and after collecting, so the second
        // opening proves the label reflects the stored collection.
        assertEquals("收藏", ((TextView) popup().getContentView().findViewById(R.id.tv_sharecollection)).getText().toString());
        clickInPopup(R.id.ll_collection);
        waitForToast("已收藏");
        // The collection row carries userid 1, the user who just logged in, with type 2 and typeid
        // 1, the values of the detail intent.
        assertEquals(1, server.store.filter("collections", c -> "1".equals(Store.text(c, "userid"))
                && "2".equals(Store.text(c, "type")) && "1".equals(Store.text(c, "typeid"))).size());
        detail.findViewById(R.id.view_title).findViewById(R.id.text_share).performClick();
        assertEquals("已收藏", ((TextView) popup().getContentView().findViewById(R.id.tv_sharecollection)).getText().toString());
        clickInPopup(R.id.ll_weixin);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The shared URL is API plus said/yulan with the post's id, and the shared text begins
        // with the post's content.
        assertEquals(API + "said/yulan?id=1", sharedOnWechat().get("url"));
        assertEquals("我在远程妇产医生发现了很有意思的···", sharedOnWechat().get("title"));
        assertTrue(((String) sharedOnWechat().get("text")).startsWith("今天门诊接诊了三位乳腺炎的妈妈"));
    }

    @Test
    public void aPictureOfThePostsPageOpensTheViewerWhichPagesAndClosesOnATap() throws IOException {
        Activity detail = TestApp.start(CommonDetailActivity.class, detail(1, 2)).get();
        // the author's photo comes first on the page; the viewer shows the post's pictures
        List<String> pictures = matches("<img src=\"([^\"]*)\"", page(detail));
        // Three img tags are on the page; only the second and third are passed on to the viewer.
        assertEquals(3, pictures.size());
        // The bridge registered on the WebView under imagelistner is called directly, as page
        // script would, with the tapped picture and the whole list.
        CommonDetailFragment.JavascriptInterface bridge = (CommonDetailFragment.JavascriptInterface)
                shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("imagelistner");
        bridge.openImage(pictures.get(2), pictures.toArray(new String[0]));
        Intent intent = started(detail);
        assertEquals(PhotoDetailViewpagerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the list without the first image, and num is the tapped picture's index
        // there: pictures.get(2) is index 1 of subList(1, 3).
        assertEquals(pictures.subList(1, 3), intent.getStringArrayListExtra("list"));
        assertEquals(1, intent.getIntExtra("num", -1));

        // The viewer starts from the intent the detail produced, so its pages and start position
        // come from those extras.
        Activity viewer = TestApp.start(PhotoDetailViewpagerActivity.class, intent).get();
        HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.viewpager_img_detail);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        View photo = pager.getChildAt(0);
        // A down and an up at the same point 50 ms apart form a tap; idling the main looper for
        // one second lets delayed tap handling run before the finishing check.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    /**
     * Matches comments of one item, comparing type and typeid as text because the store keeps them
     * as strings.
     */
    private JsonArray comments(int type, int typeid) {
        return server.store.filter("comments", c -> Store.text(c, "type").equals(String.valueOf(type))
                && Store.text(c, "typeid").equals(String.valueOf(typeid)));
    }

    /**
     * Returns the CharSequence rather than a String so callers can look for spans such as
     * ImageSpan.
     */
    private static CharSequence rowContent(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_content)).getText();
    }

    @Test
    public void onACaseOnlyACertifiedDoctorCommentsAndRepliesAndDeletesAndCopies() {
        UserInfo me = TestApp.newDoctor(server);
        Activity detail = TestApp.start(CommonDetailActivity.class, detail(1, 1)).get();
        ListView list = (ListView) detail.findViewById(R.id.custom_listview);
        // The first page shows at most 10 rows, so the wait uses min(count, 10), while the header
        // shows the full count.
        int count = comments(1, 1).size();
        waitUntil(() -> list.getAdapter().getCount() == Math.min(count, 10));
        assertEquals("评论  " + count, text(detail, R.id.tv_commentnum));
        EditText input = (EditText) detail.findViewById(R.id.comic_comment_text);
        input.setText("术后需要辅助治疗吗？");
        // An uncertified doctor gets the certification prompt and nothing is posted; after
        // provestate 3 and a login, the same text in the box is sent.
        click(detail, R.id.comic_comment_send);
        assertEquals("登录并实名认证的用户才可以发布评论", ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText().toString());

        me.setProvestate(3);
        TestApp.loginAs(me);
        click(detail, R.id.comic_comment_send);
        // A new comment appears as row 0, and both the header count and the stored count grow by
        // one.
        waitUntil(() -> "术后需要辅助治疗吗？".equals(rowContent(list, 0).toString()));
        assertEquals("评论  " + (count + 1), text(detail, R.id.tv_commentnum));
        assertEquals(count + 1, comments(1, 1).size());

        // 李静's comment: a tap replies to her
        int hers = 0;
        // Scans down from the top until the author's name matches; the loop has no bound, so her
        // comment must be among the rows loaded.
        while (!"李静".equals(((TextView) row(list, hers).findViewById(R.id.tv_name)).getText().toString())) {
            hers++;
        }
        // Her comment's text is kept now, before the reply shifts the rows, for the clipboard
        // check at the end.
        String herComment = rowContent(list, hers).toString();
        // Tapping another user's comment turns the box into a reply: the hint names her and the
        // posted row is shown with a reply prefix.
        row(list, hers).performClick();
        assertEquals("回复李静:", input.getHint().toString());
        input.setText("同意您的意见");
        click(detail, R.id.comic_comment_send);
        waitUntil(() -> "回复李静 : 同意您的意见".equals(rowContent(list, 0).toString()));
        JsonObject reply = server.store.find("comments", "content", "同意您的意见");
        // The reply is stored with status 1, puserid 2 as the replied-to author, and the current
        // doctor as userid.
        assertEquals("1", Store.text(reply, "status"));
        assertEquals("2", Store.text(reply, "puserid"));
        assertEquals(String.valueOf(me.getUserid()), Store.text(reply, "userid"));

        // my own comment: a tap offers delete (not copy)
        row(list, 0).performClick();
        // Own comments hide the copy entry; deleting removes the reply from the store and the
        // earlier comment moves back to row 0.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tv_copy).getVisibility());
        clickInPopup(R.id.tv_delete);
        waitUntil(() -> server.store.find("comments", "content", "同意您的意见") == null);
        waitUntil(() -> "术后需要辅助治疗吗？".equals(rowContent(list, 0).toString()));

        // someone else's comment: a long press offers copy (not delete)
        row(list, hers).performLongClick();
        // Other users' comments hide the delete entry, and copy puts her text on the clipboard.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tv_delete).getVisibility());
        clickInPopup(R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(herComment, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commentsLoadByPage() {
        // Eleven comments for type 3 and item 2 are one more than the first page of 10, so exactly
        // one row is left for the second page.
        for (int i = 0; i < 11; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("type", 3);
            comment.addProperty("typeid", 2);
            comment.addProperty("userid", 2);
            comment.addProperty("name", "李静");
            comment.addProperty("content", "第" + i + "条");
            server.store.insert("comments", "commentid", comment);
        }
        Activity detail = TestApp.start(CommonDetailActivity.class, detail(2, 3)).get();
        ListView list = (ListView) detail.findViewById(R.id.custom_listview);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Rows come newest first: the last inserted is row 0 on page one and the first inserted
        // becomes row 10 after paging.
        assertEquals("第10条", rowContent(list, 0).toString());
        ViewGroup refresh = (ViewGroup) detail.findViewById(R.id.refresh);
        ((ScrollView) refresh.getChildAt(1)).fullScroll(View.FOCUS_DOWN);
        TestApp.pullUp(refresh);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("第0条", rowContent(list, 10).toString());

        // a page that fails to load says so and lets the footer go
        server.failing.add("comment/api/getComment.do");
        ((ScrollView) refresh.getChildAt(1)).fullScroll(View.FOCUS_DOWN);
        TestApp.pullUp(refresh);
        waitForToast("服务器异常，请稍后重试");
        // The refresh layout's last child is its footer, whose text must be empty after the failed
        // load.
        assertEquals("", ((TextView) refresh.getChildAt(refresh.getChildCount() - 1)).getText().toString());
    }

    /** The list's next page fails to load once; asked for again, it is the page that failed. */
    private void loadsAFailedPageAgain(Activity screen, int listId, String path) {
        // The list needs 11 entries on the server: 10 on the first page and 1 on the second.
        ListView list = (ListView) screen.findViewById(listId);
        ViewGroup refresh = (ViewGroup) screen.findViewById(R.id.refresh);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Earlier toasts are cleared so the expected error toast must come from this failed load.
        ShadowToast.reset();
        server.failing.add(path);
        // Selecting row 9 moves the list to its end, so the pull-up asks for more rows rather than
        // refreshing.
        list.setSelection(9);
        TestApp.pullUp(refresh);
        waitForToast("服务器异常，请稍后重试");
        server.failing.remove(path);
        TestApp.pullUp(refresh);
        // Eleven rows after the retry show the failed page was asked for again and nothing was
        // skipped or repeated.
        waitUntil(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void aPageOfPostsOrCollectionsThatFailedToLoadComesWhenAskedAgain() throws IOException {
        // Eleven other doctors, eleven posts by me, and a collection of each doctor and each post
        // give all three lists 11 entries.
        List<UserInfo> doctors = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            doctors.add(TestApp.newDoctor(server));
        }
        UserInfo me = TestApp.newDoctor(server);
        // Collection type 5 points at a doctor and type 2 at a said, as the loops below use them.
        String mine = "collection/api/saveCollection.do?userid=" + me.getUserid();
        try {
            for (int i = 0; i < 11; i++) {
                call("said/api/saveSaid.do?userid=" + me.getUserid() + "&content=post" + i + "&image=");
                call(mine + "&type=5&typeid=" + doctors.get(i).getUserid());
            }
            // The saids are read back after all posts exist, so their generated ids can be
            // collected.
            for (JsonElement said : server.store.where("saids", "userid", String.valueOf(me.getUserid()))) {
                call(mine + "&type=2&typeid=" + Store.text(said.getAsJsonObject(), "saidid"));
            }
            loadsAFailedPageAgain(TestApp.start(HeSendActivity.class, new Intent().putExtra("userid", me.getUserid())).get(),
                    R.id.list_mysend, "message/api/getMessage.do");
            loadsAFailedPageAgain(TestApp.start(MycollectionActivity.class), R.id.list_mycollection, "collection/api/getCollectionList.do");
            loadsAFailedPageAgain(TestApp.start(MycollectionDoctorActivity.class), R.id.list_mycollection, "collection/api/getCollectionDoctor.do");
        } finally {
            synchronized (server.store) {
                // remove returns true while it removed a row, so the empty loop runs until none of
                // my posts is left, holding the store's monitor throughout.
                while (server.store.remove("saids", "userid", String.valueOf(me.getUserid()))) {
                }
            }
        }
    }

    @Test
    public void theEmojiPanelInsertsEmojiThatShowAsPicturesAndTypedEmojiAreRefused() {
        TestApp.newDoctor(server);
        Activity detail = TestApp.start(CommonDetailActivity.class, detail(2, 2)).get();
        EditText input = (EditText) detail.findViewById(R.id.comic_comment_text);
        input.setText("赞同");
        // Text with an emoji surrogate pair is refused, and the field keeps the text it had
        // before.
        input.setText("赞同\uD83D\uDE00");
        assertEquals("赞同", input.getText().toString());

        click(detail, R.id.activity_comment_emoji);
        // Idling 300 ms lets delayed main-looper work run before the panel's visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_chatpage_emoji_panel).getVisibility());
        // The emoji grid is the panel frame's first child; item 0 inserts a bracketed code that an
        // ImageSpan draws as a picture.
        AdapterView<?> emoji = (AdapterView<?>) ((ViewGroup) detail.findViewById(R.id.activity_chatpage_emoji_panel_frame)).getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        assertEquals("赞同[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        click(detail, R.id.comic_comment_send);
        ListView list = (ListView) detail.findViewById(R.id.custom_listview);
        waitUntil(() -> list.getAdapter().getCount() > 0 && "赞同[微笑]".equals(rowContent(list, 0).toString()));
        // The text is 6 characters long: two characters, then four for the bracketed code, so
        // searching 0 to 6 covers it and must find one ImageSpan.
        assertEquals(1, ((Spanned) rowContent(list, 0)).getSpans(0, 6, ImageSpan.class).length);
    }

    /** Calls the stand-in as the app does, with the params as a query. */
    private static void call(String api) throws IOException {
        // Each call must answer with a body containing a result of "0", so a setup request that
        // fails stops the test at once.
        try (InputStream in = new URL(API + api).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":\"0\""));
        }
    }

    /**
     * Opens the share panel and picks WeChat on every run, so inside waitUntil it shares again and
     * again until the shared text matches.
     */
    private static boolean sharesOnWechat(Activity page, String text) {
        page.findViewById(R.id.view_title).findViewById(R.id.text_share).performClick();
        clickInPopup(R.id.ll_weixin);
        return text.equals(sharedOnWechat().get("text"));
    }

    @Test
    public void anotherDoctorsPageOffersFollowAndSharingAndLeadsToHisPosts() throws IOException {
        UserInfo me = TestApp.newDoctor(server);
        Activity page = TestApp.start(UserHomepageActivity.class, new Intent().putExtra("userid", 2).putExtra("name", "李静")).get();
        assertEquals("李静的主页", ((TextView) page.findViewById(R.id.view_title).findViewById(R.id.text_title)).getText().toString());
        String html = page(page);
        assertTrue(html.contains("乳腺疾病"));
        // The share text must come to equal the specialty shown on the page, and the share title
        // names the doctor.
        waitUntil(() -> sharesOnWechat(page, "乳腺疾病"));
        assertEquals("李静在远程妇产医生开通了咨询服务，有专业的问题快来请教TA", sharedOnWechat().get("title"));

        page.findViewById(R.id.view_title).findViewById(R.id.text_share).performClick();
        clickInPopup(R.id.ll_collection);
        waitForToast("已收藏");
        // One collection row with type 5 and typeid 2 proves the page collected the doctor
        // himself.
        assertEquals(1, server.store.filter("collections", c -> Store.text(c, "userid").equals(String.valueOf(me.getUserid()))
                && "5".equals(Store.text(c, "type")) && "2".equals(Store.text(c, "typeid"))).size());

        // Links from the page's HTML go to the WebViewClient directly: the first opens
        // HeSendActivity with the doctor's id and name, the second the detail of his first stored
        // case.
        WebViewClient client = shadowOf((WebView) page.findViewById(R.id.webView)).getWebViewClient();
        List<String> links = matches("<a href=\"([^\"]*)\"", html);
        client.shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), links.get(0));
        Intent his = started(page);
        assertEquals(HeSendActivity.class.getName(), his.getComponent().getClassName());
        assertEquals(2, his.getIntExtra("userid", 0));
        assertEquals("李静", his.getStringExtra("name"));
        client.shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), links.get(1));
        Intent detail = started(page);
        assertEquals(CommonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", 0));
        // The id must be that of the first diseases row by user 2, so the page's second link must
        // point at that case.
        assertEquals(server.store.where("diseases", "userid", "2").get(0).getAsJsonObject().get("diseaseid").getAsInt(),
                detail.getIntExtra("id", 0));
        // a link that lacks its item's id opens nothing
        assertTrue(client.shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), API + "said/yulan?type=2"));
        // Returning true with no activity started means the client consumed the link without
        // acting.
        assertNull(shadowOf(page).getNextStartedActivity());

        Activity posts = TestApp.start(HeSendActivity.class, his).get();
        assertEquals("李静的发布信息", ((TextView) posts.findViewById(R.id.view_title).findViewById(R.id.text_title)).getText().toString());
        ListView list = (ListView) posts.findViewById(R.id.list_mysend);
        // The list holds his cases and posts together, at most 10 on the first page.
        int count = server.store.where("diseases", "userid", "2").size() + server.store.where("saids", "userid", "2").size();
        waitUntil(() -> list.getAdapter().getCount() == Math.min(count, 10));
        // a row counts its praises
        int said = 0;
        // Scans until the row whose content starts with the known post; the loop has no bound, so
        // that post must be on the first page.
        while (!((TextView) row(list, said).findViewById(R.id.tv_diseasecontent)).getText().toString().startsWith("今天门诊")) {
            said++;
        }
        // The row's counter equals the stored praisenumber of said 1, and tapping the row opens
        // detail id 1, type 2.
        assertEquals(Store.text(storedRow("saids", "saidid", 1), "praisenumber"), ((TextView) row(list, said).findViewById(R.id.tv_collect)).getText().toString());
        row(list, said).performClick();
        Intent opened = started(posts);
        assertEquals(CommonDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals(2, opened.getIntExtra("type", 0));
    }

    @Test
    public void myOwnPageSharesMyProfileAndLeadsToMyCasesWhichIDelete() throws IOException {
        UserInfo me = certifiedDoctor();
        // The changed specialty reaches the app through the second loginAs, and the shared text
        // must equal it.
        me.setSpecialty("产科急症");
        TestApp.loginAs(me);
        for (String title : new String[]{"first", "second"}) {
            call("disease/api/saveDisease.do?userid=" + me.getUserid() + "&title=" + title
                    + "&diseasehistory=h&report=r&treatment=t&discuss=d&reportimage=");
        }
        // User 1 praises the first case, so its row must later show a count of 1.
        call("praise/api/savePraise.do?userid=1&type=1&typeid=" + Store.text(server.store.find("diseases", "title", "first"), "diseaseid"));
        Activity page = TestApp.start(UserHomepageActivity.class, new Intent().putExtra("userid", me.getUserid())).get();
        assertEquals("我的主页", ((TextView) page.findViewById(R.id.view_title).findViewById(R.id.text_title)).getText().toString());
        assertTrue(sharesOnWechat(page, "产科急症"));

        String link = matches("<a href=\"([^\"]*)\"", page(page)).get(0);
        shadowOf((WebView) page.findViewById(R.id.webView)).getWebViewClient()
                .shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), link);
        Activity mine = TestApp.start(MySendActivity.class, started(page)).get();
        assertEquals("我分享的病例", ((TextView) mine.findViewById(R.id.view_title).findViewById(R.id.text_title)).getText().toString());
        ListView list = (ListView) mine.findViewById(R.id.list_mysend);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Newest first: the case saved second is row 0.
        assertEquals("second", ((TextView) row(list, 0).findViewById(R.id.tv_diseasetitle)).getText().toString());

        // In edit mode delete stays disabled until a row's checkbox is ticked.
        click(mine, R.id.text_custom);
        assertFalse(mine.findViewById(R.id.tv_delete).isEnabled());
        row(list, 0).findViewById(R.id.cbSelect).performClick();
        assertTrue(mine.findViewById(R.id.tv_delete).isEnabled());
        click(mine, R.id.tv_delete);
        // Deleting removes the row from the store, leaving the first case with its one praise.
        waitUntil(() -> server.store.find("diseases", "title", "second") == null);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("first", ((TextView) row(list, 0).findViewById(R.id.tv_diseasetitle)).getText().toString());
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_collect)).getText().toString());
    }
}
