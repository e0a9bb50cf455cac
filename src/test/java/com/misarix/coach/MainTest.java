/*
 * Checks the main screen and what hangs off it through AppHost: start-up, switching the three
 * tabs, leaving with a double back press, the home tab's banner, notice and verification texts,
 * the message tab and its paged list with delete and clear, and the my tab's links. Tests read and
 * set the coach 13800000000's record on the backend stub, setting it before main() when screens
 * must load the change. Banner, exit press and list scrolls run on real time, so those steps wait
 * through waitFor.
 */
package com.misarix.coach;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.misarix.coach.act.*;
import com.misarix.coach.data.datainfo.MsgInfo;
import com.misarix.coach.data.datainfo.SportProInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/** Jobs 5-9 and 25: the main screen, its three tabs, the message list and the "my" links. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * JUnit builds a new MainTest for each test, so each test starts its own AppHost.
     */
    AppHost h = new AppHost();

    /** Logged in on the main screen, the update offer closed. */
    void main() {
        h.startLoggedIn();
        h.tap("btnCancel");
    }

    String text(String id) {
        return ((TextView) h.find(id)).getText().toString();
    }

    /** The home tab's four verification texts. */
    String verification() {
        return "[" + text("tv0") + ", " + text("tv1") + ", " + text("tv2") + ", " + text("tv3") + "]";
    }

    JSONArray msgs() {
        return h.backend.user("13800000000").optJSONArray("messages");
    }

    /** How many of the coach's messages on the backend have that key at that value. */
    int count(String key, int value) {
        int n = 0;
        // msgs() is read again on each pass, so the count sees the backend as it is now; optInt
        // gives 0 for a missing key, so count(key, 0) also counts messages without that key.
        for (int i = 0; i < msgs().length(); i++) {
            n += msgs().optJSONObject(i).optInt(key) == value ? 1 : 0;
        }
        return n;
    }

    ListView list() {
        return (ListView) h.find("lvList");
    }

    List<MsgInfo> rows() {
        List<MsgInfo> r = new ArrayList<>();
        // Goes through the adapter items up to getCount, so it covers every loaded row, not only
        // the rows laid out on screen that getChildCount counts.
        for (int i = 0; i < list().getCount(); i++) {
            r.add((MsgInfo) list().getItemAtPosition(i));
        }
        return r;
    }

    @Test
    public void mainScreen() {
        h.startLoggedIn();
        MainGroupFact m = (MainGroupFact) h.top();
        assertTrue(h.services.containsKey(AutoupdateService.class.getName()));
        assertNotNull(h.findText("发现新版本"));
        h.tap("btnCancel");
        assertNull(h.findText("发现新版本"));
        assertEquals(3, MyApplication.getInstance().commenRet.cities.size());
        assertEquals("杭州市", MyApplication.getInstance().commenRet.cities.get(0).cityname);
        assertEquals(3, MyApplication.getInstance().commenRet.types.size());
        assertTrue(m.getSlidingMenu().getChildCount() > 0);

        String[] titles = {"首页", "消息", "我的"};
        String[] frgs = {"HomeFrg", "MsgFrg", "MyFrg"};
        // Tabs are visited 1, 2, 0 so each tap moves to a new tab and the last one goes back home;
        // after each, only the tapped tab's checkbox is checked and its fragment is visible.
        for (int tab : new int[]{1, 2, 0}) {
            h.tap("cb" + tab);
            assertEquals(titles[tab], h.title());
            assertTrue(m.getSupportFragmentManager().findFragmentByTag(frgs[tab]).isVisible());
            for (int i = 0; i < 3; i++) {
                assertEquals(i == tab, ((CheckBox) h.find("cb" + i)).isChecked());
            }
        }

        // double back to exit; the app times it on the wall clock
        h.newToasts();
        h.back();
        assertEquals("[再按一次退出程序]", h.newToasts().toString());
        assertSame(m, h.top());
        // After 2100 ms of real time the next back toasts again instead of leaving, so the first
        // press has lapsed; the third press comes at once and finishes the screen.
        h.waitFor(2100, true);
        h.back();
        assertEquals("[再按一次退出程序]", h.newToasts().toString());
        assertSame(m, h.top());
        h.back();
        assertTrue(m.isFinishing() || m.isDestroyed());
    }

    @Test
    public void tappingTheShownTabKeepsItsPage() {
        main();
        h.tap("cb0");
        assertEquals("首页", h.title());
        assertNotNull(h.findText("课程管理"));
        assertTrue(((CheckBox) h.find("cb0")).isChecked());
    }

    /** The banner's Timer runs on the wall clock: the next ad comes within 5 s (3 wraps to 1). */
    void nextAd(ViewPager vp) {
        int p0 = vp.getCurrentItem();
        // Polls in 50 ms steps for up to 6 s of real time. From page 2 the next ad is 2 % 3 + 1 =
        // 3; from page 3 it wraps to 3 % 3 + 1 = 1.
        long end = System.nanoTime() + 6_000_000_000L;
        while (vp.getCurrentItem() == p0 && System.nanoTime() < end) {
            h.waitFor(50, true);
        }
        assertEquals(p0 % 3 + 1, vp.getCurrentItem());
    }

    @Test
    public void homeTab() {
        main();
        ViewPager vp = (ViewPager) h.find("vp1");
        assertEquals(5, vp.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) h.find("llPoints")).getChildCount());
        nextAd(vp);
        // each ad shows its own picture from the picture server
        String[] ads = {"swim", "basketball", "coach"};
        Set<Integer> served = new HashSet<>(), shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Compared as sets of top-left pixels, so each served picture must appear on one of ad
            // pages 1 to 3 whatever their order.
            served.add(BitmapFactory.decodeFile("stubs/backend/oss/enjoyorsport/app/ad/" + ads[i] + ".png").getPixel(0, 0));
            shown.add(AppHost.pixel(h.find("ivAD", i + 1)));
        }
        assertEquals(served, shown);

        String notice = "教练您好：完善资料并通过身份认证、资质认证后，您发布的课程才会展示给学员。";
        assertEquals(notice, text("tvMsg"));
        h.tap("tvMsg");
        assertEquals(android.R.id.message, h.findText(notice).getId());
        h.tapText("确定");
        assertEquals("[资料未完善, 未认证, 未上传, 0门课程]", verification());
        List<Integer> pros = new ArrayList<>();
        for (SportProInfo p : MyApplication.getInstance().userInfo.pros) {
            pros.add(p.sporttype);
        }
        assertEquals("[101, 103]", pros.toString());

        Class<?>[] opens = {UserInfoAct.class, IdentityAct.class, QualificationsAct.class, LessonAct.class};
        for (int i = 0; i < 4; i++) {
            h.tap("ll" + i);
            assertEquals(opens[i], h.top().getClass());
            h.back();
            assertEquals(MainGroupFact.class, h.top().getClass());
        }
        // back from those screens the banner moves on again
        nextAd(vp);
    }

    @Test
    public void homeTabCountsWhatTheCoachHasDone() throws Exception {
        JSONObject me = h.backend.user("13800000000");
        // 女 is sex 0, and counts as given
        me.put("img", "imgs/me.png").put("sex", 0).put("lessons", new JSONArray().put(new JSONObject()));
        // One aptitude of type 4 and one of type 3 whose img holds two comma-separated paths; the
        // expected texts go with them as 已认证 and 已上传2张.
        me.getJSONArray("aptitudes").put(new JSONObject().put("aptitudetype", 4).put("img", "imgs/id.png"))
                .put(new JSONObject().put("aptitudetype", 3).put("img", "imgs/a.png,imgs/b.png"));
        main();
        assertEquals("[资料已完善, 已认证, 已上传2张, 1门课程]", verification());
    }

    @Test
    public void emptyNoticeHidesTheBar() throws Exception {
        // data is private in the backend stub, so it is reached by reflection; with the notice
        // empty, tvMsg is not found at all.
        JSONObject data = ReflectionHelpers.getField(h.backend, "data");
        data.put("notice", "");
        main();
        assertNull(h.find("tvMsg"));
    }

    @Test
    public void msgTab() throws Exception {
        main();
        h.tap("cb1");
        JSONArray all = msgs();
        // For each message type 0 to 4, the newest by createtime on the backend must head its row
        // with content and time, and its list must hold only that type. The stub data needs a
        // message of each type, or newest stays null.
        for (int type = 0; type < 5; type++) {
            JSONObject newest = null;
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (m.getInt("messagetype") == type
                        && (newest == null || m.getLong("createtime") > newest.getLong("createtime"))) {
                    newest = m;
                }
            }
            assertEquals(newest.getString("content"), text("tvMsg" + type));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(newest.getLong("createtime"))),
                    text("tvTime" + type));
            h.tap("ll" + type);
            assertEquals(MsgListAct.class, h.top().getClass());
            assertEquals(newest.getString("content"), text("tvContent"));
            for (MsgInfo r : rows()) {
                assertEquals(type, r.messagetype);
            }
            h.back();
        }
    }

    @Test
    public void msgList() throws Exception {
        main();
        h.tap("cb1");
        h.tap("ll0");
        assertTrue(list().getChildCount() > 0);
        // The first page has 10 rows; loading more adds 1, as the stub holds 11 type-0 messages.
        assertEquals(10, list().getCount());
        h.pull(false);
        assertEquals(11, list().getCount());
        // 11 older ones now wait on the backend: a short page has stopped the paging
        for (int i = 0; i < 11; i++) {
            // createtime 1000 + i makes these older than the rest, so they belong on later pages;
            // ids 500 to 510 keep them distinct.
            msgs().put(new JSONObject().put("messageid", 500 + i).put("messagetype", 0)
                    .put("messagename", "系统消息").put("content", "旧消息" + i).put("createtime", 1000 + i));
        }
        h.pull(false);
        assertEquals(11, list().getCount());
        // A refresh starts again at the first 10 rows and lets paging go on: two more pulls give
        // 10 + 10 + 2 = 22 rows, all with different ids, so no page repeats a row.
        h.pull(true);
        assertEquals(10, list().getCount());
        h.pull(false);
        h.pull(false);
        List<MsgInfo> rows = rows();
        HashSet<Integer> ids = new HashSet<>();
        for (MsgInfo r : rows) {
            ids.add(r.messageid);
        }
        assertEquals(22, ids.size());
        assertEquals(22, rows.size());

        list().setSelection(0);
        // After jumping to the top, 100 ms lets the first row be laid out so tvDel finds its
        // delete button.
        h.waitFor(100, false);
        h.tap("tvDel");
        assertNotNull(h.findText("确定删除？"));
        h.newToasts();
        h.tapText("确定");
        assertEquals("[删除成功]", h.newToasts().toString());
        assertEquals(21, list().getCount());
        assertNotEquals(rows.get(0).messageid, rows().get(0).messageid);
        // The first row, the newest message, is gone from both list and backend, and back on the
        // tab the type-0 row shows the next one.
        assertEquals(0, count("messageid", rows.get(0).messageid));
        h.back();
        assertEquals(rows.get(1).content, text("tvMsg0"));

        h.tap("ll1");
        // vRight on the type-1 list asks to clear it; confirming returns to main and removes only
        // type-1 messages, leaving all 21 of type 0.
        h.tap("vRight");
        assertNotNull(h.findText("您确定要清空所有消息吗？"));
        h.tapText("确定");
        assertEquals(MainGroupFact.class, h.top().getClass());
        assertEquals(0, count("messagetype", 1));
        assertEquals(21, count("messagetype", 0));
    }

    @Test
    public void msgListNetworkFailureKeepsRows() {
        main();
        h.tap("cb1");
        h.tap("ll0");
        // With the server stopped, refresh and load more each toast 网络请求失败 once and the 10 rows
        // stay; the server is started again for the tests after.
        BackendServer.stop();
        h.newToasts();
        h.pull(true);
        h.pull(false);
        assertEquals("[网络请求失败, 网络请求失败]", h.newToasts().toString());
        assertEquals(10, list().getCount());
        BackendServer.ensureStarted();
    }

    @Test
    public void myTabAndComments() {
        main();
        h.tap("cb2");
        assertEquals("李教练", text("tvNick"));
        String[] rows = {"llHeader", "llWallet", "llOrder", "llComment", "llLesson", "llFeedback", "llSetting"};
        Class<?>[] opens = {UserInfoAct.class, WalletAct.class, MyOrderListAct.class, NoAct.class,
                LessonAct.class, FeedbackAct.class, SettingAct.class};
        for (int i = 0; i < rows.length; i++) {
            h.tap(rows[i]);
            assertEquals(opens[i], h.top().getClass());
            if (opens[i] == NoAct.class) {
                assertEquals("我的评价", h.title());
            }
            h.back();
            assertEquals("我的", h.title());
        }
    }

    @Test
    public void emptyNicknameShowsPlaceholder() throws Exception {
        // Set before main() so the my tab loads an empty nickname and shows 昵称 in its place.
        h.backend.user("13800000000").put("nickname", "");
        main();
        h.tap("cb2");
        assertEquals("昵称", text("tvNick"));
    }
}
