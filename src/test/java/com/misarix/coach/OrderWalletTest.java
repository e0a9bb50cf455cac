/*
 * Drives the coach app under Robolectric through an AppHost and checks five flows: scanning an
 * order's QR code, the order list with its status filters and paging, the wallet, card binding
 * with withdrawal, and feedback. Each test checks both what the screens show and what the
 * backend's record for user 13800000000 holds afterwards. Every test starts with myTab, which also
 * empties the toast queue so that later toasts() checks see only messages raised by the test's own
 * steps. The scan helper builds the picture itself with ZXing and hands it to the app as a photo.
 */
package com.misarix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.misarix.coach.act.CashAct;
import com.misarix.coach.act.CashSucAct;
import com.misarix.coach.act.FeedbackAct;
import com.misarix.coach.act.MainGroupFact;
import com.misarix.coach.act.OrderInfoAct;
import com.misarix.coach.act.WalletAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 10 (scan an order), 18 (orders), 19 (wallet), 20 (withdraw), 21 (feedback). */
@RunWith(RobolectricTestRunner.class)
public class OrderWalletTest {

    /**
     * JUnit makes a new instance of the class for each test method, so each test gets a fresh
     * host.
     */
    final AppHost host = new AppHost();

    /** Logged in, update offer closed, on the "my" tab; toasts so far dropped. */
    void myTab() {
        host.startLoggedIn();
        host.tap("btnCancel");
        host.tap("cb2");
        // Without this drain, toasts raised during login would appear in the first toasts()
        // comparison.
        host.newToasts();
    }

    JSONObject me() {
        // Fetched again at each call, so an assertion reads the record as it stands after the taps
        // before it.
        return host.backend.user("13800000000");
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    void toasts(String... expected) {
        // Order matters. With no arguments this asserts that no toast appeared since the last
        // drain.
        assertEquals(Arrays.asList(expected), host.newToasts());
    }

    JSONObject order(String code) throws Exception {
        // A linear search that returns the first order whose verifyCode matches. On no match it
        // returns null, so a following getInt throws instead of failing an assertion.
        JSONArray all = me().getJSONArray("orders");
        for (int i = 0; i < all.length(); i++) {
            if (code.equals(all.getJSONObject(i).getString("verifyCode"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Scans a picture: a QR code of code, or a blank one when code is null. */
    void scan(String code) throws Exception {
        host.tap("vRight");
        // One side length serves both the QR encoding and the picture, so every matrix cell maps
        // to one pixel.
        int n = 240;
        // A null code gives an all-clear matrix, so the picture is plain white and has no QR code
        // in it.
        BitMatrix m = code == null ? new BitMatrix(n) : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, n, n);
        int[] px = new int[n * n];
        for (int i = 0; i < px.length; i++) {
            // Pixels are filled row by row: index i is column i % n, row i / n. For example, i =
            // 481 gives x = 1, y = 2.
            px[i] = m.get(i % n, i / n) ? Color.BLACK : Color.WHITE;
        }
        host.photo(AppHost.png(px, n, n));
    }

    /** Every order row shown has that status. */
    void rowsAll(String status) {
        ListView lv = (ListView) host.find("lvList");
        // getChildCount counts only the rows laid out as views, not every adapter item, so rows
        // off screen go unchecked.
        for (int i = 0; i < lv.getChildCount(); i++) {
            assertEquals(status, ((TextView) lv.getChildAt(i).findViewById(R.id.tvStatus)).getText().toString());
        }
    }

    // ---------------------------------------------------------------- job 10

    @Test
    public void scanLooksUpConfirmsAndChecksOrder() throws Exception {
        myTab();
        scan("100001");
        // The confirmation message appears before anything changes. Nothing is written until 确定 is
        // tapped.
        assertEquals("王小明\n篮球基础训练营\n2025-07-05 09:00,2025-07-12 09:00", text("message"));
        host.tapText("确定");
        toasts("验证成功");
        assertEquals(1, order("100001").getInt("used"));
        JSONObject w = me().getJSONObject("wallet");
        // Both totals rise by the order's price against the starting amounts the wallet test
        // reads: 1280.5 + 120 = 1400.5 and 860 + 120 = 980.
        assertEquals(1400.5, w.getDouble("price"), 0.001);
        assertEquals(980, w.getDouble("cashPrice"), 0.001);
    }

    @Test
    public void scanWithoutCodeUnknownCodeAndUsedOrderAreRefused() throws Exception {
        myTab();
        scan(null);
        // A picture with no code is refused before any lookup, so no confirmation dialog opens.
        toasts("未识别到二维码");
        assertNull(host.find("message"));
        scan("999999");
        // An unknown code is refused by the lookup itself, again with no dialog.
        toasts("未找到该订单");
        assertNull(host.find("message"));
        // This order is found and shown, but the refusal comes only when the check is confirmed.
        scan("100003");
        host.tapText("确定");
        toasts("该订单已验证");
        // cashPrice stays at its starting 860, so the refused check credits nothing.
        assertEquals(860, me().getJSONObject("wallet").getDouble("cashPrice"), 0.001);
        assertTrue(host.top() instanceof MainGroupFact);
    }

    // ---------------------------------------------------------------- job 18

    @Test
    public void ordersFilterByStatusAndRowOpensDetail() {
        myTab();
        host.tap("llOrder");
        assertEquals("我的订单", host.title());
        ListView lv = (ListView) host.find("lvList");
        String[] names = {"待使用", "已使用", "已取消"};
        // Per-status counts: 7 + 4 + 2 = 13, the total the paging test reaches.
        int[] counts = {7, 4, 2};
        for (int s = 1; s <= 3; s++) {
            host.tap("cb" + s);
            assertTrue(((CheckBox) host.find("cb" + s)).isChecked());
            assertEquals(counts[s - 1], lv.getCount());
            rowsAll(names[s - 1]);
        }
        host.tap("cb0");
        // cb0 shows every status, but only the first page of 10 out of the 13.
        assertEquals(10, lv.getCount());
        host.click(lv.getChildAt(0));
        assertTrue(host.top() instanceof OrderInfoAct);
        assertEquals("网球一对一私教|¥300|100013|已使用", text("tvName") + "|" + text("tvPrice") + "|"
                + text("tvPwd") + "|" + text("tvUsed"));
        // After going back, lv is still the list on screen, so it can be reused without another
        // find.
        host.back();
        host.tap("cb1");
        host.click(lv.getChildAt(0));
        // With the 待使用 filter, the detail's used field reads 未使用.
        assertEquals("篮球基础训练营|¥120|100012|未使用", text("tvName") + "|" + text("tvPrice") + "|"
                + text("tvPwd") + "|" + text("tvUsed"));
    }

    @Test
    public void ordersLoadByPagesOfTenAndPullDownRefreshes() {
        myTab();
        host.tap("llOrder");
        ListView lv = (ListView) host.find("lvList");
        // The first load brings exactly one full page.
        assertEquals(10, lv.getCount());
        // Up to the list's end and on: the short second page ends paging.
        host.pull(false);
        host.pull(false);
        // The second pull loads the remaining 3.
        assertEquals(13, lv.getCount());
        // Reaching the end raises no toast.
        assertEquals(Collections.emptyList(), host.newToasts());
        // A pull-down refresh reloads from the first page and drops the rows loaded after it.
        host.pull(true);
        assertEquals(10, lv.getCount());
        // After the refresh, the first row is the same order the unfiltered detail showed.
        assertEquals("网球一对一私教", ((TextView) lv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    // ---------------------------------------------------------------- jobs 19, 20

    @Test
    public void walletShowsAmountsAndHistory() {
        myTab();
        host.tap("llWallet");
        // Amounts are shown as doubles, hence 860.0 rather than 860.
        assertEquals("1280.5|860.0", text("tvPrice") + "|" + text("tvCashPrice"));
        ListView lv = (ListView) host.find("lvList");
        assertEquals(3, lv.getCount());
        // History rows show their price with a ¥ prefix.
        assertEquals("¥300.0", ((TextView) lv.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());
        host.tap("btnCash");
        assertTrue(host.top() instanceof CashAct);
    }

    @Test
    public void withdrawAfterBindingCard() throws Exception {
        myTab();
        host.tap("llWallet");
        host.tap("btnCash");
        assertEquals("未绑定银行卡", text("tvName"));
        host.tap("ll0");
        host.tapText("中国建设银行");
        // Choosing a bank puts its name into the card-number hint.
        assertEquals("请输入中国建设银行卡号", host.field("etIdNo").getHint().toString());
        host.type("etIdNo", "6217001234567890");
        host.tap("llCity");
        host.tapText("上海");
        host.tap("btnOK");
        JSONObject acc = me().getJSONObject("account");
        assertEquals("中国建设银行|6217001234567890|上海", acc.getString("bankName") + "|"
                + acc.getString("account") + "|" + acc.getString("bankAddress"));
        assertTrue(host.top() instanceof CashAct);
        // Once bound, the card shows as the bank name plus the last four digits of
        // 6217001234567890.
        assertEquals("中国建设银行(7890)", text("tvName"));
        host.tap("btnOK");
        assertTrue(host.top() instanceof CashSucAct);
        // The whole withdrawable amount, 860.0, is taken out in one step.
        assertEquals("中国建设银行 尾号7890|¥860.0", text("tvName") + "|" + text("tvPrice"));
        JSONObject w = me().getJSONObject("wallet");
        assertEquals(0, w.getDouble("cashPrice"), 0.001);
        // The withdrawal adds a fourth history row, with type 3.
        JSONObject row = w.getJSONArray("list").getJSONObject(3);
        assertEquals("3|860.0", row.getInt("type") + "|" + row.getDouble("price"));
        host.tap("btnOK");
        assertTrue(host.top() instanceof WalletAct);
        // The total falls by the amount withdrawn: 1280.5 − 860 = 420.5.
        assertEquals("420.5|0.0", text("tvPrice") + "|" + text("tvCashPrice"));
        assertEquals(4, ((ListView) host.find("lvList")).getCount());
    }

    @Test
    public void bindCardChecksInputAndWithdrawNeedsCardAndAmount() throws Exception {
        // Zeroed before login, so the app never sees anything it could withdraw.
        me().getJSONObject("wallet").put("cashPrice", 0);
        myTab();
        host.tap("llWallet");
        host.tap("btnCash");
        host.tap("btnOK");
        toasts("请先绑定银行卡");
        host.tap("ll0");
        host.tapText("招商银行");
        host.tap("btnOK");
        // Inputs are checked in order: the card number first, then the city.
        toasts("请输入银行卡号");
        host.type("etIdNo", "6225880012345678");
        host.tap("btnOK");
        toasts("请选择开户所在城市");
        // Failed validations bind nothing.
        assertNull(me().optJSONObject("account"));
        host.tap("llCity");
        host.tapText("杭州");
        host.tap("btnOK");
        toasts("绑定成功");
        host.tap("btnOK");
        toasts("没有可提现的金额");
        assertTrue(host.top() instanceof CashAct);
        // The refused withdrawal adds no history row, so the starting 3 remain.
        assertEquals(3, me().getJSONObject("wallet").getJSONArray("list").length());
    }

    // ---------------------------------------------------------------- job 21

    @Test
    public void feedbackIsSent() throws Exception {
        myTab();
        host.tap("llFeedback");
        host.type("etMsg", "希望增加课程统计");
        host.tap("vRight");
        toasts("反馈成功");
        assertTrue(host.top() instanceof MainGroupFact);
        assertEquals("希望增加课程统计", me().getJSONArray("feedbacks").getJSONObject(0).getString("content"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        myTab();
        host.tap("llFeedback");
        // Input that is only whitespace counts as empty.
        host.type("etMsg", "  ");
        host.tap("vRight");
        toasts("请输入反馈内容");
        assertTrue(host.top() instanceof FeedbackAct);
        assertEquals(0, me().getJSONArray("feedbacks").length());
    }
}
