/*
 * Robolectric tests of the My Favourites and Add a Newspaper screens. Each starts the app already
 * agreed and drives it through drawer taps, long-press menus and button clicks. Favourites are
 * saved from the Newspapers home screen's context menu or through the add form. They are then
 * checked in the FavouriteNewsFragment adapter, in NewsDataStore and in the Snackbars the activity
 * shows. Background work runs on real AsyncTask threads here, so tests poll with TestApp.waitFor
 * on progress dialogs or adapter counts. One test also posts to the server as the app does, to see
 * an added paper reach its list.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.fragments.AddNewPaperFragment;
import com.melrenex.madhyapradeshnews.webview.WebPageFragment;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Favourites and Add a Newspaper, as a user meets them after agreeing to the licence. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * A well-formed paper link, used in the add form and in the imported backup row.
     */
    private static final String LINK = "http://www.paperlinks.example/paper/dainik-prakash.html";

    @Test
    public void listsEverySavedPaperWithItsIcon() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // One paper saved from Newspapers and one added by hand give two favourites from different
        // sources.
        String saved = saveFromNewspapers(activity).getString("news_paper_name");
        addPaper(activity, "Own Gazette", "http://www.paperlinks.example/own-gazette.html");

        FavouriteNewsFragment favourites = openFavourites(activity);
        assertEquals(2, favourites.adapter.getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Building rows with a null convertView and parent checks the adapter alone, outside
            // any ListView layout.
            View row = favourites.adapter.getView(i, null, null);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        assertTrue(names.contains(saved) && names.contains("Own Gazette"));
        // With rows present the empty text is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, favourites.defaultTextView.getVisibility());
        TestApp.finish(controller);
    }

    @Test
    public void noneSavedShowsTheEmptyTextAndNoRecords() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        FavouriteNewsFragment favourites = openFavourites(activity);
        // An empty list shows the no-records Snackbar and leaves the empty text visible.
        assertTrue(snackbars(activity).contains(activity.getString(R.string.general_no_records)));
        assertEquals(View.VISIBLE, favourites.defaultTextView.getVisibility());
        TestApp.finish(controller);
    }

    @Test
    public void aRebuildBeforeTheEmptyListArrivesShowsTheMessageOnce() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // A task that blocks the serial AsyncTask executor until countDown, so the favourites list
        // load queued behind it cannot finish yet.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        TestApp.openDrawerEntry(activity, R.id.nav_favourite_news); // its list waits behind the busy task
        // The refresh timer rebuilds the screen; the first one goes to the back stack, its list still to come.
        Thread timer = new Thread(new FragmentRotationTask(activity));
        timer.start();
        timer.join();
        TestApp.idle();
        FavouriteNewsFragment rebuilt = (FavouriteNewsFragment) activity.getVisibleFragment();
        // Releasing the executor lets the queued list loads finish; the rebuilt fragment's dialog
        // closing marks its load as done.
        busy.countDown();
        TestApp.waitFor(() -> rebuilt.progressDialog != null && !rebuilt.progressDialog.isShowing());

        // The first fragment, now on the back stack, and the rebuilt one both load an empty list,
        // yet the message must appear exactly once.
        assertEquals(1, Collections.frequency(snackbars(activity), activity.getString(R.string.general_no_records)));
        TestApp.finish(controller);
    }

    @Test
    public void tappingAFavouriteOpensItsLink() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        JSONObject paper = saveFromNewspapers(activity);
        openFavourites(activity);
        ListView list = (ListView) activity.findViewById(R.id.my_favourites_news_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.idle();

        assertTrue(activity.getVisibleFragment() instanceof WebPageFragment);
        // Opening the page adds exactly one back stack entry, and the web view loads the saved
        // paper's link.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
        assertEquals(paper.getString("news_paper_link"), shadowOf(web).getLastLoadedUrl());
        TestApp.finish(controller);
    }

    @Test
    public void deletingRemovesTheFavourite() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        saveFromNewspapers(activity);
        TestApp.openDrawerEntry(activity, R.id.nav_breaking_news); // its news pages stay in the activity
        FavouriteNewsFragment favourites = openFavourites(activity);
        ListView list = (ListView) activity.findViewById(R.id.my_favourites_news_list);
        longPressAndPick(list, activity.getString(R.string.general_delete_single_record));
        // Deleting runs in the background, so the test waits for the adapter to empty before
        // checking the database.
        TestApp.waitFor(() -> favourites.adapter.getCount() == 0);

        assertEquals(0, new NewsDataStore(activity).getNewsList().length());
        assertTrue(snackbars(activity).contains(activity.getString(R.string.general_delete_record_successful)));
        TestApp.finish(controller);
    }

    @Test
    public void theFavouritesBackupIsImported() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // A row as NewsDataStore.exportNewsTable writes it, where it writes it (a schema upgrade).
        String row = "[{'config_row_id':'7','uid':'7','name':'Backup Times','link':'" + LINK
                + "','caption':'Madhya Pradesh','category':'News','icon':'N/A','news_source':'Newspapers'}]";
        // The path is the files directory path joined directly to AppConfig.favoritesFileName; no
        // separator is added here.
        File file = new File(activity.getFilesDir().getAbsolutePath() + AppConfig.favoritesFileName);
        Files.write(file.toPath(), row.replace('\'', '"').getBytes(StandardCharsets.UTF_8));

        FavouriteNewsFragment favourites = openFavourites(activity);
        assertEquals("Backup Times", new NewsDataStore(activity).getNewsList().getJSONObject(0).getString("name"));
        assertEquals(1, favourites.adapter.getCount());
        // Opening favourites imports the backup and removes the file: its row is in the database
        // and in the list.
        assertFalse(file.exists());
        TestApp.finish(controller);
    }

    @Test
    public void addingAPaperSavesAndPostsIt() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // A Devanagari name checks that non-ASCII text is saved and posted intact.
        addPaper(activity, "नर्मदा ज्योति", "http://www.paperlinks.example/narmada-jyoti.html");

        assertTrue(snackbars(activity).contains(activity.getString(R.string.add_news_paper_name_saved_to_db_success)));
        assertTrue(activity.getVisibleFragment() instanceof HeadlineNewsFragment);
        JSONObject row = new NewsDataStore(activity).getNewsList().getJSONObject(0);
        assertEquals("नर्मदा ज्योति", row.getString("name"));
        assertEquals("http://www.paperlinks.example/narmada-jyoti.html", row.getString("link"));
        // The server's list must hold the name as a quoted JSON string; it is polled because the
        // post runs in the background.
        TestApp.waitFor(() -> newsPaperList().contains("\"नर्मदा ज्योति\""));
        TestApp.finish(controller);
    }

    @Test
    public void clearEmptiesTheFields() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        fillInPaper(activity, "Half Typed", LINK);
        activity.findViewById(R.id.buttonClear).performClick();
        // Clear empties the name but resets the link field to the paper_link_url text, not to an
        // empty string.
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextNewsPaperName)).getText().toString());
        assertEquals(activity.getString(R.string.paper_link_url),
                ((EditText) activity.findViewById(R.id.editTextPaperLink)).getText().toString());
        TestApp.finish(controller);
    }

    @Test
    public void cancelLeavesWithoutSaving() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        fillInPaper(activity, "Half Typed", LINK);
        activity.findViewById(R.id.buttonCancel).performClick();
        TestApp.idle();
        assertTrue(activity.getVisibleFragment() instanceof HeadlineNewsFragment);
        assertEquals(0, new NewsDataStore(activity).getNewsList().length());
        TestApp.finish(controller);
    }

    @Test
    public void anEmptyNameOrLinkIsRefused() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        String name = activity.getString(R.string.add_news_paper_name_validation_message);
        String link = activity.getString(R.string.add_news_paper_link_validation_message);
        // Each case holds a name, a link and the expected message: a blank name, an empty link,
        // and the untouched paper_link_url text, which is refused like an empty link.
        String[][] cases = {{" ", LINK, name}, {"No Link", "", link}, {"No Link", activity.getString(R.string.paper_link_url), link}};
        for (String[] c : cases) {
            fillInPaper(activity, c[0], c[1]);
            activity.findViewById(R.id.buttonSave).performClick();
            TestApp.idle();
            List<String> shown = snackbars(activity); // the validation message, then Save's failure
            // The second-to-last Snackbar is read, because Save's failure message appears after
            // the validation message.
            assertEquals(c[2], shown.get(shown.size() - 2));
            assertTrue(activity.getVisibleFragment() instanceof AddNewPaperFragment);
        }
        assertEquals(0, new NewsDataStore(activity).getNewsList().length());
        TestApp.finish(controller);
    }

    /** Waits for the Newspapers home screen and saves its first paper from the long-press menu. */
    private static JSONObject saveFromNewspapers(CMainActivity activity) {
        NewsPaperFragment papers = (NewsPaperFragment) activity.getVisibleFragment();
        // Waits until the first entry carries config_row_id, not merely until entries exist.
        TestApp.waitFor(() -> papers.newsPapers != null && papers.newsPapers.length() > 0
                && papers.newsPapers.optJSONObject(0).has("config_row_id"));
        JSONObject first = papers.newsPapers.optJSONObject(0);
        longPressAndPick((ListView) activity.findViewById(R.id.news_paper_list), activity.getString(R.string.menu_add_to_my_favourite));
        assertTrue(snackbars(activity).contains(activity.getString(R.string.general_save_favourites_successful)));
        return first;
    }

    /** Opens Add a Newspaper from the drawer (unless it shows) and types a name and a link. */
    private static void fillInPaper(CMainActivity activity, String name, String link) {
        // Skipping the drawer when the form already shows lets the refusal loop refill the same
        // screen.
        if (!(activity.getVisibleFragment() instanceof AddNewPaperFragment)) {
            TestApp.openDrawerEntry(activity, R.id.nav_add_new_paper);
        }
        ((EditText) activity.findViewById(R.id.editTextNewsPaperName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextPaperLink)).setText(link);
    }

    private static void addPaper(CMainActivity activity, String name, String link) {
        fillInPaper(activity, name, link);
        activity.findViewById(R.id.buttonSave).performClick();
        TestApp.idle();
    }

    /** Opens My Favourites from the drawer; its progress dialog is dismissed once its list has loaded. */
    private static FavouriteNewsFragment openFavourites(CMainActivity activity) {
        TestApp.openDrawerEntry(activity, R.id.nav_favourite_news);
        FavouriteNewsFragment favourites = (FavouriteNewsFragment) activity.getVisibleFragment();
        TestApp.waitFor(() -> favourites.progressDialog != null && !favourites.progressDialog.isShowing());
        return favourites;
    }

    /** Long-presses the list's first row and picks the context menu entry with that title. */
    private static void longPressAndPick(ListView list, String title) {
        // performLongClick returns true only when the long press was handled, here by opening the
        // context menu.
        assertTrue(list.getChildAt(0).performLongClick());
        TestApp.idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The wanted entry must be first in the menu, because clickOnItem(0) is what picks it.
        assertEquals(title, menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        TestApp.idle();
    }

    /** The texts of the Snackbars shown in the activity's content, oldest first. */
    private static List<String> snackbars(CMainActivity activity) {
        List<String> texts = new ArrayList<>();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Starts at index 1, skipping the first child; each later LinearLayout child is read as a
        // Snackbar whose first child holds the text.
        for (int i = 1; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LinearLayout) {
                texts.add(((TextView) ((LinearLayout) content.getChildAt(i)).getChildAt(0)).getText().toString());
            }
        }
        return texts;
    }

    /** The stand-in server's newspaper list for the app, asked for as the app asks. */
    private static String newsPaperList() {
        try {
            // setDoOutput makes the connection send a POST carrying the same form pair the app
            // sends; the whole reply is read, and any I/O failure fails the test.
            URLConnection connection = new URL("http://www.newsfeed.example/news/newsapps.php").openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write("NEWS_PAPER_REQUEST=Madhya Pradesh News".getBytes(StandardCharsets.UTF_8));
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
