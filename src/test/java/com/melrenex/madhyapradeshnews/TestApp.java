package com.melrenex.madhyapradeshnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Shared steps of the tests and of the start: the stand-in server, the licence dialog as a user
 * meets it, and waiting for the app's background work.
 */
final class TestApp {

    private TestApp() {
    }

    /**
     * Builds CMainActivity with the stand-in server running, the screen in touch mode as under a
     * finger; the licence dialog is showing.
     */
    static ActivityController<CMainActivity> start() {
        // Set before the activity is built, so its views start out in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Started before the activity is built, so any request made while it starts finds the
        // server.
        StubServer.start(new File("stubs/server-data"));
        // setup() runs the activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity(CMainActivity.class).setup();
    }

    /** Starts the app and agrees to the licence through the dialog's button. */
    static ActivityController<CMainActivity> startAgreed() {
        ActivityController<CMainActivity> controller = start();
        press(DialogInterface.BUTTON_POSITIVE);
        return controller;
    }

    /** Presses a button of the dialog shown last. */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Runs what the click posted, so the dialog's result has taken effect when this returns.
        idle();
    }

    /** Taps the drawer entry with this id. */
    static void openDrawerEntry(CMainActivity activity, int id) {
        ListView drawer = (ListView) activity.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.getCount(); i++) {
            // There is no break: every entry with this id is tapped, and an unknown id taps
            // nothing without failing.
            if (((MenuItem) drawer.getItemAtPosition(i)).getItemId() == id) {
                drawer.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Switches the device's network on (Wi-Fi) or off. */
    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs what the main looper has due. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run while background tasks work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 20 s; the loop ends only by the condition holding or an
        // AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Results that background tasks post to the main looper are only delivered here, so
            // without this the condition may never hold.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a shown view of the activity's window holds exactly this text. */
    static boolean shows(CMainActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, even if a child is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Exact, case-sensitive match of the whole text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the app's background tasks (one serial queue) finish and ends the activity, so that
     * neither its refresh timer nor a late task reaches the next test.
     */
    static void finish(ActivityController<CMainActivity> controller) {
        // Runs the looper while draining, so results posted by finished tasks are delivered before
        // the activity ends.
        drain(true);
        controller.pause().stop().destroy();
        // Tasks queued while pausing, stopping or destroying are waited for, without running the
        // looper.
        drain(false);
    }

    /** Waits for the tasks queued so far, running the main looper meanwhile if asked. */
    private static void drain(boolean idle) {
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this marker runs only after
        // every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            if (idle) {
                waitFor(() -> drained.getCount() == 0);
            } else if (!drained.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("background tasks still running");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window, and the dialog shown last over it, into a PNG file. */
    static File screenshot(CMainActivity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The window must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog: a 480x800 screen and a 400x300 dialog give an offset of (40,
            // 250).
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                    (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The target folder must exist, or FileOutputStream throws; an earlier file of the same
        // name is overwritten.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
