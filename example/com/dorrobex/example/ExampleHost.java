/*
 * Plays the host engine's part for module tests under Robolectric. Each text command either drives
 * the front activity or calls a module method by reflection, and every reply a module sends back
 * is printed and kept in replies. page lazily builds one plain Activity holding a UZWebView, and
 * every other step ensures it exists first; modules are created once per simple name and share
 * that page. After each command, settle idles the main looper, stacks activities started for
 * result and hands finished ones' results back to the page, so front always names the top screen.
 */
package com.dorrobex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The example host: does the APICloud engine's part under Robolectric. It reads a calls file
 * (-Dcalls=FILE), one line each, and prints every reply that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Package prefixes tried in this order when a command names a module by its simple name; the
     * first prefix under which the class loads wins.
     */
    private static final String[] PACKAGES = {"com.dorrobex.zhaofei.splash.", "com.dorrobex.business.",
            "com.dorrobex.GdtBanner.", "com.dorrobex.dlna.", "tv.danmaku.ijk.media.module."};

    /** Every reply, as printed. */
    public final List<String> replies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the first page call and never replaced; settle reads its shadow to find activities
     * started for result.
     */
    private ActivityController<Activity> mHost;
    private UZWebView mPage;
    /**
     * Module instances by simple name, so later calls to the same module reach the same instance
     * and its state.
     */
    private final Map<String, UZModule> mModules = new HashMap<>();
    /**
     * Started activities, newest on top: peek gives the front screen, and settle pops finished
     * ones from the top only.
     */
    private final Deque<Started> mStarted = new ArrayDeque<>();

    /** An activity that a module started for result, now on the screen. */
    private static class Started {
        final int requestCode;
        final ActivityController<? extends Activity> controller;

        Started(int requestCode, ActivityController<? extends Activity> controller) {
            this.requestCode = requestCode;
            this.controller = controller;
        }
    }

    @Test
    public void run() throws Exception {
        // Lines run in file order and close comes only after the last, so later lines still see
        // modules opened by earlier ones.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            run(line.trim());
        }
        close();
    }

    /**
     * Builds the host activity through its full setup lifecycle on first use and makes a new
     * UZWebView its content; later calls return the same page.
     */
    public UZWebView page() {
        if (mPage == null) {
            mHost = Robolectric.buildActivity(Activity.class).setup();
            mPage = new UZWebView(mHost.get());
            mHost.get().setContentView(mPage);
        }
        return mPage;
    }

    /** The activity on the front screen. */
    public Activity front() {
        page();
        // With no started activity the host itself is the front; page is called first so that
        // mHost is set.
        return mStarted.isEmpty() ? mHost.get() : mStarted.peek().controller.get();
    }

    public void run(String line) throws Exception {
        // Blank lines and lines starting with # return before settle runs.
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        // Splits at the first space only, so JSON arguments with spaces stay whole; e.g.
        // GdtModule.showBanner {"w": 1} gives the call name and the whole JSON text.
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "wait":
                waitFor(Long.parseLong(rest));
                break;
            case "click":
                // Resolves the id name in the front activity's own package, so "click timerText"
                // finds the view registered under that name there.
                View view = front().findViewById(front().getResources().getIdentifier(rest, "id", front().getPackageName()));
                view.performClick();
                break;
            case "touch":
                View root = front().getWindow().getDecorView();
                // A down and then an up at the centre of the decor view, both stamped at time
                // zero.
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, root.getWidth() / 2f, root.getHeight() / 2f, 0));
                }
                break;
            case "rotate":
                // Only "land" selects landscape and any other word selects portrait; the broadcast
                // lets receivers registered for configuration changes react.
                RuntimeEnvironment.setQualifiers(rest.equals("land") ? "+land" : "+port");
                front().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
                break;
            case "media":
                String[] media = rest.split(" ");
                // "media PATH MS" registers PATH with the shadow player as media of MS
                // milliseconds that reports video rendering start 1 ms in.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(media[1]), 0);
                info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media[0]), info);
                break;
            case "feature":
                // Split into three so the value may contain spaces; e.g. "feature wxPayPlus apiKey
                // feature-key" sets apiKey of feature wxPayPlus to feature-key.
                String[] f = rest.split(" ", 3);
                page().setFeatureValue(f[0], f[1], f[2]);
                break;
            default:
                // Any other first word is a module call; with nothing after it the method gets an
                // empty JSON object.
                call(words[0], rest.isEmpty() ? new JSONObject() : new JSONObject(rest));
        }
        // Because every command settles, replies and activity launches it caused are already
        // visible when run returns.
        settle();
    }

    private void call(String name, JSONObject params) throws Exception {
        // The name has the form Module.method; the module is constructed with the page the first
        // time its simple name appears.
        String[] parts = name.split("\\.");
        UZModule module = mModules.get(parts[0]);
        if (module == null) {
            module = (UZModule) moduleClass(parts[0]).getConstructor(UZWebView.class).newInstance(page());
            mModules.put(parts[0], module);
        }
        // Calls the public method jsmethod_ plus the second part; its reply callback prints the
        // full name, then success and the result, or error with the result and the error object.
        module.getClass().getMethod("jsmethod_" + parts[1], UZModuleContext.class)
                .invoke(module, new UZModuleContext(params, (ret, err, del) -> print(name
                        + (err == null ? " success " + ret : " error " + ret + " " + err))));
    }

    private static Class<?> moduleClass(String simpleName) throws ClassNotFoundException {
        // Returns the first class that loads; only when no prefix matches is
        // ClassNotFoundException thrown with the bare name.
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + simpleName);
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private void print(String reply) {
        System.out.println(reply);
        // Also appended to replies, the list tests compare against the expected sequence.
        replies.add(reply);
    }

    /** Time passes, in real time for background work and on the main looper's clock. */
    public void waitFor(long ms) throws InterruptedException {
        // Steps of at most 50 ms, each sleeping in real time, then advancing the looper clock by
        // the same step and settling; e.g. 120 ms runs as 50, 50 and 20.
        for (long step; ms > 0; ms -= step) {
            step = Math.min(50, ms);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
    }

    /** Runs what the main looper has due, launches started activities and returns finished ones' results. */
    private void settle() {
        page();
        // Runs only what is due on the looper's current clock; waitFor is what moves the clock on.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next;
        // Only activities started from the host activity are picked up; each is built with its
        // intent, set up and pushed on top.
        while ((next = shadowOf(mHost.get()).getNextStartedActivityForResult()) != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                mStarted.push(new Started(next.requestCode, Robolectric.buildActivity(cls, next.intent).setup()));
            } catch (ClassNotFoundException e) {
                // A started class that cannot be loaded stops the run.
                throw new IllegalStateException(e);
            }
        }
        // Finished activities leave from the top only; each is paused, stopped and destroyed
        // before its result code and intent reach the page under the request code it was started
        // with.
        while (!mStarted.isEmpty() && mStarted.peek().controller.get().isFinishing()) {
            Started done = mStarted.pop();
            ShadowActivity finished = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            mPage.onActivityResult(done.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
    }

    /** The page closes. */
    public void close() {
        // Builds the page first if no command did, then closes it.
        page().close();
    }
}
