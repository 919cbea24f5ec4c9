package com.seltalia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.seltalia.config.Constant;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.ApiServer;
import utils.DecodeUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts the API server stand-in on loopback once,
 * launches MainActivity, follows every activity the app starts, and types and clicks on the top screen.
 */
public class AppDriver {
    private static ApiServer server;
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 10000000));

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    /** Activities covered by another one: paused and stopped, as Android does, until they are on top again. */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    /** The server is started once for the JVM, before any app class reads the URL setting. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = new ApiServer();
            try {
                System.setProperty(ApiServer.PROPERTY, "http://127.0.0.1:" + server.start(0));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    /** Tasks handed to the app's executor (requests, uploads) and not yet ended: one not yet started is still work to wait for. */
    private static final AtomicInteger PENDING = new AtomicInteger();

    static {
        obj.CApplication.appExecutor = new java.util.concurrent.ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue<Runnable>()) {
            @Override
            public void execute(Runnable task) {
                PENDING.incrementAndGet();
                super.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        PENDING.decrementAndGet();
                    }
                });
            }
        };
    }

    public AppDriver() {
        server();
    }

    /** Calls an act of the server directly, as the app does: a form POST of unique and param to Constant.URL_API. */
    public static JSONObject act(String unique, JSONObject param) throws Exception {
        return act(unique, param, null);
    }

    /** As act, with the accountid header the app sends for its logged-in account (acts that take the caller from it). */
    public static JSONObject act(String unique, JSONObject param, String accountid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.URL_API).openConnection();
        try {
            if (accountid != null) {
                c.setRequestProperty("accountid", accountid);
            }
            c.setDoOutput(true);
            String body = "unique=" + unique + "&ist=true&param=" + URLEncoder.encode(param.toString(), "UTF-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    /** A phone number no other test of this JVM uses. */
    public static String newPhone() {
        return String.format("136%08d", NEXT_PHONE.incrementAndGet() % 100000000);
    }

    /** Makes an account through the server's own acts (job A5): a text code, then user_register; returns the user. */
    public static JSONObject register(String phone, String password) throws Exception {
        JSONObject sent = act("send_register_code", new JSONObject().put("account", phone));
        assertEquals(sent.optString("msg"), 1, sent.getInt("state"));
        String code = sent.getString("msg").replaceAll("\\D", "");
        JSONObject param = new JSONObject().put("account", phone).put("vcode", code).put("pwd", DecodeUtil.getMD5(password));
        JSONObject registered = act("user_register", param);
        assertEquals(registered.optString("msg"), 1, registered.getInt("state"));
        return registered.getJSONObject("data");
    }

    /** Gives the account a boss role (reftype 1) with role_register; returns the role. */
    public static JSONObject registerBossRole(String accountid) throws Exception {
        JSONObject role = act("role_register", new JSONObject().put("refid", accountid).put("reftype", 1));
        assertEquals(role.optString("msg"), 1, role.getInt("state"));
        return role.getJSONObject("data");
    }

    /** user_login with phone and password: state 1 and the account with its current role in data, or state 0. */
    public static JSONObject login(String phone, String password) throws Exception {
        return act("user_login", new JSONObject().put("account", phone).put("pwd", DecodeUtil.getMD5(password)));
    }

    public AppDriver launch() {
        // Native graphics (when the test asks for it) sets up its java.nio class references on the first buffer call and
        // that setup isn't safe from two threads at once: CImageView's pool threads decoding while the main thread draws
        // can abort the JVM ("JniConstants: Class not found: java/nio/FloatBuffer"). Make that first call here, on the
        // main thread, before the app starts any thread; under legacy graphics it is a plain shadow call.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        stack.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        settle();
        return this;
    }

    /** Launches as a user who has seen the guide and taps the splash's login button: LoginFgm. */
    public AppDriver launchToLogin() {
        SharedPreferencesUtil.putBoolean("isGuide", true);
        launch().click(R.id.btn_app_login);
        assertEquals("LoginFgm", screen());
        return this;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs main-thread work and the background calls it waits on, then follows started and finished activities. */
    public AppDriver settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A request handed to the app's executor will post its answer later.
            boolean busy = PENDING.get() > 0;
            quiet = moved || busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
        return this;
    }

    /** Lets time pass on the main thread's clock, as the splash timer needs. */
    public AppDriver waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return settle();
    }

    private boolean follow() {
        boolean moved = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                continue; // the system's permission dialog, left unanswered
            }
            if (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
                outside.add(next); // another app's screen (camera, crop): the test answers it
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                String name = next.getComponent() != null ? next.getComponent().getClassName()
                        : app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (stopped.add(below)) {
                    below.pause().stop();
                }
                stack.add(Robolectric.buildActivity(cls, next).setup());
                moved = true;
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                (stopped.remove(gone) ? gone : gone.pause().stop()).destroy();
                moved = true;
            }
        }
        if (stopped.remove(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).restart().resume();
        }
        return moved;
    }

    /** The oldest intent started for another app (camera, crop) not yet taken; answer it with shadowOf(top()).receiveResult. */
    public Intent outside() {
        if (outside.isEmpty()) {
            throw new AssertionError("no other app was started from " + screen());
        }
        return outside.remove(0);
    }

    public View view(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + screen());
        }
        return v;
    }

    public AppDriver type(int id, String text) {
        EditText et = (EditText) view(id);
        et.requestFocus();
        et.setText(text);
        return settle();
    }

    /** Clicks the view with this id, which the user must see: it and every parent shown (View.isShown), as tap checks. */
    public AppDriver click(int id) {
        View v = view(id);
        if (!v.isShown()) {
            throw new AssertionError("view " + top().getResources().getResourceEntryName(id) + " is not shown on " + screen());
        }
        if (!v.performClick()) {
            throw new AssertionError("view " + top().getResources().getResourceEntryName(id) + " has no click handler on " + screen());
        }
        return settle();
    }

    /** Taps the visible text on the topmost layer (the last dialog laid over the screen, else the screen): a row, option or button. */
    public AppDriver pick(String text) {
        for (View layer : layers()) {
            View v = find(layer, text);
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                v.performClick();
                return settle();
            }
        }
        throw new AssertionError("nothing to tap showing " + text + " on " + screen() + " " + texts());
    }

    /** Turns the wheel (a NumberPicker) of the topmost layer to the value, telling its listener as a user's scroll does. */
    public AppDriver pick(int wheelId, String value) {
        for (View layer : layers()) {
            View v = layer.findViewById(wheelId);
            if (v instanceof android.widget.NumberPicker) {
                android.widget.NumberPicker wheel = (android.widget.NumberPicker) v;
                int index = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(value);
                if (index < 0) {
                    throw new AssertionError(value + " is not on the wheel " + java.util.Arrays.toString(wheel.getDisplayedValues()));
                }
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, wheel, "setValueInternal",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, index),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
                return settle();
            }
        }
        throw new AssertionError("no wheel " + top().getResources().getResourceEntryName(wheelId) + " on " + screen());
    }

    /** The visible children of the content view, topmost (last laid over) first. */
    private List<View> layers() {
        ViewGroup content = top().findViewById(android.R.id.content);
        List<View> out = new ArrayList<>();
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(content.getChildAt(i));
            }
        }
        return out;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps (long = long-presses) the row of a list (AdapterView) on the topmost layer that shows text, as a finger on the row does. */
    public AppDriver pickRow(String text, boolean longPress) {
        for (View layer : layers()) {
            View row = find(layer, text);
            while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row != null) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                if (longPress) {
                    list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
                } else {
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                }
                return settle();
            }
        }
        throw new AssertionError("no list row showing " + text + " on " + screen() + " " + texts());
    }

    /** Long-presses the visible text on the topmost layer (a row), as pick taps it. */
    public AppDriver longPick(String text) {
        for (View layer : layers()) {
            View v = find(layer, text);
            while (v != null && !v.isLongClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                v.performLongClick();
                return settle();
            }
        }
        throw new AssertionError("nothing to long-press showing " + text + " on " + screen() + " " + texts());
    }

    /** Taps the view with this id that the user sees on screen (a pager's current page, not a page beside it or a hidden bar). */
    public AppDriver tap(int id) {
        List<View> all = new ArrayList<>();
        collectIds(top().getWindow().getDecorView(), id, all);
        for (View v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && at[0] >= 0 && at[0] < top().getWindow().getDecorView().getWidth() && v.performClick()) {
                return settle();
            }
        }
        throw new AssertionError("no shown " + top().getResources().getResourceEntryName(id) + " with a click handler on " + screen());
    }

    private static void collectIds(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectIds(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    public AppDriver back() {
        top().onBackPressed();
        return settle();
    }

    /** The fragment class shown on the top activity. */
    public String screen() {
        Activity a = top();
        // The screen is the top fragment of the host container; pager pages (e.g. HomeFgm's) sit beside it.
        android.app.Fragment shown = a.getFragmentManager().findFragmentById(base.BaseActivity.CONTAINER_ID);
        if (shown == null || !shown.isVisible()) {
            shown = null;
        }
        return shown == null ? a.getClass().getSimpleName() : shown.getClass().getSimpleName();
    }

    /** The texts a user sees on the top screen. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the top screen; needs native graphics on the calling test. */
    public File shot(File dir, String name) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
