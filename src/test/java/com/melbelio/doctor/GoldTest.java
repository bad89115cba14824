/*
 * Drives the gold-coin screens under Robolectric against the in-process backend server, logged in
 * as the server's seeded user "1". A shared helper walks from the home screen's me tab to the gold
 * screen and starts that screen from the intent the click produced, so each test begins where a
 * user would. The tests check the balance, history and rules page, then a purchase from the store
 * through the detail page into a pay screen whose order is stored on the server. The last test
 * checks the pay screen's answer, which follows the static BCPay.paid flag.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbelio.doctor.activity.CommonImgActivity;
import com.melbelio.doctor.activity.GoldDetailActivity;
import com.melbelio.doctor.activity.GoldStoreActivity;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.activity.MyGoldActivity;
import com.melbelio.doctor.activity.PayActivity;
import com.melbelio.doctor.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.beecloud.BCPay;
import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class GoldTest {
    /**
     * Comes from TestApp.server(); its store gives the seeded rows and later holds the bill the
     * purchase creates.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
        // Logs in before any activity starts, with the seeded row for user "1" mapped to UserInfo
        // by Gson.
        TestApp.loginAs(new Gson().fromJson(server.store.find("users", "userid", "1"), UserInfo.class));
    }

    /**
     * A click only records the intent it starts, so the intent is read back and the activity
     * started from it; asserting the class first makes a wrong me-tab entry fail here rather than
     * later.
     */
    private Activity myGold() {
        HomeActivity home = TestApp.start(HomeActivity.class);
        click(home, R.id.tv_tab_me);
        click(home, R.id.tv_me_gold);
        Intent intent = started(home);
        assertEquals(MyGoldActivity.class.getName(), intent.getComponent().getClassName());
        return TestApp.start(MyGoldActivity.class, intent).get();
    }

    @Test
    public void myGoldShowsTheBalanceAndHistoryAndOpensTheRules() {
        Activity gold = myGold();
        // The seeded balance is 60, and two history rows are expected, so the list is waited for
        // until exactly two have arrived.
        assertEquals("60", ((TextView) gold.findViewById(R.id.tv_gold)).getText().toString());
        ListView history = (ListView) gold.findViewById(R.id.list_gold);
        waitUntil(() -> history.getAdapter().getCount() == 2);
        TextView first = (TextView) row(history, 0).findViewById(R.id.tv_price);
        assertEquals("+80", first.getText().toString());

        click(gold, R.id.tv_rules);
        Intent intent = started(gold);
        assertEquals(CommonImgActivity.class.getName(), intent.getComponent().getClassName());
        Activity rules = TestApp.start(CommonImgActivity.class, intent).get();
        // The title text sits inside the included title view, so it is found through view_title
        // and then text_title.
        assertEquals("金币规则", text(root(rules), R.id.view_title, R.id.text_title).getText().toString());
    }

    @Test
    public void buyingAPackageMakesAGoldOrderAndOpensPayForIt() throws IOException {
        Activity gold = myGold();
        click(gold, R.id.iv_biggold);
        Intent intent = started(gold);
        assertEquals(GoldStoreActivity.class.getName(), intent.getComponent().getClassName());

        Activity store = TestApp.start(GoldStoreActivity.class, intent).get();
        GridView grid = (GridView) store.findViewById(R.id.grid_gold);
        // The store should list three packages; tapping index 1 picks the second, which is why the
        // bill below expects gold id "2".
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        row(grid, 1).performClick();
        Intent detailIntent = started(store);
        assertEquals(GoldDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = TestApp.start(GoldDetailActivity.class, detailIntent).get();
        // The WebView shadow only records the URL it was given, so the page is fetched over HTTP
        // here to check that it describes the chosen package and its price of 30.
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("320金币，售价30元"));
        click(detail, R.id.tv_exchange);
        // Exchange starts the pay screen only after the server has answered, so the test waits for
        // a started activity instead of reading it at once.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = started(detail);
        // The order number passed to the pay screen must match a stored gold bill for package 2
        // and user 1.
        JsonObject bill = server.store.find("goldbills", "orders", pay.getStringExtra("orders"));
        assertEquals("2", Store.text(bill, "goldid"));
        assertEquals("1", Store.text(bill, "userid"));
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Gold orders use pay type 5, and the price extra must be the 30 shown on the detail page.
        assertEquals(5, pay.getIntExtra("type", 0));
        assertEquals(30, pay.getIntExtra("price", 0));
        assertEquals("常用金币", pay.getStringExtra("name"));
    }

    @Test
    public void payIsAnsweredUnpaidUnlessATestSetsTheBillingStandInToPaid() {
        // No name extra is given, so the name shown for this type-2 order must come from the pay
        // screen itself.
        Intent phoneConsult = new Intent().putExtra("orders", "T1001").putExtra("price", 20).putExtra("type", 2);
        // The copied intent is aimed at PayActivity with a freshly started home screen as its
        // context.
        Activity pay = TestApp.start(PayActivity.class, new Intent(phoneConsult).setClass(TestApp.start(HomeActivity.class), PayActivity.class)).get();
        assertEquals("电话咨询", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥20", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        click(pay, R.id.tv_pay);
        // With BCPay.paid false the payment fails with this toast and the pay screen stays open.
        waitForToast("支付失败, 原因: 未付款, 本机没有支付服务");
        assertFalse(pay.isFinishing());

        Intent goldOrder = new Intent().putExtra("orders", "JB1").putExtra("price", 6).putExtra("type", 5).putExtra("name", "小额金币");
        Activity goldPay = TestApp.start(PayActivity.class, goldOrder.setClass(pay, PayActivity.class)).get();
        assertEquals("小额金币", ((TextView) goldPay.findViewById(R.id.tv_name)).getText().toString());
        // Picks the rl_ali option before paying, so the successful payment goes through that
        // choice.
        click(goldPay, R.id.rl_ali);
        // BCPay.paid is static, so the finally block resets it; otherwise later tests would see
        // payments succeed.
        BCPay.paid = true;
        try {
            click(goldPay, R.id.tv_pay);
            waitForToast("支付成功，请在交流中查看订单详情");
            // A successful payment finishes the pay screen, which may happen after the toast, so
            // it is waited for.
            waitUntil(goldPay::isFinishing);
        } finally {
            BCPay.paid = false;
        }
    }
}
