/*
 * Robolectric tests that drive the app through AppHost as a user would (typing into fields by id,
 * tapping, advancing the looper clock) and check the toasts, the top activity, MyApplication's
 * login state and the backend's records. Each test builds a fresh AppHost, which resets the
 * backend, so accounts and tokens start from the backend's defaults. Login, registration, password
 * change and token expiry are covered, plus checks that post over HTTP directly: the request
 * signature, and an unreachable server or a reply that is not JSON.
 */
package com.misarix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.misarix.coach.act.ChangePwdAct;
import com.misarix.coach.act.LoadAct;
import com.misarix.coach.act.LoginAct;
import com.misarix.coach.act.MainGroupFact;
import com.misarix.coach.act.RegisterAct;
import com.misarix.coach.data.datareq.CommonReq;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;

/** Jobs 1-4 and 24 (start, log in, register, change password, login timeout) and the request rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String TEL = "13800000000";
    final AppHost host = new AppHost();

    /**
     * newToasts also marks toasts as seen, so each check looks only at toasts raised since the
     * previous check or newToasts call.
     */
    void toast(String text) {
        List<String> shown = host.newToasts();
        assertTrue(text + " in " + shown, shown.contains(text));
    }

    void login(String tel, String pwd) {
        host.type("etPhone", tel);
        host.type("etPwd", pwd);
        host.tap("btnOK");
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Job 1: splash, location, login when logged out; a new MyApplication restores the saved login. */
    @Test
    public void startRestoresSavedLogin() {
        host.start();
        assertTrue(host.top() instanceof LoginAct);
        assertEquals("浙江省杭州市西湖区文三路90号", app().locInfo.address);
        login(TEL, "123456");
        // Login reaches the main screen after 3000 ms of looper time; then btnCancel and two back
        // presses leave no activity on the host's stack.
        host.waitFor(3000, false);
        host.tap("btnCancel");
        host.back();
        host.back();
        assertTrue(host.stack.isEmpty());
        // the process starts anew: a fresh Application, created as Android does
        MyApplication fresh = new MyApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, host.app.getBaseContext()));
        fresh.onCreate();
        assertTrue(fresh.isLogin());
        // The restored token must equal the one the backend issued for this phone, not merely be
        // present.
        assertEquals(host.backend.user(TEL).optString("token"), fresh.userInfo.token);
        host.start();
        // With a saved login, LoadAct leads to MainGroupFact within 3000 ms of looper time.
        assertTrue(host.top() instanceof LoadAct);
        host.waitFor(3000, false);
        assertTrue(host.top() instanceof MainGroupFact);
    }

    /** Job 2: input checks, wrong password, then login reaching the main screen after 3 s. */
    @Test
    public void loginChecksInputThenLogsIn() {
        host.start();
        host.newToasts();
        login("", "");
        toast("请输入手机号");
        login("12345", "");
        toast("您输入的手机号不合法");
        // A password of a single space must be refused as missing.
        login(TEL, " ");
        toast("请输入密码");
        login(TEL, "654321");
        toast("手机号或密码错误");
        assertTrue(host.top() instanceof LoginAct);
        assertFalse(app().isLogin());
        login(TEL, "123456");
        // 2900 then 100 ms pins the switch to 3000 ms after login: LoadAct just before,
        // MainGroupFact at the mark.
        host.waitFor(2900, false);
        assertTrue(host.top() instanceof LoadAct);
        host.waitFor(100, false);
        assertTrue(host.top() instanceof MainGroupFact);
        assertTrue(app().isLogin());
        String token = host.backend.user(TEL).optString("token");
        assertFalse(token.isEmpty());
        assertEquals(token, app().userInfo.token);
    }

    /** Job 3: register with the SMS code (60 s countdown), then logged in with the new account. */
    @Test
    public void registerThenLoggedIn() {
        String tel = "13912345678";
        host.start();
        host.tap("vRight");
        assertTrue(host.top() instanceof RegisterAct);
        host.type("etPhone", tel);
        host.tap("tvGetValcode");
        // Read right after the tap, so the countdown shows its full 60; the get-code link is
        // hidden while it runs.
        assertEquals("60秒后重新获取", text("tvGetValcodeTime"));
        assertNull(host.find("tvGetValcode"));
        host.type("etPwd", "abc123");
        host.newToasts();
        host.tap("btnOK");
        toast("请输入验证码");
        String code = host.backend.smsCode(tel);
        // Picks a code certain to differ from the real one.
        host.type("etValcode", code.equals("000000") ? "111111" : "000000");
        host.tap("btnOK");
        toast("验证码错误");
        // After 59000 ms the label shows 1; another 1000 ms brings the link back and removes the
        // countdown label.
        host.waitFor(59000, false);
        assertEquals("1秒后重新获取", text("tvGetValcodeTime"));
        host.waitFor(1000, false);
        assertNotNull(host.find("tvGetValcode"));
        assertNull(host.find("tvGetValcodeTime"));
        host.type("etValcode", code);
        host.tap("btnOK");
        toast("注册成功");
        JSONObject u = host.backend.user(tel);
        assertNotNull(u);
        assertTrue(app().isLogin());
        assertEquals(tel, app().userInfo.tel);
        assertEquals(u.optString("token"), app().userInfo.token);
        host.waitFor(3000, false);
        assertTrue(host.top() instanceof MainGroupFact);
    }

    /** Job 4: input checks, then the password changed with the SMS code; the old one refused. */
    @Test
    public void forgottenPasswordChangedAfterInputChecks() {
        host.start();
        host.tap("tvForgetPwd");
        assertTrue(host.top() instanceof ChangePwdAct);
        assertEquals("更改密码", host.title());
        // With every field empty, the phone check comes first.
        host.tap("btnOK");
        toast("请输入手机号");
        host.type("etPhone", "12345");
        host.tap("tvGetValcode");
        toast("您输入的手机号不合法");
        host.type("etPhone", TEL);
        host.tap("btnOK");
        toast("请输入密码");
        host.type("etPwd", "654321");
        host.tap("btnOK");
        toast("请输入验证码");
        host.tap("tvGetValcode");
        host.type("etValcode", "x");
        host.tap("btnOK");
        toast("验证码错误");
        assertTrue(host.top() instanceof ChangePwdAct);
        host.type("etValcode", host.backend.smsCode(TEL));
        host.tap("btnOK");
        toast("修改成功");
        assertTrue(host.top() instanceof LoginAct);
        // After the change the old password is refused and the new one logs in.
        login(TEL, "123456");
        toast("手机号或密码错误");
        login(TEL, "654321");
        assertTrue(app().isLogin());
    }

    /** Job 24: a 1100 reply logs out and returns to login; logging in there opens main at once. */
    @Test
    public void loginTimeoutReturnsToLogin() throws Exception {
        host.startLoggedIn();
        host.tap("btnCancel");
        // Changing the stored token makes the app's saved one stale, so its next request meets an
        // expired login.
        host.backend.user(TEL).put("token", "x");
        host.newToasts();
        host.tap("cb1");
        toast("登录已失效，请重新登录");
        assertTrue(host.top() instanceof LoginAct);
        // Only LoginAct remains: the screens below were finished, not just covered.
        assertEquals(1, host.stack.size());
        assertFalse(app().isLogin());
        login(TEL, "123456");
        assertTrue(host.top() instanceof MainGroupFact);
        assertTrue(app().isLogin());
    }

    /** The request signature: the app's form is accepted, one with a changed MD5 token refused. */
    @Test
    public void signedRequestsOnly() throws Exception {
        String data = new CommonReq().getParamString();
        assertEquals(200, post(data).getInt("status"));
        JSONObject outer = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        // Each occurrence of the token's first character becomes 'x'; the rest of the object stays
        // as sent.
        outer.put("token", outer.getString("token").replace(outer.getString("token").charAt(0), 'x'));
        String bad = Base64.getEncoder().encodeToString(outer.toString().getBytes(StandardCharsets.UTF_8));
        int status = post(bad).getInt("status");
        assertTrue("status " + status, status != 200);
    }

    JSONObject post(String data) throws Exception {
        // getInputStream throws for an HTTP error code, so a refusal has to come back as JSON with
        // its own status field.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9002/sports/app/2044").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A request that can't reach the server, and a reply that is not JSON, each shown as a toast. */
    @Test
    public void networkFailureAndBadReply() throws Exception {
        host.start();
        host.newToasts();
        HttpServer other = null;
        try {
            // First the server is stopped so the request cannot connect; then a plain server on
            // the same address answers HTML with status 200, a reply that is not JSON.
            BackendServer.stop();
            login(TEL, "123456");
            toast("网络请求失败");
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", 9002), 0);
            other.createContext("/", ex -> {
                byte[] b = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Connection", "close");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            other.start();
            host.tap("btnOK");
            toast("数据异常");
            assertTrue(host.top() instanceof LoginAct);
        } finally {
            if (other != null) {
                other.stop(0);
            }
            // Restarts the shared server for later tests, even when an assertion above failed.
            BackendServer.ensureStarted();
        }
    }
}
