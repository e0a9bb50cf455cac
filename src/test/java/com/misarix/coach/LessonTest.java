/*
 * Drives the lesson screens through AppHost by view ids and shown texts, then checks both what the
 * screens show and the lesson records the backend keeps for the coach 13800000000. Each test first
 * calls loggedIn; enter fills one text row of the form, and cell reaches a day cell of the private
 * hours table. The tests cover editing a listed lesson in place, publishing a class lesson with a
 * picture, the order in which missing fields are refused, and private hours kept across reopening
 * the table.
 */
package com.misarix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarix.coach.act.LessonAct;
import com.misarix.coach.act.LessonCreateAct;
import com.misarix.coach.act.LessonTime1to1Act;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Jobs 16 (lesson list, create, edit) and 17 (the lesson form), and the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    /**
     * Set by loggedIn, which every test here calls first; lessons, text and cell all read it.
     */
    AppHost host;

    AppHost loggedIn() {
        host = new AppHost().startLoggedIn();
        // Closes the update offer shown over the main screen after start, so the later taps reach
        // the screen.
        host.tap("btnCancel");
        return host;
    }

    JSONArray lessons() {
        // A lesson put into this array before LessonAct opens shows up on that screen, and
        // published or edited lessons are read back from it.
        return host.backend.user("13800000000").optJSONArray("lessons");
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** A text field of the form: its row opens UserInfoUpdateAct, the value is typed and sent. */
    void enter(String row, String value) {
        host.tap(row);
        host.type("etMsg", value);
        host.tap("vRight");
    }

    /** A day cell of the hours table: row 0 is 5:00, column 0 today. */
    View cell(int row, int day) {
        ViewGroup list = (ViewGroup) host.find("lvList");
        // Row 0 is 5:00, so row 4 is 9:00; missingFieldIsRefusedInFormOrder clicks cell(4, 2) and
        // expects the stored interval 2#9. The row must be among the list's current child views
        // for getChildAt to reach it.
        return list.getChildAt(row).findViewById(host.idOf("tv" + day));
    }

    String cellText(int row, int day) {
        return ((TextView) cell(row, day)).getText().toString();
    }

    @Test
    public void lessonListShowsLessonsAndEditsTheSameOne() throws Exception {
        loggedIn();
        // Put on the backend before the screen opens so LessonAct loads it; courseID 500 is what
        // the edit must keep.
        lessons().put(new JSONObject("{courseID: 500, courseName: 篮球基础班, sportType: 101, sportTypeName: 篮球,"
                + " courseType: 1, price: 120, maxUser: 12, startTime: '2026-07-01', endTime: '2026-08-01',"
                + " lessonsAddress: 文三路90号, img: '', content: 周末, interval: ''}"));
        host.tap("cb2");
        host.tap("llLesson");
        assertTrue(host.top() instanceof LessonAct);
        assertNotNull(host.findText("篮球基础班"));
        assertNotNull(host.findText("招生人数：12人"));

        // llLesson1 opens the private-lesson form, which has no llTime2 end-date row; the class
        // form reached by llLesson2 has one.
        host.tap("llLesson1");
        assertTrue(host.top() instanceof LessonCreateAct);
        assertEquals("发布私教课程", host.title());
        assertNull(host.find("llTime2"));
        host.back();

        // Tapping the listed lesson opens the same form in edit mode, filled from the record, with
        // vRight reading 修改.
        host.tap("llItem");
        assertTrue(host.top() instanceof LessonCreateAct);
        assertEquals("修改", text("vRight"));
        assertEquals("篮球基础班", text("tvName"));
        assertEquals("篮球", text("tvSporttype"));
        assertEquals("2026-07-01", text("tvTime"));
        assertEquals("文三路90号", text("tvAddress"));
        enter("llName", "篮球提高班");
        enter("llPrice", "150");
        host.tap("vRight");
        assertTrue(host.newToasts().contains("修改成功"));

        assertTrue(host.top() instanceof LessonAct);
        assertNotNull(host.findText("篮球提高班"));
        assertNull(host.findText("篮球基础班"));
        // Still one record with courseID 500, so the save replaced the lesson rather than adding
        // one; startTime and sportType, left untouched, keep their values.
        assertEquals(1, lessons().length());
        JSONObject l = lessons().optJSONObject(0);
        assertEquals(500, l.optInt("courseID"));
        assertEquals("篮球提高班", l.optString("courseName"));
        assertEquals(150, l.optDouble("price"), 0);
        assertEquals("2026-07-01", l.optString("startTime"));
        assertEquals(101, l.optInt("sportType"));
    }

    @Test
    public void classLessonFormPublishesEveryField() throws Exception {
        loggedIn();
        host.tap("ll3");
        host.tap("llLesson2");
        assertEquals("发布班课课程", host.title());
        enter("llName", "少儿篮球暑期班");
        host.tap("llSporttype");
        assertNotNull(host.findText("网球"));
        // cb0 is the first sport type, 篮球, stored as sportType 101.
        host.tap("cb0");
        host.tap("vRight");
        assertEquals("篮球", text("tvSporttype"));
        host.tap("llTime");
        // The date and address pickers are accepted with whatever they offer, and the chosen texts
        // are read back from the form, so the checks below don't depend on today's date.
        host.tapText("确定");
        host.tap("llTime2");
        host.tapText("确定");
        String start = text("tvTime"), end = text("tvTime2");
        assertTrue(start.matches("\\d{4}-\\d\\d-\\d\\d"));
        host.tap("llAddress");
        host.tapText("确定");
        String address = text("tvAddress");
        assertFalse(address.isEmpty());
        enter("llPrice", "880");
        enter("llCount", "20");
        enter("llIntro", "每周六上午");

        int[] red = new int[64 * 48];
        Arrays.fill(red, Color.RED);
        File png = AppHost.png(red, 64, 48);
        host.tap("ivImg");
        host.tapText("从相册选择");
        host.photo(png);
        host.photo(png);

        host.tap("vRight");
        assertTrue(host.newToasts().contains("发布成功"));
        assertTrue(host.top() instanceof LessonAct);
        assertNotNull(host.findText("少儿篮球暑期班"));
        assertNotNull(host.findText("价格：\u00a5880.0"));

        assertEquals(1, lessons().length());
        JSONObject l = lessons().optJSONObject(0);
        assertEquals("少儿篮球暑期班", l.optString("courseName"));
        assertEquals(101, l.optInt("sportType"));
        assertEquals(1, l.optInt("courseType"));
        assertEquals(start, l.optString("startTime"));
        assertEquals(end, l.optString("endTime"));
        assertEquals(address, l.optString("lessonsAddress"));
        assertEquals(880, l.optDouble("price"), 0);
        assertEquals(20, l.optInt("maxUser"));
        assertEquals("每周六上午", l.optString("content"));
        // A class lesson is courseType 1 with an empty interval; a private one is courseType 2
        // with its hours in interval.
        assertEquals("", l.optString("interval"));
        String img = l.optString("img");
        // The picture is uploaded to the stub store under the files dir at oss/enjoyorsport/app/
        // plus the imgs/ path kept in the record.
        assertTrue(img, img.matches("imgs/.+\\.png"));
        assertTrue(new File(host.app.getFilesDir(), "oss/enjoyorsport/app/" + img).isFile());
    }

    @Test
    public void missingFieldIsRefusedInFormOrder() {
        loggedIn();
        host.tap("ll3");
        host.tap("llLesson1");
        String[] toasts = {"请输入课程名称", "请选择课程类别", "请选择开课时间", "请输入授课地点", "请输入课程价格",
                "请输入人数限制"};
        // Runs toasts.length + 1 = 7 taps on vRight: before tap k exactly k fields are filled in
        // form order, so it must toast only toasts[k] and store nothing; the seventh tap has all
        // six fields and publishes.
        for (int step = 0; step <= toasts.length; step++) {
            // Drops earlier toasts so the join below holds only this tap's toasts; a second toast
            // would show up after a |.
            host.newToasts();
            host.tap("vRight");
            if (step == toasts.length) {
                break;
            }
            assertEquals(toasts[step], String.join("|", host.newToasts()));
            assertEquals(0, lessons().length());
            switch (step) {
                case 0: enter("llName", "网球私教"); break;
                case 1: host.tap("llSporttype"); host.tap("cb0"); host.tap("vRight"); break;
                // Row 4, column 2 is 9:00 on that day; confirmed with vRight it gives the interval
                // 2#9 checked below.
                case 2: host.tap("llTime"); host.click(cell(4, 2)); host.tap("vRight"); break;
                case 3: host.tap("llAddress"); host.tapText("确定"); break;
                case 4: enter("llPrice", "300"); break;
                default: enter("llCount", "1"); break;
            }
        }
        assertTrue(host.top() instanceof LessonAct);
        assertEquals(1, lessons().length());
        JSONObject l = lessons().optJSONObject(0);
        assertEquals(2, l.optInt("courseType"));
        assertEquals("2#9", l.optString("interval"));
        assertEquals("", l.optString("startTime"));
    }

    @Test
    public void privateHoursGoOutAndComeBack() {
        loggedIn();
        host.tap("ll3");
        host.tap("llLesson1");
        host.tap("llTime");
        assertTrue(host.top() instanceof LessonTime1to1Act);
        host.click(cell(0, 0));
        host.click(cell(3, 6));
        assertEquals("已选", cellText(0, 0));
        host.tap("vRight");
        assertEquals("已选择", text("tvTime"));

        host.tap("llTime");
        assertEquals("已选", cellText(0, 0));
        assertEquals("已选", cellText(3, 6));
        assertEquals("", cellText(0, 1));
        host.click(cell(0, 0));
        host.tap("vRight");
        assertEquals("已选择", text("tvTime"));

        host.tap("llTime");
        assertEquals("", cellText(0, 0));
        assertEquals("已选", cellText(3, 6));
        host.click(cell(3, 6));
        host.tap("vRight");
        assertEquals("", text("tvTime"));
        host.tap("llTime");
        assertEquals("", cellText(3, 6));
    }
}
