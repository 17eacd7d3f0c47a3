package com.dralatro.readboyscan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.dralatro.net.UrlConnect;
import com.dralatro.readboyscan.data_center.LoginDataCenter;
import com.dralatro.utils.SaveConfig;

import standin.StandInServer;

/** Test base: the stand-in server on a free loopback port, the one setting pointed at it, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        System.setProperty("readboyscan.server", server.baseUrl());
    }

    /** Each test as a fresh start of the app: no screens of earlier tests listening, no cached times. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(com.dralatro.readboyscan.activity.base.BaseActivity.class, "lastLogoutTime", 0L);
        setStatic(LoginDataCenter.class, "tokenSaveTime", 0L);
        setStatic(SaveConfig.class, "mSaveConfig", null);
        setStatic(UrlConnect.class, "sInstance", null);
        UrlConnect.mActivities.clear();
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    protected static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The stand-in restarted with its seed (stubs/standin/seed.json) as the given change leaves it, the setting pointed at it. */
    protected void restartServerWith(java.util.function.Consumer<com.google.gson.JsonObject> change) throws java.io.IOException {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(
                java.nio.file.Files.readString(java.nio.file.Path.of("stubs/standin/seed.json"))).getAsJsonObject();
        change.accept(seed);
        java.nio.file.Path file = java.nio.file.Files.createTempFile("seed", ".json");
        java.nio.file.Files.writeString(file, seed.toString());
        server.stop();
        System.setProperty("readboyscan.seed", file.toString());
        try {
            server = StandInServer.start(0);
        } finally {
            System.clearProperty("readboyscan.seed");
            java.nio.file.Files.delete(file);
        }
        System.setProperty("readboyscan.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        answered();   // answers still on their way are handled in this test, not written into the next test's fresh storage
        server.stop();
    }

    /** Waits until the app has had no request running or queued for five looks in a row, their answers handled. */
    protected static void answered() {
        okhttp3.Dispatcher calls = com.dralatro.readboyscan.api.ServerConfig.client().dispatcher();
        int[] quiet = {0};
        waitFor("the app's requests answered", () -> (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) >= 5);
    }

    /** Starts an activity as the system would, with string extras given as key, value pairs. */
    protected <T extends Activity> T launch(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return launch(cls, intent);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that an intent names, as the system does after startActivity. */
    protected Activity follow(Intent intent) {
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {   // up to 30 s: CI machines may have two cores
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static void waitForText(Activity activity, String text) {
        try {
            waitFor("\"" + text + "\"", () -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
    }

    /** Waits for a toast with this text (a later toast may already have followed it). */
    protected static void waitForToast(String text) {
        waitFor("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", () -> ShadowToast.showedToast(text));
    }

    /** The next activity of this app the given one started (the permission dialog aside), waiting for it. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + activity.getClass().getSimpleName() + ": " + texts(activity), () -> {
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() == null) {
                // the runtime-permission request
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Every visible text of the window, popups included, one per line. */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Opens the web page the intent starts, the storage it asks for allowed. */
    protected Activity openWebPage(Intent web) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return follow(web);
    }

    /** Opens the web page the intent starts; the text of the page its WebView was given. */
    protected String loadedPage(Intent web) {
        return loadedPage(openWebPage(web));
    }

    /** Fetches the address the activity's WebView was given (the WebView draws nothing here): served as an HTML page, its text. */
    protected static String loadedPage(Activity activity) {
        String url = shadowOf(firstWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(url + " -> " + r.code() + " " + r.header("Content-Type"), r.code() == 200 && r.header("Content-Type", "").startsWith("text/html"));
            return r.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(url, e);
        }
    }

    protected static android.webkit.WebView firstWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = firstWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Scrolls the list to its first or last row, as a fling does, and lays it out. */
    protected static void scroll(android.widget.ListView list, boolean toEnd) {
        list.setSelection(toEnd ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Scrolls a pull-to-refresh list to its end and drags it on past that end, as a finger does: up loads more, down refreshes. */
    protected static void pull(com.dralatro.readboyscan.listview.PullToRefreshListView view, boolean up) {
        scroll(view.getRefreshableView(), up);
        reachable(view);
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = up ? -40 : 40;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + step * 10, 0));
        idle();
    }

    /** Taps the shown album button and hands back the picture, saved as a PNG file, as the gallery returns a pick. */
    protected static void pickFromAlbum(Activity activity, int button, android.graphics.Bitmap picture) {
        View v = activity.findViewById(button);
        assertTrue("album button " + v, reachable(v).performClick());
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(activity).getNextStartedActivityForResult();
            assertTrue("the album opened", pick != null);
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction()));
        java.io.File file = new java.io.File(activity.getCacheDir(), "album.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The view shows with a width and height, as a user sees it (a picture under a view that takes its taps). */
    protected static void shownWithSize(View v) {
        assertTrue(name(v) + " reachable (shown " + v.isShown() + ", " + v.getWidth() + "x" + v.getHeight() + " px)",
                v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
    }

    /**
     * A user reaches only a view that shows, has a width and a height, and, scrolled to, is what a tap at its centre reaches
     * (the view, a view in it or one it lies in takes the touch, no other view over it): the tap helpers check the view they tap with this.
     */
    protected static View reachable(View v) {
        shownWithSize(v);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);   // scrolled to, as a finger does
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));   // a user's look at the screen: its scrolls (pagers, lists) run to their end
        settle(v.getRootView());
        float[] c = centre(v);
        View root = v.getRootView(), hit = touched(root, c[0], c[1]);
        assertTrue(name(v) + " reachable at its centre (" + (int) c[0] + ", " + (int) c[1] + " in its window of " + root.getWidth() + "x" + root.getHeight()
                + " px), where the touch goes to " + (hit == null ? "no view" : name(hit) + (hit instanceof ViewGroup ? " " + shownTexts(hit) : "")),
                hit != null && (within(hit, v) || bubbles(v, hit)));
        return v;
    }

    /** A finger put down at the centre of the view, reached, and lifted there: the window hands the tap to what lies there. */
    protected static void tapAt(View v) {
        float[] c = centre(reachable(v));
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t + 50 * action, action, c[0], c[1], 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Advances each view's scroll to the present time, as drawing a frame does (Robolectric draws none). */
    private static void settle(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) settle(((ViewGroup) v).getChildAt(i));
    }

    private static String name(View v) {
        return (v.getId() > 0xffffff ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName())
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    private static String shownTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().replace('\n', '|');
    }

    private static boolean within(View v, View outer) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == outer) return true;
        return false;
    }

    /** Whether a touch on v goes on to its ancestor: no view from v up to it takes taps (else the ancestor took it from them). */
    private static boolean bubbles(View v, View ancestor) {
        for (View p = v; p != ancestor; p = (View) p.getParent()) {
            if (p.isClickable() || p.isLongClickable() || !(p.getParent() instanceof View)) return false;
        }
        return true;
    }

    /** The view a finger put down at x, y of the window reaches, as the window dispatches the touch (null if no view takes it); the touch is then cancelled. */
    private static View touched(View root, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0);
        try {
            java.lang.reflect.Method window;   // the decor's own dispatch, without the activity's or dialog's callback
            try {
                window = root.getClass().getMethod("superDispatchTouchEvent", MotionEvent.class);
            } catch (NoSuchMethodException e) {
                window = View.class.getMethod("dispatchTouchEvent", MotionEvent.class);
            }
            if (!(Boolean) window.invoke(root, down)) return null;
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View hit = root;
            for (Object target; hit instanceof ViewGroup && (target = first.get(hit)) != null; ) {
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                hit = (View) child.get(target);
            }
            window.invoke(root, cancel);
            return hit;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            down.recycle();
            cancel.recycle();
        }
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        reachable(v);
        assertTrue("clickable " + v, v.performClick());
        idle();
    }

    /** Logs in from the launcher with phone and SMS code, as a user does; returns the home it starts. */
    protected Intent signIn(String phone) {
        Activity login = launch(com.dralatro.readboyscan.loginpage.LoginPhoneActivity.class);
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.btn_get_verify_code);
        waitFor("an SMS code for " + phone, () -> server.lastSmsCode(phone) != null);
        type(login, R.id.et_verify_code, server.lastSmsCode(phone));
        click(login, R.id.btn_login_with_phone);
        return waitForStart(login);
    }
}
