/*
 * Drives the main activity through the three drawer sections that show stored news. Each section
 * test starts with agreement given and calls showSection, which waits until news is stored and the
 * shown section has been rebuilt once. The test then reaches pages through the visible fragment's
 * ViewPager and its NewsPagerAdapter, and reaches rows through each page's ListView. A row is tied
 * back to its stored item by its headline text, read fresh from NewsDataStore, so each check
 * compares the screen with the database. Every test ends with TestApp.finish on its controller.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.sharing.NewsPagerAdapter;
import com.melrenex.madhyapradeshnews.webview.WebPageFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Headlines, Latest news and English news, opened from the drawer, with their item actions. */
@RunWith(RobolectricTestRunner.class)
public class NewsSectionsTest {

    /**
     * The headlines pager must have two pages. Each page's row count must equal the number of
     * items stored in that page's language, and every row's headline, looked up in the store, must
     * carry that language.
     */
    @Test
    public void headlinesShowHindiThenEnglish() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = showSection(controller, R.id.nav_breaking_news);
        assertEquals(2, pager(activity).getAdapter().getCount());
        assertFalse(TestApp.shows(activity, activity.getString(R.string.general_no_records)));
        // The page index picks the language: page 0 is Hindi and page 1 is English, in the order
        // the pager holds them.
        String[] languages = {"Hindi", "English"};
        for (int page = 0; page < 2; page++) {
            ListView list = list(activity, page);
            assertEquals(storedNews(activity, languages[page]).length(), list.getAdapter().getCount());
            // getView(i, null, list) builds a fresh row for each position, so rows that are
            // scrolled off screen are checked too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                assertEquals(languages[page], stored(activity, headline(list.getAdapter().getView(i, null, list))).optString("language"));
            }
        }
        TestApp.finish(controller);
    }

    /**
     * Latest news has one page per Hindi category, in display order. Here there are three pages,
     * titled by the three strings below.
     */
    @Test
    public void latestNewsPagesFollowTheHindiCategories() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = showSection(controller, R.id.nav_live_news);
        assertCategoryPages(activity, "प्रदेश", "देश", "खेल");
        TestApp.finish(controller);
    }

    /**
     * English news has one page per English category, so this pager has two pages.
     */
    @Test
    public void englishNewsPagesFollowTheEnglishCategories() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = showSection(controller, R.id.nav_english_news);
        assertCategoryPages(activity, "State", "India");
        TestApp.finish(controller);
    }

    @Test
    public void tappingAnItemOpensItsLinkAndMarksItRead() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = showSection(controller, R.id.nav_breaking_news);
        // Back to the screen that the refresh timer replaced: its arrows and items still act;
        // its arrow moves to the English headlines
        activity.onBackPressed();
        // Idling lets the back-stack change finish before the visible fragment is read.
        TestApp.idle();
        // The section is kept so later checks can prove that coming back restores this same
        // fragment instance.
        Fragment section = activity.getVisibleFragment();
        page(activity, 0).findViewById(R.id.buttonRightArrow).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
        // The list has not been scrolled, so child 0 is its first row.
        View row = list(activity, 1).getChildAt(0);
        // The item is captured before the tap so its link and read status can be compared
        // afterwards.
        JSONObject item = stored(activity, headline(row));

        row.performClick();
        TestApp.idle();
        assertTrue(activity.getVisibleFragment() instanceof WebPageFragment);
        // The web page fragment adds its WebView to the placeholder later, so the next line waits
        // for a child to appear.
        ViewGroup web = (ViewGroup) activity.getVisibleFragment().getView().findViewById(R.id.webViewPlaceholder);
        TestApp.waitFor(() -> web.getChildCount() > 0);
        assertEquals(item.getString("link"), shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        // The read status is stored as the string "1" and may be written after the page opens, so
        // it is polled.
        TestApp.waitFor(() -> "1".equals(readStatus(activity, item)));
        activity.onBackPressed();
        TestApp.idle();
        assertSame(section, activity.getVisibleFragment());
        // Read rows are drawn at alpha 0.5. A delta of 0 requires an exact match.
        assertEquals(0.5f, list(activity, 1).getChildAt(0).getAlpha(), 0f);

        // With the network off, a tap shows the no-internet message and leaves the section on
        // screen.
        TestApp.setOnline(false);
        list(activity, 1).getChildAt(0).performClick();
        TestApp.idle();
        assertTrue(TestApp.shows(activity, activity.getString(R.string.internet_not_available)));
        assertSame(section, activity.getVisibleFragment());
        TestApp.finish(controller);
    }

    /**
     * Choosing Read, then Unread, from a row's long-press menu flips both the stored status and
     * the row's alpha.
     */
    @Test
    public void longPressMarksReadAndUnread() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = showSection(controller, R.id.nav_live_news);
        // The pager moves without animation, and idling lets page 1 settle before its row is read.
        pager(activity).setCurrentItem(1, false);
        TestApp.idle();
        JSONObject item = stored(activity, headline(list(activity, 1).getChildAt(0)));
        // Back from another app, as after a share: the pages still redraw their rows
        controller.pause().resume();
        TestApp.idle();

        // Each check reads child 0 again, because a status change redraws the rows.
        choose(activity, list(activity, 1).getChildAt(0), R.string.popup_menu_read);
        assertEquals(0.5f, list(activity, 1).getChildAt(0).getAlpha(), 0f);
        assertEquals("1", readStatus(activity, item));
        choose(activity, list(activity, 1).getChildAt(0), R.string.popup_menu_unread);
        assertEquals(1f, list(activity, 1).getChildAt(0).getAlpha(), 0f);
        assertEquals("0", readStatus(activity, item));
        TestApp.finish(controller);
    }

    /**
     * A text-only item is shared as clipboard text. An item with an image is shared as an image
     * file, fetched from the server, with the headline as its subject.
     */
    @Test
    public void sharingCopiesTheTextOrFetchesTheImage() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = showSection(controller, R.id.nav_live_news);
        // The store link is the link string followed by the package name. The app must already
        // have saved it under that preference key.
        String storeLink = activity.getString(R.string.google_play_link) + activity.getPackageName();
        assertEquals(storeLink, PreferenceManager.getDefaultSharedPreferences(activity).getString("APP_SHORTEN_PAKAGE_NAME", null));
        ListView list = list(activity, 0);
        // Both markers start at -1. The loop runs from the last row to the first, so each ends on
        // the lowest index of its kind. For example, with images at rows 0 and 2 and "N/A" at row
        // 1, it sets withImage=2, then textOnly=1, then withImage=0. The test needs at least one
        // row of each kind.
        int withImage = -1;
        int textOnly = -1;
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            if (stored(activity, headline(list.getAdapter().getView(i, null, list))).getString("image_url").equals("N/A")) {
                textOnly = i;
            } else {
                withImage = i;
            }
        }

        // row() scrolls first, because the chosen row may lie below the visible part of the list.
        String headline = headline(row(list, textOnly));
        choose(activity, row(list, textOnly), R.string.popup_menu_share_news);
        Intent shared = chosen(activity);
        // The clipboard text and the shared text must be equal. That text starts with the row's
        // headline and ends with the store link.
        String text = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(text.startsWith(headline) && text.endsWith(storeLink));

        JSONObject item = stored(activity, headline(row(list, withImage)));
        choose(activity, row(list, withImage), R.string.popup_menu_share_news);
        shared = chosen(activity);
        assertEquals("image/*", shared.getType());
        assertEquals(item.getString("headlines"), shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.getString("headlines")));
        // The stream URI's path names the image file the app saved. Its bytes must equal the
        // served file under stubs/server-data/www/img, which is named by the last path segment of
        // image_url.
        File image = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        File served = new File("stubs/server-data/www/img", Uri.parse(item.getString("image_url")).getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(image.toPath()));
        TestApp.finish(controller);
    }

    /**
     * With no stored news, headlines still keeps its two pages, each with an empty list. The other
     * two sections get no pages at all.
     */
    @Test
    public void withoutStoredNewsTheSectionsShowTheirEmptyState() {
        ActivityController<CMainActivity> controller = TestApp.start();
        CMainActivity activity = controller.get();
        // The network goes off before the start dialog's positive button is pressed, so nothing is
        // fetched for the sections to show.
        TestApp.setOnline(false);
        TestApp.press(DialogInterface.BUTTON_POSITIVE);

        TestApp.openDrawerEntry(activity, R.id.nav_breaking_news);
        for (int page = 0; page < 2; page++) {
            View view = page(activity, page);
            assertEquals(0, list(activity, page).getAdapter().getCount());
            // An empty headlines page shows its default text view and hides its top layout.
            // INVISIBLE still keeps the layout's space.
            assertEquals(View.VISIBLE, view.findViewById(R.id.tvDefaultTTB).getVisibility());
            assertEquals(View.INVISIBLE, view.findViewById(R.id.topLayout).getVisibility());
        }
        TestApp.openDrawerEntry(activity, R.id.nav_live_news);
        // With no stored categories, the latest news pager has zero pages and the no-records
        // message is shown.
        assertEquals(0, pager(activity).getAdapter().getCount());
        assertTrue(TestApp.shows(activity, activity.getString(R.string.general_no_records)));
        TestApp.openDrawerEntry(activity, R.id.nav_english_news);
        assertEquals(0, pager(activity).getAdapter().getCount());
        TestApp.finish(controller);
    }

    /** Each page is titled by its category, in display order; its arrows move the pager. */
    private static void assertCategoryPages(CMainActivity activity, String... categories) {
        ViewPager pager = pager(activity);
        assertEquals(categories.length, pager.getAdapter().getCount());
        for (int i = 0; i < categories.length; i++) {
            // Each page is selected without animation, and the looper is idled so its view is
            // built before its title is read.
            pager.setCurrentItem(i, false);
            TestApp.idle();
            assertEquals(categories[i], ((TextView) page(activity, i).findViewById(R.id.tvNewsTitle)).getText().toString());
            assertTrue(list(activity, i).getAdapter().getCount() > 0);
        }
        // The arrow check needs at least two categories: right on page 0 goes to page 1, and left
        // on page 1 goes back to page 0.
        pager.setCurrentItem(0, false);
        TestApp.idle();
        page(activity, 0).findViewById(R.id.buttonRightArrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        page(activity, 1).findViewById(R.id.buttonLeftArrow).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Once the feeds are stored, opens a section from the drawer and waits until the refresh timer
     * rebuilds it (putting the first one on the back stack), so the next rebuild is 15 s away.
     */
    private static CMainActivity showSection(ActivityController<CMainActivity> controller, int entry) {
        CMainActivity activity = controller.get();
        // A separate NewsDataStore reads the same database, so it can poll for stored live news
        // without going through the activity.
        NewsDataStore store = new NewsDataStore(activity);
        TestApp.waitFor(store::hasLiveNewsContents);
        // The countdown is queued behind every task already on the serial executor, so when it
        // runs, the loaders queued before it have all finished.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        TestApp.waitFor(() -> loaded.getCount() == 0);
        TestApp.openDrawerEntry(activity, entry);
        // The fragment the drawer puts up is captured so the wait can detect the different
        // fragment that the refresh timer puts in its place.
        Fragment shown = activity.getVisibleFragment();
        TestApp.waitFor(() -> activity.getVisibleFragment() != null && activity.getVisibleFragment() != shown);
        return activity;
    }

    private static ViewPager pager(CMainActivity activity) {
        // The pager is looked up in whatever fragment is visible now, so after a switch it belongs
        // to the new section.
        return (ViewPager) activity.getVisibleFragment().getView().findViewById(R.id.viewpager);
    }

    private static View page(CMainActivity activity, int i) {
        // A page's view comes from the fragment the adapter holds for that position.
        return ((NewsPagerAdapter) pager(activity).getAdapter()).getItem(i).getView();
    }

    private static ListView list(CMainActivity activity, int i) {
        return (ListView) page(activity, i).findViewById(R.id.latest_news_recyclerview_item);
    }

    /** Scrolls the list to the row and returns its view. */
    private static View row(ListView list, int i) {
        list.setSelection(i);
        TestApp.idle();
        // getChildAt counts from the first visible row. For example, for row 12 with row 9 first
        // visible, the result is child 3.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String headline(View row) {
        // The star marks are removed and the text trimmed so it matches the stored "headlines"
        // value exactly.
        return ((TextView) row.findViewById(R.id.rss_feed_headline)).getText().toString().replace("★", "").trim();
    }

    /** Long-presses the row and picks the item of its menu titled by the string. */
    private static void choose(CMainActivity activity, View row, int title) {
        row.performLongClick();
        TestApp.idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // The menu items are compared with the resolved title string, and every item whose text
        // matches is clicked.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(activity.getString(title))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Idling lets the chosen action run before the caller checks the row or the store.
        TestApp.idle();
    }

    /** The intent offered by the share chooser started next. */
    private static Intent chosen(CMainActivity activity) {
        // For an image share, the chooser can start only after the image has been fetched, so the
        // test waits for it.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent is
        // returned.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The stored item with this headline, in either language. */
    private static JSONObject stored(CMainActivity activity, String headline) {
        // Hindi is searched before English, and the first headline that matches is returned. If no
        // headline matches, the method returns null.
        for (String language : new String[]{"Hindi", "English"}) {
            JSONArray news = storedNews(activity, language);
            for (int i = 0; i < news.length(); i++) {
                if (news.optJSONObject(i).optString("headlines").equals(headline)) {
                    return news.optJSONObject(i);
                }
            }
        }
        return null;
    }

    private static JSONArray storedNews(CMainActivity activity, String language) {
        NewsDataStore store = new NewsDataStore(activity);
        // The language is passed as both arguments, which gives the categories and then the recent
        // items stored for that language.
        return store.getRecentNewsForCategories(store.getLiveNewsCategories(language, language), language);
    }

    private static String readStatus(CMainActivity activity, JSONObject item) {
        // The item is looked up in the store again on every call, so polling through waitFor sees
        // a status that changes.
        return stored(activity, item.optString("headlines")).optString("news_read_status");
    }
}
