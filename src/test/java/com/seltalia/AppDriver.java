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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts the API server stand-in on loopback once,
 * launches MainActivity, follows every activity the app starts, and types and clicks on the top screen.
 */
public class AppDriver {
    private static ApiServer server;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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

    public AppDriver() {
        server();
    }

    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        stack.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        settle();
        return this;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs main-thread work and the background calls it waits on, then follows started and finished activities. */
    public AppDriver settle() {
        long end = System.currentTimeMillis() + 3000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = moved || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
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
            try {
                @SuppressWarnings("unchecked")
                String name = next.getComponent() != null ? next.getComponent().getClassName()
                        : app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                stack.add(Robolectric.buildActivity(cls, next).setup());
                moved = true;
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() && stack.size() > 1) {
                stack.remove(i).pause().stop().destroy();
                moved = true;
            }
        }
        return moved;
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

    public AppDriver click(int id) {
        View v = view(id);
        if (!v.performClick()) {
            throw new AssertionError("view " + top().getResources().getResourceEntryName(id) + " has no click handler on " + screen());
        }
        return settle();
    }

    public AppDriver back() {
        top().onBackPressed();
        return settle();
    }

    /** The fragment class shown on the top activity. */
    public String screen() {
        Activity a = top();
        android.app.Fragment shown = null;
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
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
