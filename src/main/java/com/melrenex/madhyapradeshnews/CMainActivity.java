/*
 * Main activity of a news reader: it holds back all startup work until the user accepts a terms
 * dialog, then builds the data store and loaders, seeds default settings on first run and shows
 * the home fragment named in the settings. Live-news feed lists come from a server, are stored
 * with the "General" feed first, and are then loaded through a NewsLoader; loaded feeds return
 * through onFeedsLoaded into the data store. The navigation drawer and the floating button swap
 * fragments in content_frame, and each switch sets the button's icon. A static timer runs a
 * FragmentRotationTask at a fixed rate, and the lifecycle callbacks stop loaders, cancel tasks and
 * the timer, and fetch the app configuration again when the last check is too old.
 */
package com.melrenex.madhyapradeshnews;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.fragments.AboutUsFragment;
import com.melrenex.madhyapradeshnews.fragments.AddNewPaperFragment;
import com.melrenex.madhyapradeshnews.fragments.ApplicationSettingsFragment;
import com.melrenex.madhyapradeshnews.fragments.ContactUsFragment;
import com.melrenex.madhyapradeshnews.fragments.FeedbackFragment;
import com.melrenex.madhyapradeshnews.fragments.MoreAppsFragment;
import com.melrenex.madhyapradeshnews.fragments.RateAppFragment;
import com.melrenex.madhyapradeshnews.fragments.ShareAppFragment;
import com.melrenex.madhyapradeshnews.fragments.TermsOfUseFragment;
import com.melrenex.madhyapradeshnews.fragments.UpgradeFragment;
import com.melrenex.madhyapradeshnews.feed.FeedListTask;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.feed.BuildType;
import com.melrenex.madhyapradeshnews.feed.FeedListener;
import com.melrenex.madhyapradeshnews.feed.MessageCallback;
import com.melrenex.madhyapradeshnews.feed.AppUtils;
import com.melrenex.madhyapradeshnews.loader.NewsLoader;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMainActivity extends AppCompatActivity implements
// Navigation view
        NavigationView.OnNavigationItemSelectedListener,
// Live news callback
        FeedListener, MessageCallback {
    /**
     * Public string form of the BuildType.DEV_BUILD constant, computed once when the class loads.
     */
    public static final String devBuild = BuildType.DEV_BUILD.toString();
    private static String cachedValue = null;

    /**
     * Set in initServices from getApplicationContext; stays null until the license has been
     * accepted, so seedDefaultConfig and onMessage depend on initServices running first.
     */
    Context appContext = null;
    protected AlertDialog.Builder dialogBuilder = null;
    protected AlertDialog disclaimerDialog = null;
    Resources resources = null;
    /**
     * Created only in initServices, so every method that reads it needs the license accepted
     * first; before that it is still null.
     */
    NewsDataStore dataStore = null;
    private AlertDialog pendingDialog = null;
    /**
     * Kept so that onStop and onDestroy can cancel the last live-news request still running.
     */
    private FeedListTask liveNewsTask = null;
    private NewsPaperRequestTask newsPaperTask = null;
    /**
     * Activity-private preferences from getPreferences, which hold the "LicenseAccepted" flag;
     * they are set in onCreate, before onResume reads them.
     */
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;
    public View disclaimerView = null;
    Handler handler = new Handler();
    Bundle savedState = null;
    Intent launchIntent = null;
    private boolean fetchDone = false;
    private boolean resetDone = false;
    String selectedState = null;
    private JSONObject configJson = null;
    private JSONArray newsArray = null;
    /**
     * Created in initServices and again lazily in startNewsLoad if still null; onStop and
     * onDestroy stop it.
     */
    NewsLoader liveNewsLoader = null;
    NewsLoader newsLoader = null;
    private Thread workerThread = null;
    /**
     * True after onResume with a network present and false after onPause.
     */
    private boolean resumed = true;
    private NotificationManager notificationManager = null;
    Fragment currentFragment = null;

    /**
     * Static, so it outlives any one activity instance; each onCreate rebinds it to the button in
     * the new layout before any fragment switch sets its icon.
     */
    static FloatingActionButton fab = null;
    /**
     * Static and shared by all instances: it is created only when null, and onDestroy cancels it
     * and sets it back to null so a later initServices can create a new one.
     */
    static Timer refreshTimer = null;

    View.OnClickListener fabClickListener = new FragmentSwitchClickListener(this);

    private View.OnClickListener navClickListener = new NoOpClickListener(this);

    /**
     * Initialise all services
     */
    private void initServices() {
        // The application context must be set before seedDefaultConfig, which passes it to
        // AppUtils.buildRequestJson.
        appContext = getApplicationContext();
        dataStore = new NewsDataStore(this);
        liveNewsLoader = new NewsLoader(this);
        notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        // Store application contexts
        if(dataStore != null) dataStore.checkDatabase(this);

        // Have we setup the default screen refresh timer?
        if(refreshTimer == null && !dataStore.hasLiveNewsContents()) {
            // Created only when no timer is left from another instance and the store has no live
            // news contents yet; once live news is stored, this branch starts no timer.
            refreshTimer = new Timer();
            // Must follow the assignment above, because scheduleRefresh uses refreshTimer
            // directly.
            scheduleRefresh();
        }
    }

    /**
     * Seed some default values
     */
    private void seedDefaultConfig() {
        // Null settings mark a first run: only then are defaults written and the newspaper list
        // requested, so later launches keep the user's choices.
        if(dataStore.getAppSettings() == null) {
            // We haven't yet configured this app - give some
            // default values
            Bundle cfg = new Bundle();
            // randomUid gives a value from 2 to 4998, stored as its decimal string.
            cfg.putString("uid",
                    Integer.toString(randomUid()));
            cfg.putString("config_row_id", null);
            cfg.putString("news_reminder_time", AppConfig.defaultNotifyTime);
            cfg.putString("news_reminder_sound_state",
                    AppConfig.defaultReminderSoundState);
            cfg.putString("data_option",
                    AppConfig.defaultDataOption);
            cfg.putString("text_size",
                    Integer.toString(AppConfig.
                            defaultTextSize));
            cfg.putString("news_option",
                    AppConfig
                            .bothNewsCategory);
            cfg.putString("home_page",
                    AppConfig
                            .webNewsCategory);
            // Seconds since the epoch, because the millisecond clock is divided by 1000.
            cfg.putString("app_ratings_dialog_displayed_time",
                    Long.toString(System.currentTimeMillis()/ 1000L));
            cfg.putString("app_play_store_version",
                    null);
            cfg.putString("app_play_store_version_last_checked_date",
                    Long.toString(System.currentTimeMillis()/ 1000L));
            cfg.putString("data_restored_state",
                    "0");
            dataStore.saveAppSettings(cfg);
            // Request the newspaper list
            requestNewsPapers(AppUtils.buildRequestJson(appContext));
        }

        // Seeded on its own, so it still runs on a later launch if these rows are missing while
        // the settings exist; these two times are in milliseconds, unlike the second-based ones
        // above.
        if(dataStore.getUpdateTimes() == null) {
            Bundle cfg = new Bundle();
            cfg.putString("config_row_id", null);
            cfg.putString("uid",
                    Integer.toString(1000));
            cfg.putString("news_updated_time",
                    Long.toString(System.currentTimeMillis()));
            cfg.putString("news_deleted_time",
                    Long.toString(System.currentTimeMillis()));
            dataStore.saveUpdateTimes(cfg);
        }
    }

    /**
     * Request the newspaper list for this app.
     */
    private void requestNewsPapers(String requestJson) {
        // A new task is made for each request and passed this activity and the application
        // context; the JSON string is its only argument.
        newsPaperTask = new NewsPaperRequestTask(this, appContext);
        newsPaperTask.execute(new String[] { requestJson});
    }

    /**
     * Chooses between fetching and loading: with no stored feed list, or an empty one, it requests
     * live news from the server; with feeds stored it compares their age, and with no stored
     * update date it does nothing.
     */
    final void refreshNews() {
        if(dataStore != null) {
            // We do have the data store
            JSONArray newsData = dataStore.getLiveNewsFeeds();
            // Have we got any news data?
            if(newsData == null || newsData.length() == 0) {
                // We need to first load the news data
                requestLiveNews();
            } else {
                // We have some news data - check how old it is?
                String lastFetchTime = dataStore.getLastUpdateDate();
                if(lastFetchTime != null) {
                    // Worked case: a stored update value of 100 gives refreshTime 115; a today key
                    // of 116 requests fresh news, while 115 or less only loads the stored feeds.
                    long refreshTime = Long.parseLong(lastFetchTime) + 15L;
                    // The key is parsed as an int and widened to long; a key that is not an
                    // int-range number throws NumberFormatException.
                    long currentTime = Integer.parseInt(dataStore.getTodayDateKey());
                    if(currentTime > refreshTime) {
                        // Refresh news feeds
                        requestLiveNews();
                    } else {
                        // Schedule load feed task
                        startNewsLoad();
                    }
                }
            }
        }
    }

    /**
     * Start the news load task
     */
    synchronized private void startNewsLoad() {
        // Synchronized and lazy, so the loader is created at most once even if two callers arrive
        // together; this activity, a FeedListener, is passed to loadNews.
        if(liveNewsLoader == null) {
            liveNewsLoader = new NewsLoader(
                    getApplicationContext());
        }
        liveNewsLoader.loadNews(this);
    }

    /**
     * A set of RSS news have been loaded and we will store them in
     * the data store.
     */
    @Override
    public void onFeedsLoaded(JSONArray liveFeeds) {
        // Stores feeds only when the serialized array holds at least one object: "[]" has no "{"
        // and is skipped, so an empty result leaves stored contents as they are.
        if(liveFeeds.toString().contains("{"))
            dataStore.insertLiveNewsContents(liveFeeds);
    }

    /**
     * Until the license flag is set, onCreate only builds the views and shows the terms dialog;
     * services, defaults and the home fragment wait for onLicenseAccepted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start crash reporting
        Fabric.with(this, new Crashlytics());

        // Set application view
        setContentView(R.layout.activity_main);
        // Set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up the floating action button
        fab = (FloatingActionButton) findViewById(R.id.ic_traverse_news);
        // The floating button's clicks go to a FragmentSwitchClickListener built with this
        // activity.
        fab.setOnClickListener(fabClickListener);

        // Set the drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer events, and syncState makes its icon match the drawer's
        // current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Get shared preference and editor
        preferences = getPreferences(Context.MODE_PRIVATE);
        // One editor is kept and reused, here and in onLicenseAccepted.
        preferencesEditor = preferences.edit();

        // Has the license been accepted?
        if(!preferences.getBoolean("LicenseAccepted", false)) {
            // Leaves dataStore and the loaders null; the dialog's buttons decide what happens
            // next.
            showLicenseDialog(savedInstanceState);
        } else {
            // Initialise all services
            initServices();

            // Writes the flag again in the accepted branch; commit writes synchronously and blocks
            // until the write finishes.
            preferencesEditor.putBoolean("LicenseAccepted", true);
            preferencesEditor.commit();
            // Initialise defaults
            seedDefaultConfig();

            // Comes after seedDefaultConfig because it reads news_reminder_time and home_page from
            // the settings that call may create.
            showHomeFragment(savedInstanceState);
        }

        // Stored after either branch has run, so it holds the bundle from the last onCreate.
        this.savedState = savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        // A fixed key and value so the saved bundle always holds at least one entry before the
        // superclass adds its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancel the existing notification
     */
    private void cancelNotification() {
        // Uses notificationManager, which initServices sets, so this needs initServices to have
        // run first.
        notificationManager.cancel(AppConfig.notificationId);
    }

    /**
     * Show the home fragment
     */
    private void showHomeFragment(Bundle savedInstanceState) {
        // Remove the existing notifications
        cancelNotification();
        // Set the daily news reminder
        NewsReminderReceiver.schedule(this, dataStore.getAppSettings().getString("news_reminder_time"));
        // Do we have any defaults?
        if (isNetworkAvailable()) refreshNews();
        // Display the news fragment based on category
        Bundle bundle = new Bundle();
        // Before this, showHomeFragment clears the notification, schedules the daily reminder from
        // the stored time and refreshes news when online.
        resources = getResources();
        Fragment newFragment = null;
        // The home_page setting picks the first fragment; matching ignores case, and on first run
        // the seeded value is the web news category, so NewsPaperFragment is shown.
        String newsCategory = dataStore.getAppSettings().getString("home_page");
        // Each branch sets the button icon of the next category in the order headline, latest,
        // web, English, favourites, then back to headline.
        if (newsCategory.equalsIgnoreCase(AppConfig.headlinesCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
            newFragment = new HeadlineNewsFragment();
            fab.setImageResource(R.drawable.ic_latestnews_transparent);
        } else if (newsCategory.equalsIgnoreCase(AppConfig.latestNewsCategory)) {
            bundle.putString("FRAGMENT_TITLE", String.format(getString(R.string.news_language), getResources().getString(R.string.latest_news)));
            newFragment = new LatestNewsFragment();
            fab.setImageResource(R.drawable.ic_webnews_transparent);
        } else if (newsCategory.equalsIgnoreCase(AppConfig.webNewsCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.web_news));
            newFragment = new NewsPaperFragment();
            fab.setImageResource(R.drawable.ic_englishnews_transparent);
        } else if (newsCategory.equalsIgnoreCase(AppConfig.englishNewsCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
            newFragment = new EnglishNewsFragment();
            fab.setImageResource(R.drawable.ic_favourite_news_transparent);
        } else if (newsCategory.equalsIgnoreCase(AppConfig.favoritesCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.my_favourite));
            newFragment = new FavouriteNewsFragment();
            fab.setImageResource(R.drawable.ic_headlines_transparent);
        } else {
            // Any unknown home_page value falls back to headlines, the same as the first branch.
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
            newFragment = new HeadlineNewsFragment();
            fab.setImageResource(R.drawable.ic_latestnews_transparent);
        }

        // Set Fragment arguments
        newFragment.setArguments(bundle);
        // Start new fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment).commitAllowingStateLoss();
    }

    /**
     * Show the warranty and license dialog
     */
    private void showLicenseDialog(final Bundle savedInstanceState) {
        // Inflate and scroll the view
        disclaimerView = View.inflate(this, R.layout.activity_webview, null);
        // The terms text is shown in a WebView inflated from a layout, and the dialog takes that
        // view as its body.
        WebView tcWebView = (WebView) disclaimerView.findViewById(R.id.webview);
        tcWebView.setVerticalScrollBarEnabled(true);
        tcWebView.invokeZoomPicker();
        // The HTML body is tc_main_text formatted with the app name and the current year, in
        // justified black text on white.
        tcWebView.loadData(
                "<html><head></head><body style=\"text-align:justify;color:black;background-color:white;\">"
                        + String.format(getString(R.string.tc_main_text), getResources().getString(R.string.app_name),
                        Calendar.getInstance().get(Calendar.YEAR))
                        + " </body></html>", "text/html", "utf-8");
        // Build the dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name)
                + " - " + getResources().getString(R.string.tc_disclaimer));
        builder.setIcon(R.drawable.ic_launcher);
        builder.setView(disclaimerView);
        // Agreeing goes to a RefreshDialogClickListener that gets the saved state; declining goes
        // to an ExitDialogClickListener.
        builder.setPositiveButton(R.string.tc_I_agree, new RefreshDialogClickListener(this, savedInstanceState));
        builder.setNegativeButton(R.string.cancel, new ExitDialogClickListener(this));
        // Cancelling the dialog, for example with back, goes to its own ExitCancelListener rather
        // than the negative button's listener.
        builder.setOnCancelListener(new
                                           ExitCancelListener(this));

        // Show the dialog
        disclaimerDialog = builder.show();
    }

    /**
     * Invoked when the user accepts the terms and conditions
     */
    public void onLicenseAccepted(Bundle savedInstanceState) {
        // Set default after accepting the terms and conditions
        // Set preferences and defaults
        preferencesEditor.putBoolean("LicenseAccepted", true);
        // Runs the same order as the accepted branch of onCreate: the flag first, then
        // initServices, which creates dataStore, then the defaults, then the home fragment, which
        // reads them.
        preferencesEditor.commit();
        if (disclaimerView != null)
            disclaimerView.setVisibility(View.INVISIBLE);
        // Clearing both references means onPause no longer tries to dismiss the terms dialog.
        disclaimerView = null;
        disclaimerDialog = null;
        // Initialise all the services
        initServices();
        // Seed default values
        seedDefaultConfig();
        showHomeFragment(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cmain, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Request for live news.
     */
    private void requestLiveNews() {
        // Create JSON message to fetch the live news information
        String newsLocation = getNewsLocation();
        // The request names its type, the location from getNewsLocation and the server URL, all as
        // JSON string fields.
        JSONObject request = null;
        try {
            request = new JSONObject();
            request.put("REQUEST_TYPE", "STATE_LIVE_NEWS");
            request.put("REQUIRED_ITEM", newsLocation);
            request.put("SERVER_URL", "http://www.newsportal.example/ln/live_new.php");
            // Offline, nothing is sent and liveNewsTask keeps any older task.
            if(isNetworkAvailable()) {
                liveNewsTask = new FeedListTask(this, this);
                // This activity is passed twice to the task, and the request JSON is its only
                // argument.
                liveNewsTask.execute(new String[] {request.toString()});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the received feed list, the "General" feed first, and
     * starts loading the news.
     */
    @Override
    public void onMessage(String responseMessage) {
        // Declared outside the loops so the second pass knows which index the first pass stored;
        // if no "General" entry exists it ends equal to the array length, and the second pass
        // stores every entry.
        int defaultIndex = 0;
        // Skips null responses and ones with no "{" before parsing, so plain-text or empty replies
        // leave stored live news as it is.
        if (responseMessage != null && responseMessage.contains("{")) {
            try {
                if (responseMessage.length() > 0) {
                    // Local array, apart from the newsArray field; stored live news is deleted
                    // only once it parses and holds entries.
                    JSONArray newsArray = new JSONArray(responseMessage);
                    if (newsArray != null && newsArray.length() > 0) {
                        // Store the news information into the database
                        dataStore.deleteLiveNews(null);
                        // Worked case: for three entries with "General" at index 1, this pass
                        // stores index 1 first, then the second pass stores 0 and 2.
                        for (defaultIndex = 0; defaultIndex < newsArray
                                .length(); defaultIndex++) {
                            JSONObject news = newsArray
                                    .getJSONObject(defaultIndex);
                            // If we have found the default news then
                            // use it
                            if (news.getString("state_name")
                                    .equalsIgnoreCase("General")) {
                                Bundle bundle = new Bundle();
                                news = newsArray.getJSONObject(defaultIndex);
                                bundle.putString("uid",
                                        news.getString("uid"));
                                bundle.putString("country_name", "N/A");
                                // The "General" entry is saved under the app's own news_location
                                // string rather than its server state name.
                                bundle.putString(
                                        "state_name",
                                        appContext.getResources().getString(
                                                R.string.news_location));
                                bundle.putString("feed_name",
                                        news.getString("feed_name"));
                                bundle.putString("news_category",
                                        news.getString("feed_category"));
                                bundle.putString("news_display_index",
                                        news.getString("feed_display_index"));
                                bundle.putString("feed_link",
                                        news.getString("feed_link"));
                                bundle.putString("feed_language",
                                        news.getString("feed_language"));
                                dataStore.saveLiveNews(bundle);
                                // Stops at the first match, so defaultIndex keeps its index; a
                                // second "General" entry is stored in the second pass with its own
                                // state name.
                                break;
                            }
                        }
                        for (int newsCounter = 0; newsCounter < newsArray
                                .length(); newsCounter++) {
                            // Skips only the entry already stored above.
                            if (newsCounter != defaultIndex) {
                                Bundle bundle = new Bundle();
                                JSONObject news = newsArray
                                        .getJSONObject(newsCounter);
                                bundle.putString("uid",
                                        news.getString("uid"));
                                bundle.putString("country_name", "N/A");
                                bundle.putString("state_name",
                                        news.getString("state_name"));
                                bundle.putString("feed_name",
                                        news.getString("feed_name"));
                                bundle.putString("news_category",
                                        news.getString("feed_category"));
                                bundle.putString("news_display_index",
                                        news.getString("feed_display_index"));
                                bundle.putString("feed_link",
                                        news.getString("feed_link"));
                                bundle.putString("feed_language",
                                        news.getString("feed_language"));
                                dataStore.saveLiveNews(bundle);
                            }
                        }
                        // Load feeds
                        startNewsLoad();
                    }
                }
            } catch (JSONException e) {
                // getString throws JSONException when a key is missing; entries saved before that
                // remain, and startNewsLoad is not reached.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the selected news location.
     */
    public String getNewsLocation() {
        // Read from a string resource, so the location changes only with the resources, not with
        // any setting.
        return getResources().getString(R.string.news_location);
    }

    /**
     * Check to make sure network is available
     */
    protected boolean isNetworkAvailable() {
        // Any exception while querying connectivity is printed and counted as no network.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports itself connected.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int randomUid() {
        Random rand = new Random();
        // nextInt(4997) returns 0 to 4996, so the result runs from 2 to 4998.
        return (rand.nextInt(4997) + 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * On each return to the foreground it fetches the configuration when online and stale, then
     * starts a news load if the license was accepted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Request the app configuration
        if (isNetworkAvailable()) {
            resumed = true;
            resetDone = false;
            // The last check time lives in a separate preferences file named by
            // AppConfig.adInfoKey, not in this activity's own preferences.
            SharedPreferences previousResult = getSharedPreferences(AppConfig.adInfoKey, MODE_PRIVATE);
            long lastCheckTime = previousResult.getLong("lastCheckedTime", 0);
            long currentTime = System.currentTimeMillis();
            // With no saved time the default is 0, so elapsed equals the current time and the
            // first resume always fetches; otherwise it fetches only when more than
            // configCheckIntervalMs has passed.
            long timeElapsed = currentTime - lastCheckTime;
            // Refresh the configuration when the last check is too old
            if(timeElapsed > AppConfig.configCheckIntervalMs) {
                fetchAppConfig();
            }
        }
        // Has the license been accepted?
        if(preferences.getBoolean("LicenseAccepted", false)) {
            // Load any initial feeds
            startNewsLoad();
        }
    }

    @Override
    protected void onPause() {
        // Dismiss the dialog boxes if displayed
        if(disclaimerDialog != null) {
            // Both dialogs are dismissed so they are not left open while the activity is in the
            // background.
            disclaimerDialog.dismiss();
        }
        if(pendingDialog != null) {
            pendingDialog.dismiss();
        }

        // Set before super.onPause, and left false until the next onResume finds a network.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        if(liveNewsLoader != null) {
            // Stops loading and cancels the last live-news request when the activity is no longer
            // visible; onDestroy repeats both.
            liveNewsLoader.stop();
        }
        if(liveNewsTask != null) liveNewsTask.cancel(true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stop any live running tasks
        if(liveNewsLoader != null) {
            liveNewsLoader.stop();
        }
        if(liveNewsTask != null) {
            liveNewsTask.cancel(true);
        }
        // Dispose the timer
        if(refreshTimer != null) {
            // Cancelling stops further runs of the rotation task, and the null lets a later
            // initServices create a new timer.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Fetch application configuration.
     */
    private void fetchAppConfig() {
        // REQUEST_TYPE carries the app name here, unlike the live-news request, and APP_CONFIG
        // names the item wanted.
        JSONObject versionRequestJson = new JSONObject();
        try {
            versionRequestJson.put("REQUEST_TYPE",
                    getResources().getString(R.string.app_name));
            versionRequestJson.put("REQUIRED_ITEM", "APP_CONFIG");
            versionRequestJson.put("SERVER_URL", "http://www.api.newsportal.example/news/news_config.php");
        } catch(JSONException ex) {
            // If a put fails the error is printed and whatever fields were added are still sent.
            ex.printStackTrace();
        }
        // Checked again here even though onResume checked already; the task is not stored, so it
        // is never cancelled in onStop or onDestroy.
        if(isNetworkAvailable()) {
            new
                                               ServerRequestTask(this)
                    .execute(new String[] {
                            versionRequestJson.toString()
                    });
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer item makes a fragment with a FRAGMENT_TITLE argument and sets the button
        // icon; the five news items use the same fragments and icons as showHomeFragment.
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        Fragment newFragment = null;
        switch (id) {
            case R.id.nav_breaking_news:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
                newFragment = new HeadlineNewsFragment();
                fab.setImageResource(R.drawable.ic_latestnews_transparent);
                break;
            case R.id.nav_live_news:
                bundle.putString("FRAGMENT_TITLE", String.format(getString(R.string.news_language),
                        getResources().getString(R.string.latest_news)));
                newFragment = new LatestNewsFragment();
                fab.setImageResource(R.drawable.ic_webnews_transparent);
                break;
            case R.id.nav_web_news:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.web_news));
                newFragment = new NewsPaperFragment();
                fab.setImageResource(R.drawable.ic_englishnews_transparent);
                break;
            case R.id.nav_english_news:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
                newFragment = new EnglishNewsFragment();
                fab.setImageResource(R.drawable.ic_favourite_news_transparent);
                break;
            case R.id.nav_favourite_news:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.my_favourite));
                newFragment = new FavouriteNewsFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            // The About item leaves the button icon as it was.
            case R.id.nav_about:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_about));
                newFragment = new AboutUsFragment();
                break;
            case R.id.nav_add_new_paper:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_add_new_paper));
                newFragment = new AddNewPaperFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_application_settings:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_application_settings));
                newFragment = new ApplicationSettingsFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_contact_us:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_contact_us));
                newFragment = new ContactUsFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_feedback:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_feedback));
                newFragment = new FeedbackFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_other_apps:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_more_apps));
                newFragment = new MoreAppsFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_share_app:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_share_app));
                newFragment = new ShareAppFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_rate_app:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_rate_app));
                newFragment = new RateAppFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_upgrade:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_upgrade));
                newFragment = new UpgradeFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            case R.id.nav_terms_of_use:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_terms_of_use));
                newFragment = new TermsOfUseFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
            // Any other id shows the newspaper fragment with the headlines icon.
            default:
                bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.web_news));
                newFragment = new NewsPaperFragment();
                fab.setImageResource(R.drawable.ic_headlines_transparent);
                break;
        }
        // Set Fragment arguments
        newFragment.setArguments(bundle);
        // Start new fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, newFragment);
        // commitAllowingStateLoss lets the switch happen even after state has been saved, where a
        // plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
        // Remove the navigation view
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every selection, whichever item was chosen.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true makes the NavigationView show the item as selected.
        return true;
    }

    /**
     * Return any visible fragments
     */
    public Fragment getVisibleFragment(){
        // Looks only at content_frame, where every fragment switch in this activity places its
        // fragment.
        FragmentManager fragmentManager =
                getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
        // A fragment that exists but is not visible gives null, the same as no fragment.
        if(fragment != null && fragment.isVisible())
            return fragment;
        return null;
    }

    /**
     * Schedule the periodic timer task
     */
    private void scheduleRefresh() {
        // Needs refreshTimer set; initServices calls this only right after creating it, and the
        // first run waits refreshDelayMs, then repeats every refreshPeriodMs at a fixed rate.
        refreshTimer.scheduleAtFixedRate(
                new FragmentRotationTask(this),
                AppConfig.refreshDelayMs, AppConfig.refreshPeriodMs);
    }
}
