/*
 * Exercises the newspapers list and the in-app web page against a server list of five papers in a
 * fixed order. Most tests start through TestApp.startAgreed, so the licence is already accepted,
 * and close with TestApp.finish. Some first switch the connection off with TestApp.setOnline.
 * Loading, logo downloads and reordering run asynchronously, so the helpers list and webView poll
 * with TestApp.waitFor until the UI reaches the awaited state rather than asserting at once. Menu
 * item 1 reloads the open page and item 0 exits, as the assertions after each call show.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.ImageCache;

import java.awt.image.BufferedImage;
import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The newspapers section (the home page) and the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsPaperTest {

    /** The stand-in server's papers for this app, in its order. */
    private static final String[] PAPERS = {"Dainik Prakash", "Narmada Times", "Malwa Express",
            "Bhopal Herald", "Indore Patrika"};
    /**
     * The URL the first paper (PAPERS[0]) opens; later assertions compare loads and error messages
     * against it.
     */
    private static final String FIRST_LINK = "http://www.paperlinks.example/paper/dainik-prakash.html";

    @Test
    public void everyPaperShowsItsLogoWhichIsStoredForALaterStart() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        assertLogos(controller.get());
        NewsDataStore store = new NewsDataStore(controller.get());
        // Logos are written into the stored paper records in the background. Waiting until all
        // five carry news_paper_image ensures the offline start below has them to read.
        TestApp.waitFor(() -> storedLogos(store) == PAPERS.length);
        TestApp.finish(controller);

        // A later start offline can only take the logos from NewsPapersTable
        TestApp.setOnline(false);
        // Built directly rather than through startAgreed: the same test already stored the
        // agreement and the logos, and this start must rely on those alone.
        controller = Robolectric.buildActivity(CMainActivity.class).setup();
        assertLogos(controller.get());
        TestApp.finish(controller);
    }

    @Test
    public void tappingAPaperOpensItsSiteAndMovesItUpTheList() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        ListView list = list(activity, PAPERS.length);
        // Back from another app: the list is set up again, with its one footer
        controller.pause().resume();
        TestApp.idle();
        // Exactly one footer after pause and resume shows the rebuild replaced the footer instead
        // of adding a second.
        assertEquals(1, list.getFooterViewsCount());
        // Position 3 is Bhopal Herald, whose link is expected next.
        list.performItemClick(list.getChildAt(3), 3, 0);
        TestApp.idle();

        WebView web = webView(activity);
        assertEquals("http://www.paperlinks.example/paper/bhopal-herald.html", shadowOf(web).getLastLoadedUrl());
        // The text_size setting is stored as a string, so it is parsed before comparing it with
        // the WebView's default font size.
        assertEquals(Integer.parseInt(new NewsDataStore(activity).getAppSettings().getString("text_size")),
                web.getSettings().getDefaultFontSize());
        // The title joins the app name and the paper name with a hyphen, e.g. the app name
        // followed by -Bhopal Herald.
        assertEquals(activity.getString(R.string.app_name) + "-" + PAPERS[3], activity.getTitle());

        activity.onBackPressed();
        TestApp.idle();
        // The tapped paper rises to the top only after the list reloads, so a fresh list is
        // fetched on each poll.
        TestApp.waitFor(() -> PAPERS[3].equals(titles(list(activity, PAPERS.length)).get(0)));
        TestApp.finish(controller);
    }

    @Test
    public void longPressAddsThePaperToFavourites() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // performLongClick returns true only if a listener handled it. Row 1 is Narmada Times.
        assertTrue(list(activity, PAPERS.length).getChildAt(1).performLongClick());
        TestApp.idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.menu_add_to_my_favourite),
                menu.getListView().getAdapter().getItem(0).toString());
        // Item 0 was just checked to be the add-to-favourites entry.
        shadowOf(menu).clickOnItem(0);
        TestApp.idle();
        assertTrue(TestApp.shows(activity, activity.getString(R.string.general_save_favourites_successful)));

        TestApp.openDrawerEntry(activity, R.id.nav_favourite_news);
        TestApp.waitFor(() -> activity.getVisibleFragment() instanceof FavouriteNewsFragment
                && TestApp.shows(activity, PAPERS[1]));
        TestApp.finish(controller);
    }

    @Test
    public void swipeFetchesTheListAgainAndOfflineKeepsTheStoredOne() {
        TestApp.setOnline(false);
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // A start offline shows the connection message and an empty list, hence a count of 0
        // below.
        TestApp.waitFor(() -> TestApp.shows(activity, activity.getString(R.string.internet_not_available)));
        ListView list = list(activity, 0);
        // The list's direct parent is the SwipeRefreshLayout that receives the gesture.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();

        TestApp.setOnline(true);
        swipeDown(swipe);
        // Refreshing must already be true right after the gesture, before the five papers arrive;
        // it turns false once they do.
        assertTrue(swipe.isRefreshing());
        list(activity, PAPERS.length);
        TestApp.waitFor(() -> !swipe.isRefreshing());

        // Offline, once the first message has gone: the message again, and the list stays
        TestApp.setOnline(false);
        // Advances the main looper's clock by three seconds without real waiting, so the first
        // message's display time runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(TestApp.shows(activity, activity.getString(R.string.internet_not_available)));
        swipeDown(swipe);
        TestApp.idle();
        assertTrue(TestApp.shows(activity, activity.getString(R.string.internet_not_available)));
        assertFalse(swipe.isRefreshing());
        // The five papers fetched earlier remain after the failed offline refresh.
        assertEquals(PAPERS.length, titles(list).size());
        TestApp.finish(controller);
    }

    @Test
    public void webPageShowsProgressUntilLoadedAndItsMenuStopsReloadsAndExits() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        ListView list = list(activity, PAPERS.length);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.idle();
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Opening a paper shows a progress dialog that stays until the page finishes loading.
        AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        // Returning false lets the WebView load in-page links itself instead of handing them
        // elsewhere.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.paperlinks.example/paper/other.html"));
        // The client is called directly because the test WebView loads nothing and never reports
        // completion on its own.
        client.onPageFinished(web, FIRST_LINK);
        assertFalse(progress.isShowing());

        // Refresh loads the paper's link again, with a new progress dialog that Stop closes
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Loading a blank page first means the last loaded URL equals FIRST_LINK only if the
        // refresh really reloads it.
        web.loadUrl("about:blank");
        assertTrue(menu.performIdentifierAction(1, 0));
        TestApp.idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Each reload creates its own progress dialog object.
        assertNotSame(progress, again);
        assertTrue(again.isShowing());
        assertEquals(FIRST_LINK, shadowOf(web).getLastLoadedUrl());
        // Stop is the negative button of the progress dialog.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(again.isShowing());

        // A failed load closes the progress dialog and names the link that failed
        menu.performIdentifierAction(1, 0);
        TestApp.idle();
        again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A host-lookup failure with an empty description. The message built from it is the sorry
        // string, a newline, then the failing URL.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", FIRST_LINK);
        assertFalse(again.isShowing());
        assertEquals(activity.getString(R.string.sorry_page_cant_be_loaded) + "\n" + FIRST_LINK,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestApp.press(AlertDialog.BUTTON_NEGATIVE);

        // Offline, Exit asks first: No closes the question, Yes closes the app
        TestApp.setOnline(false);
        // Offline, exit does not close at once but asks for confirmation.
        menu.performIdentifierAction(0, 0);
        TestApp.idle();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_confirm_message), shadowOf(exit).getMessage().toString());
        TestApp.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        menu.performIdentifierAction(0, 0);
        TestApp.idle();
        TestApp.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        TestApp.finish(controller);
    }

    @Test
    public void offlineThePageSaysSoAndReturnsToItsSection() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        ListView list = list(activity, PAPERS.length);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.idle();
        webView(activity);

        TestApp.setOnline(false);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        TestApp.idle();
        assertTrue(TestApp.shows(activity, activity.getString(R.string.internet_not_available)));
        list = list(activity, PAPERS.length);
        assertEquals(activity.getString(R.string.web_news), activity.getTitle());

        // Nor does a tap open a page while offline
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.idle();
        // Offline, a tap leaves the newspapers section in place instead of opening a page.
        assertTrue(activity.getVisibleFragment() instanceof NewsPaperFragment);
        TestApp.finish(controller);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLogoLargerThanTheCapIsDecodedSmaller() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        File logo = File.createTempFile("logo", ".png");
        // A blank 2400 by 1200 PNG in a temporary file, read back through a file URI.
        ImageIO.write(new BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB), "png", logo);
        // Halved twice, to fit 1020 pixels a side
        Bitmap bitmap = ImageCache.downloadBitmap(logo.toURI().toString());
        assertEquals(600, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        TestApp.finish(controller);
    }

    /** Waits until every row shows a downloaded or stored logo, not the stand-in picture. */
    private static void assertLogos(CMainActivity activity) {
        ListView list = list(activity, PAPERS.length);
        TestApp.waitFor(() -> {
            for (int i = 0; i < PAPERS.length; i++) {
                // Each of the five rows must be a laid-out child. A row still showing the
                // background drawable means its logo has not arrived.
                ImageView icon = list.getChildAt(i).findViewById(R.id.textView_news_icon);
                if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_news_paper_background)
                    return false;
            }
            return true;
        });
    }

    /** The list of the newspapers section, once it shows this many papers. */
    private static ListView list(CMainActivity activity, int count) {
        // All three conditions must hold together. The visible fragment must be the newspapers one
        // with its list created, and the list must show exactly count titles. count may be 0 for
        // the empty offline list.
        TestApp.waitFor(() -> activity.getVisibleFragment() instanceof NewsPaperFragment
                && ((NewsPaperFragment) activity.getVisibleFragment()).newsList != null
                && titles(((NewsPaperFragment) activity.getVisibleFragment()).newsList).size() == count);
        return ((NewsPaperFragment) activity.getVisibleFragment()).newsList;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows with a title view count, so the footer is skipped by the null check.
            TextView title = list.getChildAt(i).findViewById(R.id.news_paper_title);
            if (title != null)
                titles.add(title.getText().toString());
        }
        return titles;
    }

    private static int storedLogos(NewsDataStore store) {
        JSONArray papers = store.getNewsPapers();
        int count = 0;
        // A null result from the store counts as no stored logos, and each paper record counts
        // once if it has the image key.
        for (int i = 0; papers != null && i < papers.length(); i++)
            count += papers.optJSONObject(i).has("news_paper_image") ? 1 : 0;
        return count;
    }

    private static WebView webView(CMainActivity activity) {
        // The WebView is added as the first child of this placeholder once a page opens, so both
        // its presence and its child are awaited.
        TestApp.waitFor(() -> activity.findViewById(R.id.webViewPlaceholder) != null
                && ((ViewGroup) activity.findViewById(R.id.webViewPlaceholder)).getChildCount() > 0);
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
    }

    /** A finger drags down the list by 400dp and lets go. */
    private static void swipeDown(View swipe) {
        long now = SystemClock.uptimeMillis();
        // The pull is converted to pixels by screen density; at density 1.0 that is 400 px, with
        // the middle move at y 210.
        float pull = 400 * swipe.getResources().getDisplayMetrics().density;
        // All four events share the same down time, as one gesture. The moves go straight down,
        // half the distance then the rest, before release.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10 + pull / 2, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 10 + pull, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
    }
}
