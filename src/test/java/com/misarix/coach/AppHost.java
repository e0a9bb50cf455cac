/*
 * Drives the app inside Robolectric the way the system and a user would. A list of Screen records
 * mirrors the activity back stack: push builds and sets up each activity, takeStarts turns intents
 * the app started into new screens, waiting requests or started services, and takeFinished pops
 * finished screens, delivers their results and resumes the new top. settle and waitFor advance the
 * main looper and repeat those two steps until nothing changes and no HTTP request, upload or
 * picture load is running. Every user action (tap, type, back, photo, pull) ends with settle, so a
 * test can assert right after it. The finding and printing helpers search only shown views, with
 * any open dialog or popup ahead of the top screen.
 */
package com.misarix.coach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.misarix.coach.act.LoadAct;
import com.misarix.coach.http.HcHttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/**
 * The host's part that Android plays for the app, inside Robolectric: starts the backend stand-in
 * and LoadAct, shows each activity the app starts on top, hands a finished one's result to the
 * activity that asked, starts services, keeps requests to other apps (camera, album, crop) waiting
 * for an answer, and lets the app settle after each step. Used by AppRun (the start) and the tests.
 */
public class AppHost {

    /** One activity on the host's stack, with who asked for it and under which request code. */
    static class Screen {
        Activity act;
        ActivityController<?> ctl;
        Activity requester;
        int requestCode;
        /**
         * Tracks the state the host put the activity in, so pause and resume are not called twice.
         */
        boolean resumed;
    }

    /**
     * ensureStarted returns the running server or starts one; the constructor then resets its
     * data, so every host begins from the same accounts.
     */
    public final BackendServer backend = BackendServer.ensureStarted();
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    final List<Screen> stack = new ArrayList<>();
    /** Requests to other apps, newest last: the requester and the intent with its request code. */
    final List<Object[]> waiting = new ArrayList<>();
    final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Rising start id handed to each service startCommand.
     */
    int startId;
    /**
     * How many toasts newToasts has already returned; new toasts are the tail of the shown list
     * past this index.
     */
    int toastsSeen;
    /** The text of each notification as last printed, by its id. */
    final Map<Integer, String> notificationsSeen = new HashMap<>();
    PrintStream out = System.out;

    public AppHost() {
        backend.reset();
        // The backend's uploads folder is placed in this app's files folder.
        backend.uploads = new File(app.getFilesDir(), "oss");
    }

    /** Starts the app and logs in with the backend's known coach, as far as the main screen. */
    public AppHost startLoggedIn() {
        start();
        type("etPhone", "13800000000");
        type("etPwd", "123456");
        tap("btnOK");
        waitFor(3000, false);
        return this;
    }

    /** Starts the app from its launcher activity, as Android does, and lets it settle. */
    public AppHost start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LoadAct.class);
        // No requester and code -1, so finishing LoadAct reports a result to no one.
        push(launch, null, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).act;
    }

    // ---------------------------------------------------------------- lifecycle

    void push(Intent intent, Activity requester, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The intent holds only a class name, so the activity class is loaded by name with the
            // app's class loader.
            cls = Class.forName(intent.getComponent().getClassName(), true, app.getClassLoader())
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only a resumed screen is paused, so no activity is paused twice.
        if (below != null && below.resumed) {
            below.ctl.pause();
            below.resumed = false;
        }
        Screen s = new Screen();
        s.ctl = Robolectric.buildActivity(cls, intent);
        s.act = (Activity) s.ctl.get();
        s.requester = requester;
        s.requestCode = requestCode;
        stack.add(s);
        // setup runs create, start, postCreate, resume and visible, so the new screen is resumed
        // when push returns.
        s.ctl.setup();
        s.resumed = true;
    }

    /** Picks up what the app started since the last look. Returns true when anything changed. */
    boolean takeStarts() {
        boolean changed = false;
        IntentForResult ifr;
        // Reads the started intents with their request codes, oldest first.
        while ((ifr = shadowOf(app).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent i = ifr.intent;
            // Only intents aimed at this package become screens; any other waits in waiting until
            // photo answers it.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                push(i, top(), ifr.requestCode);
            } else {
                waiting.add(new Object[]{top(), ifr});
                out.println("intent: " + i.getAction() + (i.getData() != null ? " " + i.getData() : "")
                        + (i.getType() != null ? " " + i.getType() : ""));
            }
        }
        // The plain started-activity record is emptied as well, since the loop above reads only
        // the for-result one.
        shadowOf(app).clearNextStartedActivities();
        Intent si;
        while ((si = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            // One controller per service class: the first start creates the service, later starts
            // only deliver onStartCommand with the next start id.
            ServiceController<?> sc = services.get(si.getComponent().getClassName());
            if (sc == null) {
                try {
                    Class<? extends Service> cls = Class.forName(si.getComponent().getClassName(), true,
                            app.getClassLoader()).asSubclass(Service.class);
                    sc = Robolectric.buildService(cls, si).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(si.getComponent().getClassName(), sc);
            }
            sc.withIntent(si).startCommand(0, ++startId);
        }
        return changed;
    }

    /** Removes finished activities, hands their results back and resumes the new top. */
    boolean takeFinished() {
        boolean changed = false;
        // Walks from the top down, so removing by index leaves the entries still to be checked in
        // place; several screens can finish in one pass.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.act.isFinishing() && !s.act.isDestroyed()) {
                continue;
            }
            changed = true;
            stack.remove(i);
            if (s.resumed) {
                s.ctl.pause();
            }
            if (!s.act.isDestroyed()) {
                // An activity that only called finish is stopped and destroyed here; one already
                // destroyed is just dropped.
                s.ctl.stop().destroy();
            }
            // A result goes back only for a request code of 0 or more and only to a requester that
            // is not finishing.
            if (s.requestCode >= 0 && s.requester != null && !s.requester.isFinishing()) {
                shadowOf(s.requester).callOnActivityResult(s.requestCode, shadowOf(s.act).getResultCode(),
                        shadowOf(s.act).getResultIntent());
            }
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Resumes only when something finished, so a top that is already running is not resumed
        // again.
        if (changed && top != null && !top.resumed) {
            top.ctl.resume();
            top.resumed = true;
        }
        return changed;
    }

    boolean busy() {
        // Reads the HTTP client's executor by reflection: a running or queued task means a reply
        // is still to come.
        Object client = ReflectionHelpers.getField(HcHttpRequest.getInstance(), "mClient");
        ThreadPoolExecutor ex = ReflectionHelpers.getField(client, "executor");
        if (ex.getActiveCount() > 0 || !ex.getQueue().isEmpty()) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // an upload, or a picture load (the loader's idle threads wait for work)
            if (t.getName().startsWith("OSSUpload")
                    || t.getName().equals("img") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        // Pending main-looper work, such as a posted callback, also counts as busy.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Lets the app settle: main looper idle, no request in flight, nothing started or finished. */
    public void settle() {
        // Gives up after 20 s of wall time rather than hang a test when something keeps running.
        long deadline = System.nanoTime() + 20_000_000_000L;
        int quiet = 0;
        // Three quiet rounds in a row are needed, since a background reply can post to the looper
        // just after a check; any change or busy round resets the count to 0.
        while (quiet < 3 && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Non-short-circuit | so both steps run every round, even when the first reports a
            // change.
            boolean changed = takeStarts() | takeFinished();
            quiet = changed || busy() ? 0 : quiet + 1;
            sleep(10);
        }
    }

    /** Lets ms of app time pass; with realTime the wall clock follows too (the banner's Timer). */
    public void waitFor(long ms, boolean realTime) {
        // Advances in steps of at most 50 ms, so screens started or finished along the way are
        // handled on time: 120 ms runs as 50, 50 and 20.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
            takeStarts();
            takeFinished();
            if (realTime) {
                // Real sleep only when asked, for code timed by the wall clock; posted messages
                // follow the looper clock alone.
                sleep(Math.min(50, ms - t));
            }
        }
        settle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- finding views

    /** The shown roots, the open dialog or popup first, then the top screen. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Each shown dialog is inserted at index 0, so the last one listed comes first; an open
        // popup is then put before them all.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing()) {
            roots.add(0, p.getContentView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    int idOf(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Falls back to the platform's ids, so names from android.R.id also resolve.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    public View find(String idName) {
        return find(idName, 1);
    }

    /** The nth (from 1) shown view with that id, the open dialog or popup first; clickable ones first. */
    public View find(String idName, int n) {
        int id = idOf(idName);
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            all(root, id, found);
            if (!found.isEmpty()) {
                // Stable sort with clickable views first; the roots loop stops at the first root
                // with any match, so a dialog's view hides a screen's view with the same id.
                found.sort(Comparator.comparing(v -> !v.isClickable()));
                return n <= found.size() ? found.get(n - 1) : null;
            }
        }
        return null;
    }

    private static void all(View v, int id, List<View> found) {
        // A hidden view skips its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                all(g.getChildAt(i), id, found);
            }
        }
    }

    public View findText(String text) {
        for (View root : roots()) {
            View v = first(root, 0, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View first(View v, int id, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (id != 0 && v.getId() == id) {
            return v;
        }
        // Matches the whole text exactly; title() reuses this search by id with text null.
        if (text != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = first(g.getChildAt(i), id, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the user's actions

    /** Clicks the view, or its nearest clickable parent, or the list row it stands in. */
    public void click(View v) {
        View c = v;
        while (c != null && !c.isClickable()) {
            ViewParent p = c.getParent();
            // A non-clickable view inside a list row reaches the list, so the list's item click is
            // fired for that row instead.
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                settle();
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        (c != null ? c : v).performClick();
        settle();
    }

    public void tap(String idName) {
        tap(idName, 1);
    }

    public void tap(String idName, int n) {
        View v = find(idName, n);
        if (v == null) {
            throw new IllegalArgumentException("no shown view " + idName + (n > 1 ? " " + n : ""));
        }
        click(v);
    }

    public void tapText(String text) {
        View v = findText(text);
        if (v == null) {
            throw new IllegalArgumentException("no shown text " + text);
        }
        click(v);
    }

    public void type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException("no shown field " + idName);
        }
        ((TextView) v).setText(text);
        settle();
    }

    public void back() {
        Dialog open = null;
        // Keeps the last shown dialog, taken as the one on top.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                open = d;
            }
        }
        if (open != null) {
            open.onBackPressed();
        } else {
            // Down then up, as a key press; the activity's back handling runs on the up.
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Answers the newest request to another app (camera, album or crop) with the picture in file. */
    public void photo(File file) throws Exception {
        if (waiting.isEmpty()) {
            throw new IllegalStateException("no request to another app waits");
        }
        Object[] w = waiting.remove(waiting.size() - 1);
        Activity requester = (Activity) w[0];
        IntentForResult ifr = (IntentForResult) w[1];
        Intent data = new Intent();
        String action = ifr.intent.getAction();
        // The camera writes into the file named by EXTRA_OUTPUT and returns empty data; an album
        // pick returns the file's Uri; anything else is answered as a crop, with the bitmap in the
        // data extra, scaled to outputX by outputY when both are set.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            Uri output = ifr.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output Uri's path is used directly as a file path.
            File to = new File(output.getPath());
            to.getParentFile().mkdirs();
            Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            data.setData(Uri.fromFile(file.getAbsoluteFile()));
        } else {
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            int w2 = ifr.intent.getIntExtra("outputX", 0), h2 = ifr.intent.getIntExtra("outputY", 0);
            data.putExtra("data", w2 > 0 && h2 > 0 ? Bitmap.createScaledBitmap(b, w2, h2, true) : b);
        }
        // Always RESULT_OK, sent to the activity that was on top when the request was made.
        shadowOf(requester).callOnActivityResult(ifr.requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** The user scrolls the list with that id until its row n (from 0) is shown. */
    public void scroll(String idName, int n) {
        View v = find(idName);
        if (!(v instanceof AdapterView)) {
            throw new IllegalArgumentException("no shown list " + idName);
        }
        ((AdapterView<?>) v).setSelection(n);
        // 100 ms of looper time lets the list lay out the rows around the selection.
        waitFor(100, false);
    }

    /** The user scrolls the list to its top (down) or end and pulls 80 dp further that way. */
    public void pull(boolean down) {
        scroll("lvList", down ? 0 : ((ListView) find("lvList")).getCount() - 1);
        View p = find("ptrView");
        // 80 dp in pixels; at density 2.0 that is 160 px, twice PullToRefreshView's 40 dp
        // threshold.
        float d = (down ? 80 : -80) * p.getResources().getDisplayMetrics().density;
        // Starts 10 px inside the edge the drag moves away from.
        float y = down ? 10 : p.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Six events 20 ms apart: DOWN at y, four MOVEs reaching d/4, d/2, 3d/4 and d, then UP
            // at y + d, since min caps i at 4.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, a, p.getWidth() / 2f, y + d * Math.min(i, 4) / 4, 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** The colour at the middle of the picture an ImageView shows. */
    public static int pixel(View iv) {
        // Only for an ImageView holding a BitmapDrawable; any other drawable fails the cast.
        Bitmap b = ((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** A picture for the camera or album to hand over: a PNG of w x h pixels in a temp folder. */
    public static File png(int[] px, int w, int h) throws IOException {
        File f = new File(Files.createTempDirectory("pic").toFile(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // px holds w*h ARGB colours, row by row.
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Saves a PNG of the top screen, with its dialog if one is open. */
    public void shot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // At least 1 x 1, since createBitmap refuses a zero size when the screen has not been laid
        // out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        decor.draw(c);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View dv = d.getWindow().getDecorView();
                c.save();
                // Each open dialog is drawn centred over the screen.
                c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
                c.restore();
            }
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    // ---------------------------------------------------------------- what the user sees

    /** The shown texts of a view tree, one "id: text" a line. */
    List<String> texts(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        return lines;
    }

    private void collect(View v, List<String> lines) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                String id = "-";
                if (v.getId() != View.NO_ID) {
                    try {
                        // getResourceEntryName throws for an id that is not a resource; such lines
                        // use - instead.
                        id = v.getResources().getResourceEntryName(v.getId());
                    } catch (RuntimeException e) {
                        id = "-";
                    }
                }
                lines.add(id + ": " + t.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), lines);
            }
        }
    }

    /** Toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        List<String> list = new ArrayList<>();
        for (int i = toastsSeen; i < shown.size(); i++) {
            // The shadow keeps the toast's text in a private field, read by reflection.
            String t = ReflectionHelpers.getField(shadowOf(shown.get(i)), "text");
            list.add(t);
        }
        toastsSeen = shown.size();
        return list;
    }

    public String title() {
        View t = top() == null ? null : first(top().getWindow().getDecorView(), idOf("vTitle"), null);
        return t == null ? "" : ((TextView) t).getText().toString();
    }

    /** Prints the screen as AppRun shows it after each line. */
    public void print() {
        Activity a = top();
        out.println("screen: " + (a == null ? "-" : a.getClass().getSimpleName()));
        out.println("title: " + title());
        if (a != null) {
            for (String line : texts(a.getWindow().getDecorView())) {
                out.println(line);
            }
        }
        for (String t : newToasts()) {
            out.println("toast: " + t);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Bundle x = n.getNotification().extras;
            String s = x.getCharSequence(Notification.EXTRA_TITLE) + " "
                    + x.getCharSequence(Notification.EXTRA_TEXT);
            // put returns the text printed before for that id, so a notification prints again only
            // when its text changes.
            if (!s.equals(notificationsSeen.put(n.getId(), s))) {
                out.println("notification: " + s);
            }
        }
        List<View> overlays = roots();
        if (a != null) {
            // roots() ends with the top screen whenever there is one; removing it leaves only
            // dialogs and popups.
            overlays.remove(overlays.size() - 1);
        }
        for (View o : overlays) {
            out.println("dialog: " + String.join(" | ", texts(o)));
        }
    }

    /** Runs one script line; see AppRun for the commands. */
    public void run(String line) throws Exception {
        // At most three parts, so the last one keeps its spaces: type etPwd a b types a b into
        // etPwd.
        String[] p = line.trim().split("\\s+", 3);
        switch (p[0]) {
            case "tap":
                if (p[1].startsWith("\"")) {
                    // A quoted target is text: everything after the command is taken and one quote
                    // at each end stripped, so tap "OK now" taps the text OK now.
                    tapText(line.trim().substring(4).trim().replaceAll("^\"|\"$", ""));
                } else {
                    // Otherwise an id, with an optional count from 1 for the nth match.
                    tap(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 1);
                }
                break;
            case "scroll":
                scroll(p[1], Integer.parseInt(p[2]));
                break;
            case "pull":
                pull("down".equals(p[1]));
                break;
            case "expire":
                backend.expireLogins();
                break;
            case "type":
                type(p[1], p.length > 2 ? p[2] : "");
                break;
            case "back":
                back();
                break;
            case "wait":
                // Script waits also follow the wall clock.
                waitFor(Long.parseLong(p[1]), true);
                break;
            case "photo":
                photo(new File(p[1]));
                break;
            case "sms":
                type(p[1], backend.smsCode(null));
                break;
            case "shot":
                shot(new File(p[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + p[0]);
        }
    }

    public EditText field(String idName) {
        return (EditText) find(idName);
    }
}
