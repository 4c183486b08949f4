/*
 * Runs the jobs the app starts with against the server the tests use, then checks their results.
 * These jobs seed settings, store the newspaper list and the ad switch, fetch the live feed list
 * and its items, and handle cancellation, the fifteen-day refresh and replies that carry nothing
 * usable. Assertions read the app's News.db directly through column and update, which open the
 * database for each call. drain waits for AsyncTask's serial executor and then idles the main
 * looper, so loader writes and their callbacks are finished before a query runs.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.feed.AppUtils;
import com.melrenex.madhyapradeshnews.feed.FeedListTask;
import com.melrenex.madhyapradeshnews.feed.FeedLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start-up jobs that talk to the stand-in server: config, ad switch, live news, bad replies. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * These are the first five papers served for this app, in insertion order. Other tests may
     * post more papers after them.
     */
    private static final List<String> PAPERS = Arrays.asList(
            "Dainik Prakash", "Narmada Times", "Malwa Express", "Bhopal Herald", "Indore Patrika");

    @Test
    public void firstStartSeedsSettingsAndStoresThePapers() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // The activity's own dataStore field is read, so the values are those seeded on the first
        // start.
        Bundle settings = activity.dataStore.getAppSettings();
        assertEquals(AppConfig.webNewsCategory, settings.getString("home_page"));
        assertEquals(AppConfig.defaultNotifyTime, settings.getString("news_reminder_time"));
        assertNotNull(activity.dataStore.getUpdateTimes());

        // The last of the five papers appearing on screen marks the stored list as complete.
        TestApp.waitFor(() -> TestApp.shows(activity, "Indore Patrika"));
        // Papers that other tests posted to the server follow its own.
        assertEquals(PAPERS, column("SELECT NEWS_PAPER_NAME FROM NewsPapersTable ORDER BY _id").subList(0, 5));
        TestApp.finish(controller);
    }

    @Test
    public void adSwitchFollowsTheServerForThisAppOnly() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // Mode 0 opens a private preferences file. The lastCheckedTime key appears once the first
        // config check has finished.
        SharedPreferences ads = activity.getSharedPreferences(AppConfig.adInfoKey, 0);
        TestApp.waitFor(() -> ads.contains("lastCheckedTime"));
        assertTrue(ads.getBoolean("displayAds", false));

        // The server has ads on for another app too; its reply does not count for this one.
        new ServerRequestTask(activity).execute(new String[] {request(
                "Rajasthan News", "APP_CONFIG", "http://www.api.newsportal.example/news/news_config.php")}).get();
        assertFalse(ads.getBoolean("displayAds", true));

        // A check older than the interval is made again on resume.
        ads.edit().putLong("lastCheckedTime", System.currentTimeMillis() - AppConfig.configCheckIntervalMs - 1).commit();
        controller.pause().resume();
        TestApp.waitFor(() -> ads.getBoolean("displayAds", false));
        TestApp.finish(controller);
    }

    @Test
    public void liveNewsStoresTheItemsOfEveryFeed() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // The wait for the feed list comes first. drain then waits for the item loaders the feeds
        // queued.
        TestApp.waitFor(() -> activity.dataStore.getLiveNewsFeeds() != null);
        drain();

        // Feed name and state are joined with '|' so each row compares as one string.
        List<String> feeds = column("SELECT LIVE_NEWS_FEED_NAME || '|' || LIVE_NEWS_STATE_NAME FROM LiveNewsTable ORDER BY _id");
        assertEquals(6, feeds.size());
        assertEquals("Desh Videsh|Madhya Pradesh", feeds.get(0));
        assertTrue(feeds.contains("India Wire|General"));
        assertEquals(Arrays.asList("Bhopal Darpan", "Desh Videsh", "India Wire", "Khel Jagat", "MP Samachar", "MP Today"),
                column("SELECT DISTINCT NEWS_FEED_NAME FROM liveNewsPaperContentsTable ORDER BY NEWS_FEED_NAME"));
        assertEquals(20, column("SELECT NEWS_HEADLINES FROM liveNewsPaperContentsTable").size());
        // Items of a feed served over HTTPS, with and without an image.
        assertEquals(Arrays.asList("State|English|N/A", "State|English|http://www.newsportal.example/img/orange.png"),
                column("SELECT NEWS_CATEGORY || '|' || NEWS_LANGUAGE || '|' || NEWS_IMAGE_URL FROM liveNewsPaperContentsTable"
                        + " WHERE NEWS_HEADLINES IN ('Tiger count rises in state reserves', 'Indore named cleanest city again')"
                        + " ORDER BY NEWS_IMAGE_URL"));
        TestApp.finish(controller);
    }

    @Test
    public void olderDevicesParseEachFeedWithSaxIntoItsOwnItems() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // The test waits for the first start's loaders so its own fetches do not run alongside
        // them.
        TestApp.waitFor(() -> activity.dataStore.hasLiveNewsContents());
        drain();
        FeedLoader loader = new FeedLoader(activity, null);

        // Called directly, fetchRssFeed returns the feed's items as a JSON array built from the
        // given bundle.
        JSONArray today = loader.fetchRssFeed(feed("MP Today", "https://www.newsfeed.example/rss/mp-today.xml"));
        assertEquals(4, today.length());
        // A title with an entity is kept whole; each item has the next uid
        assertEquals("Wheat & soybean farmers get crop insurance", today.getJSONObject(3).getString("headlines"));
        // The uids run one apart from the first. For example, with 100 first the uids are 100,
        // 101, 102 and 103.
        for (int i = 1; i < today.length(); i++) {
            assertEquals(today.getJSONObject(0).getInt("uid") + i, today.getJSONObject(i).getInt("uid"));
        }
        JSONArray wire = loader.fetchRssFeed(feed("India Wire", "http://www.newsportal.example/rss/india-wire.xml"));
        assertEquals(3, wire.length());
        // Every item carries the feed name from the bundle it was fetched with.
        for (int i = 0; i < wire.length(); i++) {
            assertEquals("India Wire", wire.getJSONObject(i).getString("news_feed_name"));
        }
        TestApp.finish(controller);
    }

    @Test
    public void stopCancelsTheLoadersStillRunning() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.waitFor(() -> activity.dataStore.getLiveNewsFeeds() != null);
        // The first run is finished and the stored items deleted, so any items found later can
        // only come from the next start.
        TestApp.finish(controller);
        update("DELETE FROM liveNewsPaperContentsTable");

        // A later start queues its loaders behind a held task; the activity stops before they run.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an AssertionError so the test fails instead of
                // releasing the executor early.
                throw new AssertionError(e);
            }
        });
        controller = TestApp.start();
        // The activity stops while its loaders are still queued. Only after that is the held task
        // released.
        controller.pause().stop();
        hold.countDown();
        drain();
        // Nothing is stored, which shows the queued loaders did no work after the stop.
        assertFalse(controller.get().dataStore.hasLiveNewsContents());
        controller.destroy();
    }

    @Test
    public void laterStartFetchesTheFeedListAgainOnlyAfterFifteenDays() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.waitFor(() -> activity.dataStore.hasLiveNewsContents());
        TestApp.finish(controller);
        // Today's date key is parsed as an integer so the stored update day can be set relative to
        // it.
        int today = Integer.parseInt(activity.dataStore.getTodayDateKey());

        // Fifteen days after the stored day key: the news comes from the stored feeds.
        update("UPDATE LiveNewsTable SET DATA_OF_UPDATE = ?", today - 15);
        update("DELETE FROM liveNewsPaperContentsTable");
        controller = TestApp.start();
        drain();
        assertEquals(Integer.toString(today - 15), controller.get().dataStore.getLastUpdateDate());
        assertTrue(controller.get().dataStore.hasLiveNewsContents());
        TestApp.finish(controller);

        // A day later the feed list is fetched again.
        update("UPDATE LiveNewsTable SET DATA_OF_UPDATE = ?", today - 16);
        controller = TestApp.start();
        TestApp.waitFor(() -> Integer.toString(today).equals(activity.dataStore.getLastUpdateDate()));
        TestApp.finish(controller);
    }

    @Test
    public void aReplyWithoutABraceKeepsFeedsAndPapers() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.waitFor(() -> activity.dataStore.getLiveNewsFeeds() != null);
        // The feed links and paper names are kept so they can be compared after the two replies
        // are handled.
        List<String> feeds = column("SELECT LIVE_NEWS_FEED_LINK FROM LiveNewsTable ORDER BY _id");
        List<String> papers = column("SELECT NEWS_PAPER_NAME FROM NewsPapersTable ORDER BY _id");

        // An empty body (a page the server does not have) for the feed list, and "[]" (no papers
        // for another app) for the newspaper list.
        new FeedListTask(activity, activity).execute(request(
                "STATE_LIVE_NEWS", "Madhya Pradesh", "http://www.newsportal.example/ln/missing.php")).get();
        // Idling lets the task's result run on the main thread before the next request.
        TestApp.idle();
        new NewsPaperRequestTask(activity, activity.getApplicationContext()).execute(request(
                "NEWS_PAPER_REQUEST", "Other App", "http://www.news-app.example/news/newsapps.php")).get();

        assertEquals(feeds, column("SELECT LIVE_NEWS_FEED_LINK FROM LiveNewsTable ORDER BY _id"));
        assertEquals(papers, column("SELECT NEWS_PAPER_NAME FROM NewsPapersTable ORDER BY _id"));
        TestApp.finish(controller);
    }

    @Test
    public void aPaperListArrivingOfflineKeepsTheStoredPapers() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.waitFor(() -> TestApp.shows(activity, "Indore Patrika"));
        List<String> papers = column("SELECT NEWS_PAPER_NAME FROM NewsPapersTable ORDER BY _id");

        // The network goes while the reply to the start's request is on its way.
        String reply = FeedListTask.postRequest(request(
                "NEWS_PAPER_REQUEST", activity.getString(R.string.app_name), "http://www.news-app.example/news/newsapps.php"));
        TestApp.setOnline(false);
        AppUtils.saveNewsPapers(activity.getApplicationContext(), reply);
        assertEquals(papers, column("SELECT NEWS_PAPER_NAME FROM NewsPapersTable ORDER BY _id"));
        TestApp.finish(controller);
    }

    /** A feed as NewsLoader hands it to FeedLoader. */
    private static Bundle feed(String name, String link) {
        Bundle feed = new Bundle();
        feed.putString("url", link);
        feed.putString("news_feed_name", name);
        feed.putString("language", "English");
        feed.putString("news_category", "State");
        feed.putString("news_display_index", "4");
        feed.putString("news_source", link);
        // The item limit is the app's maximum, so the counts checked above are not cut short.
        feed.putString("news_cut_off_count", Integer.toString(AppConfig.maxFeedItems));
        return feed;
    }

    /** A server request as the app writes it. */
    private static String request(String type, String item, String url) throws Exception {
        // The request is a JSON object with its type, the required item and the server URL.
        return new JSONObject().put("REQUEST_TYPE", type).put("REQUIRED_ITEM", item).put("SERVER_URL", url).toString();
    }

    /** Waits until the tasks queued so far on AsyncTask's serial executor are done, then runs their results. */
    private static void drain() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        TestApp.waitFor(() -> done.getCount() == 0);
        // Idling runs the result callbacks that the finished tasks posted to the main looper.
        TestApp.idle();
    }

    private static SQLiteDatabase database() {
        // The app's database is opened read-write on each call, and callers close it through
        // try-with-resources.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("News.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** The first column of the rows the app's database gives for the query. */
    private static List<String> column(String query) {
        List<String> values = new ArrayList<String>();
        // Each row adds its first column as a string. A query that matches no rows gives an empty
        // list.
        try (SQLiteDatabase db = database(); Cursor cursor = db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private static void update(String statement, Object... args) {
        try (SQLiteDatabase db = database()) {
            // The args are bound to the statement's ? placeholders in order.
            db.execSQL(statement, args);
        }
    }
}
