/*
 * Drives the coach app's profile screens under Robolectric and checks each change in three places:
 * the text on screen, the UserInfo cached on MyApplication, and the backend's stored user record.
 * setUp gives every test a fresh host, keeps user 13800000000's record in me, and writes a 40×30
 * all-red PNG that is used for every picture picked or photographed. takePhoto answers two pending
 * picture requests in turn, the pick and then the crop, both with that PNG. stored checks that an
 * uploaded key names a file written under the app's files folder. The aptitude helper asserts
 * there is exactly one certificate record and returns it.
 */
package com.misarix.coach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.misarix.coach.act.IdentityAct;
import com.misarix.coach.act.MainGroupFact;
import com.misarix.coach.act.QualificationsAct;
import com.misarix.coach.act.UserInfoAct;
import com.misarix.coach.data.datareturn.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/** Jobs 11-15: profile fields and avatar, sport hobbies, address, identity and qualification photos. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    AppHost host;
    /**
     * Fetched once in setUp and read after later actions, so the tests rely on it being the record
     * the backend keeps changing, not a copy.
     */
    JSONObject me;
    File png;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        me = host.backend.user("13800000000");
        int[] red = new int[40 * 30];
        // All pixels are red so that any crop or scaling still reads red at any point. Job 11
        // checks this at (150, 150) of the 300-pixel-wide upload.
        Arrays.fill(red, Color.RED);
        png = AppHost.png(red, 40, 30);
    }

    void login() {
        host.startLoggedIn();
        host.tap("btnCancel");
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    UserInfo user() {
        // The app-wide user object, which the screens update after each successful save.
        return MyApplication.getInstance().userInfo;
    }

    /** Taps the picture view, then 从相册选择, and answers the album and the crop. */
    void takePhoto(View picture) throws Exception {
        host.click(picture);
        host.tap("btnAlbum");
        // The first photo answers the album pick; the second answers the crop started from it.
        host.photo(png);
        host.photo(png);
    }

    /** The uploaded object of an img key "imgs/<name>", checked to be stored by the OSS stand-in. */
    File stored(String img) {
        // The key must be imgs/ followed by exactly 17 digits and .png.
        assertTrue(img, img.matches("imgs/\\d{17}\\.png"));
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/enjoyorsport/app/" + img);
        assertTrue(f.getPath(), f.isFile());
        return f;
    }

    static View item(View v, String text) {
        // A depth-first search that checks a view before its children and returns the first
        // TextView with exactly that text, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test runs on every pass, so a leaf view ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = item(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void job11_profileTextsSexDateAndAvatar() throws Exception {
        login();
        host.tap("cb2");
        host.tap("llHeader");
        assertTrue(host.top() instanceof UserInfoAct);
        // Each row holds: the row to tap, the view that shows the value, the UserInfo field and
        // backend key, and the value to type.
        String[][] rows = {{"llNick", "tvNick", "nickname", "王教练"}, {"llName", "tvName", "username", "王明"},
                {"llIntro", "tvIntro", "content", "十五年游泳教学经验"}};
        for (String[] r : rows) {
            host.tap(r[0]);
            host.type("etMsg", r[3]);
            host.tap("vRight");
            assertTrue(host.top() instanceof UserInfoAct);
            assertEquals(r[3], text(r[1]));
            // Reads the public UserInfo field by name through reflection, so renaming the field
            // fails here.
            assertEquals(r[3], UserInfo.class.getField(r[2]).get(user()));
            assertEquals(r[3], me.getString(r[2]));
        }
        assertEquals(Arrays.asList("修改成功", "修改成功", "修改成功"), host.newToasts());

        host.tap("llSex");
        host.tapText("女");
        assertEquals("女", text("tvSex"));
        // 女 is stored as 0.
        assertEquals(0, me.getInt("sex"));
        assertEquals(0, user().sex);
        assertEquals(Arrays.asList("修改成功"), host.newToasts());
        host.tap("llSex");
        host.tapText("女");
        // Choosing the sex already set sends no request, so no toast appears.
        assertTrue("choosing the same sex again sends nothing", host.newToasts().isEmpty());

        host.tap("llTime");
        ((DatePicker) host.find("DatePicker")).updateDate(2018, 5, 15);
        host.tapText("确定");
        assertEquals("2018-06-15", text("tvTime"));
        // The expected value is midnight of that day in the default time zone, as SimpleDateFormat
        // parses it.
        long day = new SimpleDateFormat("yyyy-MM-dd").parse("2018-06-15").getTime();
        assertEquals(day, me.getLong("workageDate"));
        assertEquals(day, user().workagedate);

        host.tap("llHeader");
        // This time the camera path: the first photo answers the camera, the second the crop.
        host.tap("btnCamera");
        host.photo(png);
        // the crop is asked for the photo the camera wrote
        IntentForResult crop = (IntentForResult) host.waiting.get(host.waiting.size() - 1)[1];
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                Files.readAllBytes(new File(crop.intent.getData().getPath()).toPath()));
        host.photo(png);
        String img = me.getString("img");
        Bitmap up = BitmapFactory.decodeFile(stored(img).getPath());
        // The upload is 300 pixels wide although the source is 40×30, so the saved picture is
        // scaled.
        assertEquals(300, up.getWidth());
        assertEquals(Color.RED, up.getPixel(150, 150));
        assertEquals(img, user().img);
        // Changing the avatar leaves the fields saved earlier untouched.
        assertEquals("王明", me.getString("username"));

        host.back();
        assertTrue(host.top() instanceof MainGroupFact);
        assertEquals("王教练", text("tvNick"));
        // The main screen's header shows the uploaded red picture.
        assertEquals(Color.RED, AppHost.pixel(host.find("ivHeader")));
    }

    @Test
    public void job12_sportHobbiesAtMostFive() throws Exception {
        // A known avatar key before login, so the last assertion can show that cancelled picks and
        // the hobby save leave it alone.
        me.put("img", "imgs/me.png");
        login();
        host.tap("ll0");
        assertEquals("篮球,网球", text("tvSporttype"));
        // a tap, then 取消: the hobbies stay as they were
        host.tap("llSporttype");
        host.click(item(host.find("llItems"), "足球"));
        host.tap("vLeft");
        // 取消 leaves the cached list at the two hobbies loaded at login.
        assertEquals(2, user().pros.size());
        host.tap("llSporttype");
        // Reopening shows only the two saved selections, not the cancelled 足球.
        assertEquals(2, ((ViewGroup) host.find("llSels")).getChildCount());
        host.tap("vLeft");
        // an avatar pick left with 取消 before the save below: the avatar stays
        host.tap("llHeader");
        host.tap("btnCancel");
        host.tap("llSporttype");
        for (String s : new String[]{"足球", "羽毛球", "乒乓球", "瑜伽"}) {
            host.click(item(host.find("llItems"), s));
        }
        assertEquals(Arrays.asList("不能选择超过5项运动"), host.newToasts());
        assertEquals(5, ((ViewGroup) host.find("llSels")).getChildCount());
        // a hobby that came from the server frees its slot when tapped off
        host.click(item(host.find("llItems"), "篮球"));
        // With 篮球 removed there is room for 瑜伽 again, so no toast appears.
        host.click(item(host.find("llItems"), "瑜伽"));
        assertTrue(host.newToasts().isEmpty());
        host.tap("vRight");
        assertTrue(host.top() instanceof UserInfoAct);
        assertEquals("网球,足球,羽毛球,乒乓球,瑜伽", text("tvSporttype"));
        // Saved ids follow the order of selection: the kept 网球 first, then the new picks.
        assertEquals("[103,102,104,105,201]", me.getJSONArray("sporttypes").toString());
        assertEquals("imgs/me.png", user().img);
    }

    @Test
    public void job13_pickAddress() throws Exception {
        me.put("useraddress", "");
        login();
        host.tap("ll0");
        host.tap("llAddress");
        assertEquals("选择地址", host.title());
        // With no saved address, the field opens filled with a preset location.
        assertEquals("浙江省杭州市西湖区文三路90号", text("etAddress"));
        host.type("etAddress", "杭州市滨江区江南大道 1 号");
        host.tap("vRight");
        assertTrue(host.top() instanceof UserInfoAct);
        assertEquals("杭州市滨江区江南大道 1 号", text("tvAddress"));
        assertEquals("杭州市滨江区江南大道 1 号", me.getString("useraddress"));
        assertEquals("杭州市滨江区江南大道 1 号", user().useraddress);
        host.tap("llAddress");
        // Reopening shows the address just saved.
        assertEquals("杭州市滨江区江南大道 1 号", text("etAddress"));
    }

    JSONObject aptitude(int type) throws Exception {
        JSONArray all = me.getJSONArray("aptitudes");
        // Requiring exactly one record means a second submit must have replaced the first, not
        // added to it.
        assertEquals(1, all.length());
        assertEquals(type, all.getJSONObject(0).getInt("aptitudetype"));
        return all.getJSONObject(0);
    }

    @Test
    public void job14_identityVerification() throws Exception {
        login();
        host.tap("ll1");
        assertTrue(host.top() instanceof IdentityAct);
        // The cb1 type is saved as aptitudetype 4.
        host.tap("cb1");
        host.type("etName", "王五");
        host.type("etIdNo", "E12345678");
        takePhoto(host.find("ivImg"));
        host.tap("btnOK");
        assertEquals(Arrays.asList("提交成功"), host.newToasts());
        assertTrue(host.top() instanceof MainGroupFact);
        JSONObject a = aptitude(4);
        assertEquals("王五", a.getString("name"));
        assertEquals("E12345678", a.getString("identityno"));
        String img = a.getString("img");
        stored(img);

        host.tap("ll1");
        assertEquals("王五", text("etName"));
        assertEquals("E12345678", text("etIdNo"));
        assertTrue(((CheckBox) host.find("cb1")).isChecked());
        assertFalse(((CheckBox) host.find("cb0")).isChecked());
        // another type starts empty; the saved type fills the form again
        host.tap("cb0");
        assertEquals("", text("etName"));
        host.tap("cb1");
        assertEquals("王五", text("etName"));
        // without a new photo the saved one is sent again
        host.type("etIdNo", "E87654321");
        host.tap("btnOK");
        a = aptitude(4);
        assertEquals("E87654321", a.getString("identityno"));
        // The photo key is unchanged because no new picture was picked.
        assertEquals(img, a.getString("img"));
    }

    @Test
    public void job15_qualificationPhotos() throws Exception {
        // A saved qualification with two photo keys, so the screen opens with two photos plus the
        // add tile: three children.
        me.getJSONArray("aptitudes").put(new JSONObject().put("aptitudeid", 900).put("aptitudetype", 3)
                .put("name", "").put("identityno", "").put("img", "imgs/a.png,imgs/b.png").put("content", ""));
        login();
        host.tap("ll2");
        assertTrue(host.top() instanceof QualificationsAct);
        ViewGroup photos = (ViewGroup) host.find("llPhotos");
        assertEquals(3, photos.getChildCount());
        // The last child is the add tile. Each pick adds one view, so two picks make five.
        takePhoto(photos.getChildAt(photos.getChildCount() - 1));
        takePhoto(photos.getChildAt(photos.getChildCount() - 1));
        assertEquals(5, photos.getChildCount());
        host.tap("btnOK");
        assertEquals(Arrays.asList("提交成功"), host.newToasts());
        assertTrue(host.top() instanceof MainGroupFact);
        String imgs = aptitude(3).getString("img");
        List<String> list = Arrays.asList(imgs.split(","));
        assertEquals(imgs, 4, list.size());
        // The saved list keeps the two old keys first, then the two new uploads, each under its
        // own key.
        assertEquals(Arrays.asList("imgs/a.png", "imgs/b.png"), list.subList(0, 2));
        assertFalse(list.get(2).equals(list.get(3)));
        stored(list.get(2));
        stored(list.get(3));

        host.tap("ll2");
        // Reopening rebuilds all four photos plus the add tile.
        assertEquals(5, ((ViewGroup) host.find("llPhotos")).getChildCount());
        // no new photo: the saved list goes back unchanged
        host.tap("btnOK");
        assertEquals(imgs, aptitude(3).getString("img"));

        // an identity check with no type ticked is refused and leaves the qualification photos
        host.tap("ll1");
        host.type("etName", "王五");
        host.tap("btnOK");
        // The first toast is left from the resubmit above, which was never drained.
        assertEquals(Arrays.asList("提交成功", "请选择证件类型"), host.newToasts());
        // The refused identity submit leaves the qualification record as it was.
        assertEquals(imgs, aptitude(3).getString("img"));
    }

    @Test
    public void job15_okAgainAfterAFailedUpload() throws Exception {
        login();
        host.tap("ll2");
        ViewGroup photos = (ViewGroup) host.find("llPhotos");
        takePhoto(photos.getChildAt(photos.getChildCount() - 1));
        takePhoto(photos.getChildAt(photos.getChildCount() - 1));
        // the second photo's file is away: its upload fails, the first one's goes through
        List<String> paths = ReflectionHelpers.getField(host.top(), "filePaths");
        File second = new File(paths.get(1)), away = new File(second.getPath() + ".away");
        // Moving the second file away makes its upload fail.
        assertTrue(second.renameTo(away));
        host.tap("btnOK");
        assertEquals(Arrays.asList("图片上传失败，请稍候重试"), host.newToasts());
        // Putting the file back lets the retry succeed.
        assertTrue(away.renameTo(second));
        host.tap("btnOK");
        assertEquals(Arrays.asList("提交成功"), host.newToasts());
        List<String> list = Arrays.asList(aptitude(3).getString("img").split(","));
        assertEquals(2, list.size());
        // The retry saves exactly two keys, and they differ.
        assertFalse(list.get(0).equals(list.get(1)));
    }
}
