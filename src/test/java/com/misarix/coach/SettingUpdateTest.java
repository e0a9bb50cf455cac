package com.misarix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.misarix.coach.act.AboutUsAct;
import com.misarix.coach.act.ChangePwdAct;
import com.misarix.coach.act.LoginAct;
import com.misarix.coach.act.UserInfoAct;
import com.misarix.coach.data.datareturn.UserInfo;
import com.misarix.coach.utils.FileUtil;
import com.misarix.coach.utils.StrUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Jobs 22 (settings) and 23 (update), and the rule that only a higher version is offered. */
@RunWith(RobolectricTestRunner.class)
public class SettingUpdateTest {

    AppHost host = new AppHost();

    /** The backend's live record of the offered version. */
    JSONObject version() throws Exception {
        // Reads the backend's private data object, so changes take effect on its next answer.
        return ((JSONObject) ReflectionHelpers.getField(host.backend, "data")).getJSONObject("version");
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The message of the shown update offer, or null. */
    String offer() {
        // Returns null when no dialog was ever shown, or the latest one is dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null
                : ((TextView) d.findViewById(R.id.tvMsg)).getText().toString();
    }

    void openSettings() {
        host.tap("cb2");
        host.tap("llSetting");
        assertEquals("设置", host.title());
        // AutoupdateService drops a check that comes within 3 s (wall clock) of the last one, as
        // the main screen's start was; a user takes longer to get here.
        host.waitFor(3000, true);
    }

    @Test
    public void settingsOpenProfilePasswordAboutUpdateAndLogOut() {
        host.startLoggedIn();
        host.tap("btnCancel");
        openSettings();
        host.tap("llMsg");
        assertTrue(host.top() instanceof UserInfoAct);
        host.back();
        host.tap("llPwd");
        assertTrue(host.top() instanceof ChangePwdAct);
        assertEquals("13800000000", text("etPhone"));
        assertFalse(host.find("etPhone").isEnabled());
        host.back();
        host.tap("llAboutUs");
        assertTrue(host.top() instanceof AboutUsAct);
        assertEquals("教练端 1.0.0", text("tvName"));
        host.back();
        host.tap("llUpdate");
        assertTrue(offer().startsWith("版本号：1.0.1"));
        host.tap("btnCancel");
        assertEquals("设置", host.title());

        host.tap("llLogout");
        assertTrue(host.top() instanceof LoginAct);
        // Logging out leaves the login screen as the only activity.
        assertEquals(1, host.stack.size());
        assertFalse(host.app.isLogin());
        // A UserInfo read back from storage has userid 0: no login is kept.
        UserInfo saved = new UserInfo();
        StrUtil.setUserInfo(saved);
        assertEquals(0, saved.userid);
    }

    @Test
    public void updateOfferedDownloadedAndNotInstalledUnlessSignedLikeTheApp() throws Exception {
        host.startLoggedIn();
        File served = new File("target/resources.ap_");
        assertEquals("版本号：1.0.1\n\n更新内容：\n1. 新增扫码验证订单\n2. 修复已知问题\n\n文件大小："
                + String.format("%.2f", served.length() / 1048576f) + "M", offer());
        host.tap("btnOK");
        assertNull(offer());
        // The download is written and checked on a thread of its own; wait for its outcome.
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String notice = null;
        // Waits at most 400 × 50 ms = 20 s. It stops early on an install request or the failure
        // notice.
        for (int i = 0; i < 400 && host.waiting.isEmpty() && !"下载安装包出现问题，请稍后重试".equals(notice); i++) {
            host.waitFor(50, false);
            // The download notification is posted under the id R.string.app_name.
            Notification n = shadowOf(nm).getNotification(R.string.app_name);
            notice = n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The served archive is the build's unsigned resource apk: deleted, nothing installed.
        // (Robolectric can't verify a signed one: v1 needs StrictJarFile's native zip code, v2/v3
        // mmap, so the install intent is not reached here without faking the archive's parse.)
        assertEquals("下载安装包出现问题，请稍后重试", notice);
        assertFalse(new File(FileUtil.getFilePath(host.app, served.getName())).exists());
        assertTrue(host.waiting.isEmpty());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void equalVersionNotOfferedAndManualCheckSaysNewest() throws Exception {
        // An offered version equal to the installed one must not be offered.
        version().put("appversion", 1000);
        host.startLoggedIn();
        assertNull(offer());
        assertTrue(host.newToasts().isEmpty());
        openSettings();
        host.tap("llUpdate");
        assertNull(offer());
        assertTrue(host.newToasts().contains("当前已经是最新版本了"));
    }
}
