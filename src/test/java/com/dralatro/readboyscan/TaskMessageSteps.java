package com.dralatro.readboyscan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Steps shared by the task, check-in and message tests (a tall screen so lists show every row). */
@Config(qualifiers = "w360dp-h1000dp")
public abstract class TaskMessageSteps extends AppTest {

    /** Lets time pass on the main looper (delayed posts such as location fixes run). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for a text while letting time pass (fragment swaps and popups end on the clock). */
    static void waitForTextLater(Activity a, String text) {
        waitFor("\"" + text + "\" in " + a.getClass().getSimpleName(), () -> {
            later(100);
            return texts(a).contains(text);
        });
    }

    /** Texts of the latest dialog window (the progress box). */
    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.getWindow() != null) collectAll(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectAll(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + texts(a), v);
        reachable(v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Taps the row of a plain list (its clickable row view) that shows the text. */
    static void tapListRow(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + texts(a), v);
        reachable(v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The picker the screen started hands back the given item. */
    static void pick(Activity a, Uri item) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("picker started", asked);
        shadowOf(a).internalCallDispatchActivityResult(null, asked.requestCode, Activity.RESULT_OK, new Intent().setData(item));
        idle();
    }

    /** The camera the screen started takes a picture: the file is written and the result handed back. */
    static void takePhoto(Activity a) {
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("camera started", shot);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider path "root" maps to the file system root
        try (OutputStream o = new FileOutputStream(out.getPath().substring("/root".length()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(a).internalCallDispatchActivityResult(null, shot.requestCode, Activity.RESULT_OK, new Intent());
        idle();
    }
}
