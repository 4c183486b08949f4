/*
 * Robolectric tests that open each secondary drawer screen of CMainActivity and check what it
 * shows or which activity it starts. Each test starts the app already agreed through TestApp, with
 * AsyncTasks routed to a PausedExecutorService. Background work runs only when runHeldWork drains
 * it and idles the main looper, so a test can look at a progress dialog before its fetch
 * completes. The helpers open, text, click and chosen read the fragment shown in content_frame and
 * the intents recorded by the activity's shadow.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The drawer's other screens: About, Contact us, Terms of use, Feedback, Share, Rate, Upgrade, More apps. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * The app's package id, which every store link checked here ends with.
     */
    private static final String PACKAGE = "com.melrenex.madhyapradeshnews";
    /**
     * Start of the market details links that the Rate, Upgrade and More apps screens open.
     */
    private static final String STORE_PAGE = "market://details?id=";

    /**
     * Holds each AsyncTask submitted after start until runAll; JUnit builds a new test instance
     * for every test, so every test gets a fresh executor.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Test
    public void aboutContactAndTermsShowTheirText() {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();
        String app = activity.getString(R.string.app_name);

        open(activity, R.id.nav_about, R.string.menu_about);
        // The about text is a format string filled with the app name.
        assertEquals(activity.getString(R.string.about_details, app), text(activity, R.id.tvAboutUsMessage));

        open(activity, R.id.nav_contact_us, R.string.menu_contact_us);
        assertEquals(activity.getString(R.string.contact_us_details, app), text(activity, R.id.tvContactUsMessage));
        // Contact us also shows the installed version, expected here as 1.0.
        assertEquals("Version 1.0", text(activity, R.id.tvApplicationVersion));

        open(activity, R.id.nav_terms_of_use, R.string.menu_terms_of_use);
        String terms = text(activity, R.id.tvTermsOfUseMessage);
        assertTrue(terms.startsWith(app + " "));
        assertTrue(terms.contains("© " + Calendar.getInstance().get(Calendar.YEAR)));
        assertEquals("Version 1.0", text(activity, R.id.tvApplicationVersion));
        TestApp.finish(controller);
    }

    @Test
    public void feedbackAndShareOpenTheirChoosers() {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();

        open(activity, R.id.nav_feedback, R.string.menu_feedback);
        // Feedback starts a chooser wrapping an email send intent, which chosen unwraps.
        Intent mail = chosen(activity);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(activity.getString(R.string.feedback_email_to_send), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));

        open(activity, R.id.nav_share_app, R.string.menu_share_app);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the web store link, unlike Rate, which opens the market: link.
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        TestApp.finish(controller);
    }

    @Test
    public void rateOpensTheStoreAndNoThanksHeadlines() {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();

        open(activity, R.id.nav_rate_app, R.string.menu_rate_app);
        click(activity, R.id.buttonRateApplication);
        // Rate opens the market details page of this package.
        assertEquals(STORE_PAGE + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity, R.id.buttonNoThanks);
        // No thanks leaves the screen for the headlines.
        assertHeadlines(activity);
        TestApp.finish(controller);
    }

    @Test
    public void upgradeComparesVersionsOpensTheStoreAndNoThanksHeadlines() {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();

        storeVersion(activity, "1.0");
        open(activity, R.id.nav_upgrade, R.string.menu_upgrade);
        assertEquals("Installed version: 1.0", text(activity, R.id.tvInstalledVersion));
        assertEquals("Store version: 1.0", text(activity, R.id.tvPlayStoreVersion));
        // Equal store and installed versions hide the upgrade button.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonUpgradeClient).getVisibility());

        storeVersion(activity, "1.1");
        // The screen is reopened so that it reads the newly stored version.
        open(activity, R.id.nav_upgrade, R.string.menu_upgrade);
        assertEquals("Store version: 1.1", text(activity, R.id.tvPlayStoreVersion));
        click(activity, R.id.buttonUpgradeClient);
        assertEquals(STORE_PAGE + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity, R.id.buttonNoThanks);
        assertHeadlines(activity);
        TestApp.finish(controller);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreAppsListsTheServersAppsAndOpensTheirStorePages() throws Exception {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();

        open(activity, R.id.nav_other_apps, R.string.menu_more_apps);
        // The progress dialog shows while the app list fetch waits in the paused executor.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Running the fetch fills the list and dismisses the dialog.
        runHeldWork();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView list = (ListView) activity.findViewById(R.id.more_apps_list);
        // Footer rows are subtracted, so 3 counts only the apps the server lists.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The drawn rows have asked the server for their icons.
        runHeldWork();
        View paid = row(list, 2);
        // Reads one pixel of the icon file the server hands out, to compare with the same pixel of
        // the bitmap in the row's ImageView.
        int served = ImageIO.read(new File("stubs/server-data/www/developerapps/hindi_panchang.png")).getRGB(24, 24);
        assertEquals(served, ((BitmapDrawable) ((ImageView) paid.findViewById(R.id.apps_icon)).getDrawable()).getBitmap().getPixel(24, 24));
        assertEquals("Hindi Panchang Pro", ((TextView) paid.findViewById(R.id.apps_name)).getText().toString());
        assertEquals("Paid", ((TextView) paid.findViewById(R.id.free_or_paid)).getText().toString());
        assertEquals("Free", ((TextView) row(list, 0).findViewById(R.id.free_or_paid)).getText().toString());

        // Tapping the paid row opens the store page of its own package.
        list.performItemClick(paid, 2, 0);
        assertEquals(STORE_PAGE + "example.apps.hindipanchang", shadowOf(activity).getNextStartedActivity().getDataString());
        TestApp.finish(controller);
    }

    @Test
    public void moreAppsStopCancelsTheFetchAndOfflineSaysSo() {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();

        open(activity, R.id.nav_other_apps, R.string.menu_more_apps);
        AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's negative button cancels the fetch, so running the held work afterwards
        // leaves the list with no adapter.
        TestApp.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());
        runHeldWork();
        assertNull(((ListView) activity.findViewById(R.id.more_apps_list)).getAdapter());

        // Offline, the screen shows the not-available message and opens no new progress dialog, so
        // the latest dialog is still the earlier one.
        TestApp.setOnline(false);
        open(activity, R.id.nav_other_apps, R.string.menu_more_apps);
        assertTrue(TestApp.shows(activity, activity.getString(R.string.internet_not_available)));
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        TestApp.finish(controller);
    }

    @Test
    public void moreAppsFetchCutShortByAPauseStartsAgainOnResume() {
        ActivityController<CMainActivity> controller = start();
        CMainActivity activity = controller.get();

        open(activity, R.id.nav_other_apps, R.string.menu_more_apps);
        // Pausing cuts the fetch short; only after resume and another run does the list hold all 3
        // apps, so resume starts the fetch again.
        controller.pause();
        runHeldWork();
        controller.resume();
        runHeldWork();
        ListView list = (ListView) activity.findViewById(R.id.more_apps_list);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        TestApp.finish(controller);
    }

    /**
     * Starts the app agreed, its AsyncTasks waiting until the test runs them on its own thread:
     * the home screen's list loads from a background thread without telling its ListView.
     */
    private ActivityController<CMainActivity> start() {
        // This must come before the activity starts, so that its first AsyncTasks are already
        // held.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return TestApp.startAgreed();
    }

    private void runHeldWork() {
        // Tasks run here post their results back to the main looper; idling delivers those
        // onPostExecute calls.
        background.runAll();
        TestApp.idle();
    }

    /** Taps the drawer row of this menu item; the screen opens in content_frame with its title. */
    private static void open(CMainActivity activity, int itemId, int title) {
        TestApp.openDrawerEntry(activity, itemId);
        // Opening a screen sets the activity title to that screen's menu title.
        assertEquals(activity.getString(title), activity.getTitle());
        // The visible fragment's view must be the first child of content_frame, which shows that
        // this screen is the one drawn in the content area.
        assertEquals(activity.getVisibleFragment().getView(),
                ((android.view.ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0));
    }

    private static String text(CMainActivity activity, int id) {
        return ((TextView) activity.getVisibleFragment().getView().findViewById(id)).getText().toString();
    }

    private static void click(CMainActivity activity, int id) {
        activity.getVisibleFragment().getView().findViewById(id).performClick();
        // Idling lets what the click posts, such as a fragment transaction, run before the next
        // check.
        TestApp.idle();
    }

    /** The intent inside the chooser the screen started. */
    private static Intent chosen(CMainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the intent it offers as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertHeadlines(CMainActivity activity) {
        assertEquals(activity.getString(R.string.headline_news), activity.getTitle());
        assertTrue(activity.getVisibleFragment() instanceof HeadlineNewsFragment);
    }

    /** Stores the store version as the app keeps it, in its settings row. */
    private static void storeVersion(CMainActivity activity, String version) {
        NewsDataStore store = new NewsDataStore(activity);
        Bundle settings = store.getAppSettings();
        // app_play_store_version is the settings key the Upgrade screen reads as the store
        // version.
        settings.putString("app_play_store_version", version);
        store.saveAppSettings(settings);
    }

    /** The row at this position as the list draws it. */
    private static View row(ListView list, int position) {
        TestApp.idle();
        // A null convertView builds a fresh row from the adapter's current data; the idle before
        // it lets pending main-thread updates reach the adapter.
        return list.getAdapter().getView(position, null, list);
    }
}
