/*
 * Stand-in for the coach app's backend server, the one HcHttpRequest posts to at
 * <backend_url>/sports/app/<code> (codes in ReqUtil), which can't be had. It speaks the app's
 * protocol (ReqData / RetData), answers only the codes the app sends, and does the work on state
 * it keeps in memory, loaded from stubs/backend/data.json (or the file named by the system
 * property "backend.data"). It also serves the offered app version's file under /download/, and
 * stands in for the picture server (img_url) under /oss/<bucket>/<key>: the app's uploads, where
 * the OSS stand-in stores them, else the data file's pictures from stubs/backend/oss/.
 * Started in-process on 127.0.0.1:9002 through ensureStarted().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {

    static final String HOST = "127.0.0.1";
    static final int PORT = 9002;

    // Reply statuses: 200 success; any other one carries the message the app shows.
    static final int OK = 200;
    static final int REFUSED = 1000;      // a refusal of the request itself (wrong code, used order…)
    static final int BAD_SIGN = 1001;     // token is not the MD5 of params
    static final int BAD_REQUEST = 1002;  // form / Base64 / JSON could not be read
    static final int UNKNOWN_CODE = 1003;
    static final int LOGIN_EXPIRED = 1100;

    /** Codes answered without a login; every other one needs the user's current token. */
    private static final Set<Integer> OPEN = new HashSet<>(Arrays.asList(1999, 2001, 2002, 2003, 2005, 2044));
    private static final Set<Integer> CODES = new HashSet<>(Arrays.asList(1999, 2001, 2002, 2003, 2005, 2044,
            2042, 2055, 2056, 2057, 2059, 3001, 3003, 3004, 3006, 3007, 3008, 3009, 3010, 3011, 3012, 3013,
            3014, 3015, 3016, 3017));
    /** The keys LOGIN sends back as `user` (what UserInfo.init reads). */
    private static final String[] USER_KEYS = {"userid", "sex", "city", "tel", "token", "username", "img",
            "content", "cpv", "ev", "integral", "birthday", "signature", "cityname", "ismeet", "nickname",
            "useraddress", "workageDate"};
    private static final Base64.Decoder B64 = Base64.getMimeDecoder();

    private static BackendServer instance;

    private final HttpServer http;
    private final Random random = new Random();
    /** SMS gateway stand-in: the newest code sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private String lastTel;
    /** The data file as loaded and since changed: catalogue, notice, version, users by phone. */
    private JSONObject data;
    /** Ids made here (users, lessons, accounts, certificates) start above the data file's. */
    private int nextId;
    /** Success message of the request being answered. */
    private String said;
    /** The folder the OSS stand-in uploads into (<bucket>/<key>), set by the app's host. */
    public volatile File uploads;

    /**
     * The server of this JVM (class loader), started on 127.0.0.1:9002 on first call; null when
     * something else already answers on that port.
     */
    public static synchronized BackendServer ensureStarted() {
        if (instance == null && !answering()) {
            try {
                BackendServer server = new BackendServer();
                server.start();
                instance = server;
            } catch (BindException e) {
                return null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Stops answering (the app then meets a network failure); ensureStarted() starts anew. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    private static boolean answering() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private BackendServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/sports/app/", this::app);
        http.createContext("/download/", this::download);
        http.createContext("/oss/", this::picture);
    }

    /** Starts from a daemon thread so that the server's dispatcher thread is a daemon too. */
    private void start() {
        Thread t = new Thread(http::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Reloads the starting state from the data file; sent codes and logins are forgotten. */
    public synchronized void reset() {
        File file = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
        try {
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend data file " + file.getAbsolutePath(), e);
        }
        codes.clear();
        nextId = 10000;
    }

    /** The last 4 digits of the bound card number. */
    private static String tail(JSONObject acc) {
        String number = acc.optString("account");
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /** Forgets every login, as when the account logs in on another phone: the next request gets 1100. */
    public synchronized void expireLogins() throws JSONException {
        for (Iterator<String> tels = users().keys(); tels.hasNext(); ) {
            users().optJSONObject(tels.next()).put("token", "");
        }
    }

    /** The newest code "sent" to that phone (null: to any phone), or null. */
    public synchronized String smsCode(String tel) {
        return codes.get(tel == null ? lastTel : tel);
    }

    /**
     * The stored record of the user with that phone (the live object), or null. It holds the
     * profile under the keys LOGIN sends (userid, tel, nickname, username, img, sex (0 女, 1 男,
     * -1 none yet), city, cityname, content, signature, ismeet, useraddress, workageDate in ms…)
     * plus area; pwd (MD5 hex); token (current login, "" before any or once expired);
     * sporttypes [chosen child sport type ids]; lessons [LessonInfo keys]; orders [OrderInfo keys]; messages [MsgInfo keys];
     * wallet {price, cashPrice, list [{type, createTime, price, title, statusName}]};
     * account {accountID, bankType, bankName, account, bankAddress} once a card is bound;
     * aptitudes [{aptitudeid, aptitudetype, name, identityno, img, content}];
     * feedbacks [{content, createTime}].
     */
    public synchronized JSONObject user(String tel) {
        return users().optJSONObject(tel);
    }

    // ---- HTTP ----

    private void app(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        int code;
        try {
            code = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            code = -1;
        }
        send(ex, 200, answer(code, body).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private void download(HttpExchange ex) throws IOException {
        File file;
        synchronized (this) {
            file = versionFile();
        }
        String name = ex.getRequestURI().getPath().substring("/download/".length());
        if (!"GET".equals(ex.getRequestMethod()) || !name.equals(file.getName()) || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
    }

    private void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/oss/".length());
        for (File root : new File[]{uploads, new File("stubs/backend/oss")}) {
            File file = root == null ? null : new File(root, name);
            if (file != null && file.isFile()) {
                send(ex, 200, Files.readAllBytes(file.toPath()), URLConnection.guessContentTypeFromName(name));
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
        ex.close();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The whole reply to one request: {code, status, message, infobean (success only)}. */
    private synchronized String answer(int code, String form) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code);
            try {
                JSONObject p = params(form);
                if (!CODES.contains(code)) throw new Refusal(UNKNOWN_CODE, "未知的请求");
                JSONObject u = null;
                if (!OPEN.contains(code)) {
                    u = users().optJSONObject(p.optString("tel"));
                    String token = p.optString("token");
                    if (u == null || token.isEmpty() || !token.equals(u.optString("token"))) {
                        throw new Refusal(LOGIN_EXPIRED, "登录已失效，请重新登录");
                    }
                }
                said = "操作成功";
                JSONObject infobean = handle(code, p, u);
                reply.put("status", OK).put("message", said).put("infobean", infobean);
            } catch (Refusal e) {
                reply.put("status", e.status).put("message", e.getMessage());
            } catch (Exception e) {
                System.err.println("backend stand-in: code " + code + ": " + e);
                reply.put("status", BAD_REQUEST).put("message", "请求数据有误");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    /** The params JSON of a form whose `data` is Base64 of {"params": P, "token": MD5 hex of P}. */
    private static JSONObject params(String form) throws Exception {
        String data = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "data".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (data == null) throw new Refusal(BAD_REQUEST, "请求数据有误");
        JSONObject outer = new JSONObject(new String(B64.decode(data), StandardCharsets.UTF_8));
        String p = outer.getString("params");
        if (!md5(p.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(outer.optString("token"))) {
            throw new Refusal(BAD_SIGN, "签名校验失败");
        }
        return new JSONObject(new String(B64.decode(p), StandardCharsets.UTF_8));
    }

    // ---- the codes ----

    private JSONObject handle(int code, JSONObject p, JSONObject u) throws Exception {
        String tel = p.optString("tel");
        switch (code) {
            case 1999: { // UPDATE_VERSION
                JSONObject v = data.getJSONObject("version");
                File file = versionFile();
                return ok("获取成功", obj("version", obj("appversion", v.optInt("appversion"),
                        "isforce", v.optInt("isforce"), "filelength", file.length(), "appname", v.optString("appname"),
                        "content", v.optString("content"),
                        "url", "http://" + HOST + ":" + PORT + "/download/" + file.getName())));
            }
            case 2001: { // GET_VALCODE
                if (tel.isEmpty()) throw refused("请输入手机号");
                String c = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, c);
                lastTel = tel;
                System.out.println("SMS to " + tel + ": " + c);
                return ok("验证码已发送", new JSONObject());
            }
            case 2002: { // REGISTER
                checkCode(p);
                if (users().has(tel)) throw refused("该手机号已注册");
                users().put(tel, obj("userid", nextId++, "tel", tel, "pwd", p.optString("pwd").toLowerCase(),
                        "token", "", "nickname", "", "username", "", "img", "", "sex", -1, "city", 0, "cityname", "",
                        "area", 0, "content", "", "signature", "", "cpv", "", "ev", "", "integral", "0", "birthday", 0,
                        "ismeet", 0, "useraddress", "", "workageDate", 0));
                codes.remove(tel);
                return ok("注册成功", new JSONObject());
            }
            case 2003: { // LOGIN
                JSONObject me = users().optJSONObject(tel);
                if (me == null || !p.optString("pwd").equalsIgnoreCase(me.optString("pwd"))) throw refused("手机号或密码错误");
                me.put("token", UUID.randomUUID().toString().replace("-", ""));
                JSONObject user = new JSONObject();
                for (String k : USER_KEYS) user.put(k, me.opt(k));
                return ok("登录成功", obj("user", user));
            }
            case 2005: { // CHANGE_PWD
                checkCode(p);
                JSONObject me = users().optJSONObject(tel);
                if (me == null) throw refused("该手机号未注册");
                me.put("pwd", p.optString("npwd").toLowerCase());
                codes.remove(tel);
                return ok("修改成功", new JSONObject());
            }
            case 2044: // COMMON
                return ok("获取成功", obj("city", data.getJSONArray("cities"), "sporttype", data.getJSONArray("sporttypes")));
            case 3006: // HOME_PAGE
                return ok("获取成功", home(u));
            case 2055: // UPDATE_INFO
                updateInfo(u, p);
                return ok("修改成功", new JSONObject());
            case 2057: { // MSG_HOME: the newest message of each type
                TreeMap<Integer, JSONObject> newest = new TreeMap<>();
                JSONArray all = list(u, "messages");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject m = all.getJSONObject(i);
                    JSONObject n = newest.get(m.optInt("messagetype"));
                    if (n == null || m.optLong("createtime") > n.optLong("createtime")) {
                        newest.put(m.optInt("messagetype"), m);
                    }
                }
                return ok("获取成功", obj("message", new JSONArray(newest.values())));
            }
            case 2042: { // MSG_LIST (messagetype -99: all types)
                int type = p.optInt("messagetype", -99);
                return ok("获取成功", obj("message", page(list(u, "messages"),
                        m -> type == -99 || m.optInt("messagetype") == type, "createtime", p.optInt("page"))));
            }
            case 2056: { // MSG_CLEAN (messageid -99: all of that type)
                int type = p.optInt("messagetype", -99);
                int id = p.optInt("messageid");
                JSONArray all = list(u, "messages");
                for (int i = all.length() - 1; i >= 0; i--) {
                    JSONObject m = all.getJSONObject(i);
                    if (id == -99 ? type == -99 || m.optInt("messagetype") == type : m.optInt("messageid") == id) {
                        all.remove(i);
                    }
                }
                return ok("删除成功", new JSONObject());
            }
            case 3001: // COACH_S_LESSON_LIST
                return ok("获取成功", obj("course", page(list(u, "lessons"), l -> true, "courseID", p.optInt("page"))));
            case 3003: // COACH_LESSON_INFO
                return ok("获取成功", lesson(u, p.optInt("courseid")));
            case 3004: // LESSON_CREATE
                return saveLesson(u, p);
            case 3007: { // CERTIFICATE
                JSONObject a = p.getJSONObject("aptitude");
                int type = a.optInt("aptitudetype");
                if (type != 1 && type != 3 && type != 4) throw refused("请选择证件类型");
                JSONArray all = list(u, "aptitudes");
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (slot(all.getJSONObject(i).optInt("aptitudetype")) == slot(type)) all.remove(i);
                }
                all.put(obj("aptitudeid", nextId++, "aptitudetype", type, "identityno", a.optString("identityno"),
                        "name", a.optString("name"), "img", a.optString("img"), "content", ""));
                return ok("提交成功", new JSONObject());
            }
            case 3008: { // CERTIFICATE_GET: 1 the identity check (types 1/4), 0 the qualifications (type 3)
                JSONObject a = aptitude(u, p.optInt("aptitudetype"));
                JSONArray rows = new JSONArray();
                if (a != null) rows.put(a);
                return ok("获取成功", obj("aptitude", rows));
            }
            case 3016: { // COACH_ORDER_LIST (status -99: all)
                int status = p.optInt("status", -99);
                return ok("获取成功", obj("rows", page(list(u, "orders"),
                        o -> status == -99 || o.optInt("orderFormFlag") == status, "transactionID", p.optInt("page"))));
            }
            case 3017: { // COACH_ORDER_INFO
                JSONObject o = find(list(u, "orders"), "transactionID", p.optInt("transactionid"));
                if (o == null) throw refused("订单不存在");
                return ok("获取成功", o);
            }
            case 3009: // SEL_ORDER
                return ok("获取成功", orderByCode(u, p));
            case 3015: { // CHECK_ORDER
                JSONObject o = orderByCode(u, p);
                if (o.optInt("used") == 1) throw refused("该订单已验证");
                if (o.optInt("orderFormFlag") == 3) throw refused("该订单已取消");
                o.put("used", 1).put("orderFormFlag", 2).put("orderFormFlagName", "已使用");
                double price = o.optDouble("price", 0);
                JSONObject w = wallet(u);
                w.put("price", money(w.optDouble("price", 0) + price));
                w.put("cashPrice", money(w.optDouble("cashPrice", 0) + price));
                history(w, 4, price, o.optString("name"), "已完成");
                return ok("验证成功", new JSONObject());
            }
            case 3010: { // WALLET
                JSONObject w = wallet(u);
                return ok("获取成功", obj("cash", obj("price", w.optDouble("price", 0),
                        "cashPrice", w.optDouble("cashPrice", 0),
                        "list", page(list(w, "list"), h -> true, "createTime", p.optInt("page")))));
            }
            case 3011: // BANK_LIST
                return ok("获取成功", obj("bank", data.getJSONArray("banks")));
            case 3012: { // BIND_CARD
                int bankId = p.optInt("bankid");
                JSONObject bank = find(data.getJSONArray("banks"), "bankID", bankId);
                u.put("account", obj("accountID", nextId++, "bankType", bankId,
                        "bankName", bank == null ? "" : bank.optString("bankName"),
                        "account", p.optString("account"), "bankAddress", p.optString("bankaddress")));
                return ok("绑定成功", new JSONObject());
            }
            case 3013: { // CASH_INFO
                JSONObject detail = obj("price", wallet(u).optDouble("cashPrice", 0));
                JSONObject acc = u.optJSONObject("account");
                if (acc != null) {
                    detail.put("account", obj("accountID", acc.optInt("accountID"), "bankType", acc.optInt("bankType"),
                            "arrivalTime", arrivalTime(), "bankName", acc.optString("bankName"), "account", tail(acc)));
                }
                return ok("获取成功", obj("detail", detail));
            }
            case 3014: { // CASH: all that can be withdrawn, to the bound account
                JSONObject acc = u.optJSONObject("account");
                if (acc == null || acc.optInt("accountID") != p.optInt("accountid")) throw refused("请先绑定银行卡");
                JSONObject w = wallet(u);
                double amount = w.optDouble("cashPrice", 0);
                if (!(amount > 0)) throw refused("没有可提现的金额");
                w.put("cashPrice", 0);
                w.put("price", money(w.optDouble("price", 0) - amount));
                history(w, 3, amount, "提现到" + acc.optString("bankName"), "处理中");
                return ok("提现申请已提交", obj("accountID", acc.optInt("accountID"), "bankType", acc.optInt("bankType"),
                        "price", amount, "arrivalTime", arrivalTime(), "bankName", acc.optString("bankName"),
                        "account", tail(acc)));
            }
            case 2059: { // FEEDBACK
                String content = p.optString("content").trim();
                if (content.isEmpty()) throw refused("请输入反馈内容");
                list(u, "feedbacks").put(obj("content", content, "createTime", System.currentTimeMillis()));
                return ok("反馈成功", new JSONObject());
            }
            default:
                throw new Refusal(UNKNOWN_CODE, "未知的请求");
        }
    }

    private JSONObject home(JSONObject u) throws JSONException {
        JSONArray pros = new JSONArray();
        StringBuilder names = new StringBuilder();
        JSONArray ids = list(u, "sporttypes");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = sport(ids.optInt(i));
            if (s != null) {
                pros.put(obj("sporttype", s.optInt("sporttype"), "sportname", s.optString("sportname"),
                        "img", s.optString("img"), "parentid", s.optInt("parentid")));
                names.append(names.length() > 0 ? "," : "").append(s.optString("sportname"));
            }
        }
        boolean filled = !u.optString("nickname").isEmpty() && !u.optString("username").isEmpty()
                && !u.optString("img").isEmpty() && u.optInt("sex", -1) >= 0 && u.optLong("workageDate") > 0
                && pros.length() > 0;
        boolean identity = aptitude(u, 1) != null;
        JSONObject q = aptitude(u, 0);
        int photos = 0;
        for (String img : q == null ? new String[0] : q.optString("img").split(",")) {
            photos += img.trim().isEmpty() ? 0 : 1;
        }
        int lessons = list(u, "lessons").length();
        long since = u.optLong("workageDate");
        JSONObject info = obj("info1", filled ? 1 : 0, "infoString1", filled ? "资料已完善" : "资料未完善",
                "info2", identity ? 1 : 0, "infoString2", identity ? "已认证" : "未认证",
                "info3", photos, "infoString3", photos > 0 ? "已上传" + photos + "张" : "未上传",
                "info4", lessons, "infoString4", lessons + "门课程");
        JSONObject coach = obj("userid", u.optInt("userid"), "city", u.optInt("city"), "sex", u.optInt("sex"),
                "workage", since > 0 ? (int) ((System.currentTimeMillis() - since) / (365.25 * 86400000L)) : 0,
                "img", u.optString("img"), "sports", names.toString(), "useraddress", u.optString("useraddress"),
                "content", u.optString("content"), "username", u.optString("username"),
                "verifystatus", identity ? 1 : -1);
        return obj("imgs", data.getJSONArray("ads"), "validatacontent", data.optString("notice"),
                "validatainfo", info, "coach", coach, "sporttype", pros);
    }

    private void updateInfo(JSONObject u, JSONObject p) throws Exception {
        for (String k : new String[]{"nickname", "img", "username", "signature", "content", "sex"}) {
            if (p.has(k)) u.put(k, p.get(k));
        }
        if (p.has("address")) u.put("useraddress", p.getString("address"));
        if (p.has("isment")) u.put("ismeet", p.getInt("isment"));
        if (p.has("workagedate")) {
            u.put("workageDate", new SimpleDateFormat("yyyy-MM-dd").parse(p.getString("workagedate")).getTime());
        }
        if (p.has("citycode")) {
            JSONObject city = find(data.getJSONArray("cities"), "citycode", p.getInt("citycode"));
            u.put("city", p.getInt("citycode")).put("cityname", city == null ? "" : city.optString("cityname"));
        }
        if (p.has("areacode")) u.put("area", p.getInt("areacode"));
        if (p.has("subject")) {
            JSONArray ids = new JSONArray();
            for (String s : p.getString("subject").split(",")) {
                if (!s.trim().isEmpty()) ids.put(Integer.parseInt(s.trim()));
            }
            u.put("sporttypes", ids);
        }
    }

    /** Creates a lesson, or updates the coach's own one when courseid is sent. */
    private JSONObject saveLesson(JSONObject u, JSONObject p) throws Exception {
        boolean edit = p.has("courseid");
        JSONObject l = edit ? lesson(u, p.optInt("courseid"))
                : obj("courseID", nextId, "startTime", "", "endTime", "", "content", "", "interval", "");
        String[] copies = {"coursename", "courseName", "lessonsaddress", "lessonsAddress", "img", "img",
                "content", "content", "intervals", "interval", "coursetype", "courseType"};
        for (int i = 0; i < copies.length; i += 2) if (p.has(copies[i])) l.put(copies[i + 1], p.get(copies[i]));
        if (p.has("sporttype")) {
            JSONObject s = sport(p.optInt("sporttype"));
            l.put("sportType", p.optInt("sporttype")).put("sportTypeName", s == null ? "" : s.optString("sportname"));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        if (p.has("starttime")) l.put("startTime", day.format(new Date(p.getLong("starttime"))));
        if (p.has("endtime")) l.put("endTime", day.format(new Date(p.getLong("endtime"))));
        if (p.has("price")) l.put("price", number(p.optString("price"), "请输入正确的价格"));
        if (p.has("maxuser")) l.put("maxUser", (int) number(p.optString("maxuser"), "请输入正确的人数"));
        if (!edit) {
            nextId++;
            list(u, "lessons").put(l);
        }
        return ok(edit ? "修改成功" : "发布成功", obj("courseID", l.getInt("courseID")));
    }

    // ---- helpers ----

    private JSONObject ok(String message, JSONObject infobean) {
        said = message;
        return infobean;
    }

    private static Refusal refused(String message) {
        return new Refusal(REFUSED, message);
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private JSONObject users() {
        return data.optJSONObject("users");
    }

    private File versionFile() {
        return new File(data.optJSONObject("version").optString("file", "target/resources.ap_"));
    }

    private void checkCode(JSONObject p) throws Refusal {
        String sent = codes.get(p.optString("tel"));
        if (sent == null || !sent.equals(p.optString("code"))) throw refused("验证码错误");
    }

    private static JSONObject lesson(JSONObject u, int courseId) throws JSONException, Refusal {
        JSONObject l = find(list(u, "lessons"), "courseID", courseId);
        if (l == null) throw refused("课程不存在");
        return l;
    }

    private static JSONObject orderByCode(JSONObject u, JSONObject p) throws JSONException, Refusal {
        String code = p.optString("code");
        JSONObject o = code.isEmpty() ? null : find(list(u, "orders"), "verifyCode", code);
        if (o == null) throw refused("未找到该订单");
        return o;
    }

    /** Identity types 1 and 4 share one slot; asking for 0 means the qualification photos (3). */
    private static int slot(int type) {
        return type == 4 ? 1 : type == 0 ? 3 : type;
    }

    private static JSONObject aptitude(JSONObject u, int type) throws JSONException {
        JSONArray all = list(u, "aptitudes");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (slot(all.getJSONObject(i).optInt("aptitudetype")) == slot(type)) return all.getJSONObject(i);
        }
        return null;
    }

    /** A sport type of the catalogue (parent or child) by id, or null. */
    private JSONObject sport(int id) throws JSONException {
        JSONArray parents = data.getJSONArray("sporttypes");
        for (int i = 0; i < parents.length(); i++) {
            JSONObject parent = parents.getJSONObject(i);
            JSONObject child = find(list(parent, "children"), "sporttype", id);
            if (parent.optInt("sporttype") == id || child != null) return child != null ? child : parent;
        }
        return null;
    }

    private static JSONObject wallet(JSONObject u) throws JSONException {
        JSONObject w = u.optJSONObject("wallet");
        if (w == null) u.put("wallet", w = obj("price", 0, "cashPrice", 0, "list", new JSONArray()));
        return w;
    }

    private static void history(JSONObject wallet, int type, double price, String title, String status)
            throws JSONException {
        list(wallet, "list").put(obj("type", type, "createTime", System.currentTimeMillis(), "price", price,
                "title", title, "statusName", status));
    }

    private static String arrivalTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
    }

    private static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static double number(String s, String refusal) throws Refusal {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw refused(refusal);
        }
    }

    /** The array under that key, made empty when missing. */
    private static JSONArray list(JSONObject o, String key) throws JSONException {
        JSONArray a = o.optJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    private static JSONObject find(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(key))) return o;
        }
        return null;
    }

    /** Page (from 0, 10 a page) of the rows kept, newest (highest `newest` value) first. */
    private static JSONArray page(JSONArray all, Predicate<JSONObject> keep, String newest, int page) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o != null && keep.test(o)) rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(b.optLong(newest), a.optLong(newest)));
        JSONArray out = new JSONArray();
        for (int i = Math.max(page, 0) * 10; i < rows.size() && i < Math.max(page, 0) * 10 + 10; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
