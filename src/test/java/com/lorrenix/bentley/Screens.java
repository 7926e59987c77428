package com.lorrenix.bentley;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import java.io.File;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.time.Duration;
import java.io.FileOutputStream;

/**
 * What the start runner and the tests share: saving a screen as a PNG under target/screens/, and
 * letting the main looper run until an activity starts the next one.
 */
public class Screens {

    /** Draws the activity's window, and a dialog showing over it, into target/screens/NAME.png. */
    public static void save(Activity activity, String name) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the main looper, and what requests on other threads post to it, until the activity starts another one,
     * for a looper time of millis at most (longer on the wall clock when the machine is busy).
     */
    public static Intent waitForNext(Activity activity, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 50) {
            idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Runs the main looper for a looper time of millis (longer on the wall clock when the machine is busy). It waits
     * for no answer in particular: a test that reads what an answer fills in polls for it with until or await.
     */
    public static void settle(long millis) throws Exception {
        long waited = 0;
        do {
            idle();
            Thread.sleep(50);
            waited += 50;
        } while (waited < millis);
    }

    /**
     * Runs the main looper until the backend stand-in has got a request on the path, a few steps at least;
     * fails when none came in ten seconds. The answer may still be on its way: poll with until for what it fills in.
     */
    public static void await(BackendStub backend, String path) throws InterruptedException {
        for (int i = 0; i < 200 && (backend.requests(path).isEmpty() || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (backend.requests(path).isEmpty()) {
            throw new AssertionError("no request on " + path);
        }
    }

    /**
     * Runs the main looper, as settle does, until the state holds (a check that throws counts as not yet);
     * fails when it did not come in ten seconds.
     */
    public static void until(BooleanSupplier state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            Thread.sleep(50);
        } while (!holds(state) && System.currentTimeMillis() < end);
        if (!holds(state)) {
            throw new AssertionError("the state polled for did not come in ten seconds");
        }
    }

    private static boolean holds(BooleanSupplier state) {
        try {
            return state.getAsBoolean();
        } catch (RuntimeException | AssertionError e) {
            return false;
        }
    }

    /** The list laid out on a 1080 px wide screen, its rows as tall as they need, so that they can be read. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Whether a view under the root that is shown holds the text. */
    public static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The button in the bar whose text is the given one. */
    public static View button(ViewGroup bar, String text) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Taps the row at the position in the list of the dialog showing last. */
    public static void pick(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_main);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    /** The text of the latest toast, in the app's toast layout. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Forgets the folders that FileProvider keeps from the first test that asked, whose sandbox folders are gone. */
    public static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs what is due on the main looper, with its clock moved on as much as a wait step takes. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
