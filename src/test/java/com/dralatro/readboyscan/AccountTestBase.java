/*
 * Test helpers on top of AppTest that drive the account and log-in screens. They find visible
 * views in the window tree, check each with AppTest's reachable, click it and run the main looper.
 * Moves between screens go through waitForStart or waitForStartAdvancing, and follow then launches
 * the started activity. smsCode compares the server's last code before and after the tap, so an
 * older code is never returned as the new one.
 */
package com.dralatro.readboyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the log-in and account tests. */
public abstract class AccountTestBase extends AppTest {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void assertStarts(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Follows the next start, checking which screen it is. */
    protected Activity next(Activity from, Class<?> cls) {
        Intent intent = waitForStart(from);
        assertStarts(cls, intent);
        return follow(intent);
    }

    /** Taps the "confirm" button of the popup shown last. */
    protected static void confirm(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.tv_confirm, found);
        assertTrue("a popup", !found.isEmpty());
        // The last match in tree order is tapped; the assertion fails when performClick finds no
        // click listener.
        assertTrue(reachable(found.get(found.size() - 1)).performClick());
        idle();
    }

    /** Taps the shown text (or the clickable row holding it), as a finger does. */
    protected static void tapText(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        collectText(activity.getWindow().getDecorView(), text, found);
        assertTrue("\"" + text + "\" shown: " + texts(activity), !found.isEmpty());
        View v = found.get(found.size() - 1);
        // The text view itself must pass the reachability check before the climb to a clickable
        // ancestor.
        reachable(v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(v.performClick());
        idle();
    }

    private static void collectText(View v, String text, List<View> found) {
        // A hidden or gone subtree is skipped whole, so text inside it never matches.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    /** Runs the main looper with its clock moving (delayed posts), until the activity starts another. */
    protected static Intent waitForStartAdvancing(Activity activity) {
        for (int i = 0; i < 100; i++) {
            // Up to 100 rounds: about 10 s of looper time for delayed posts, plus 50 ms of real
            // sleep per round for answers from other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // Intents without a component, such as the runtime-permission request, are drained
                // and skipped.
                if (next.getComponent() != null) return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing started from " + activity.getClass().getSimpleName());
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Taps "get code" and returns the new code the stand-in "sent" to the phone. */
    protected String smsCode(Activity form, String phone) {
        // A phone with no code yet gives null here, so the first code sent satisfies the wait.
        String old = server.lastSmsCode(phone);
        click(form, R.id.btn_get_verify_code);
        waitFor("an SMS code for " + phone, () -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(old));
        return server.lastSmsCode(phone);
    }
}
