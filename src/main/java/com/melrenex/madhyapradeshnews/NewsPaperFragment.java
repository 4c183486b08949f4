/*
 * Shows a list of newspapers read from a local store and refreshed from a server, and opens the
 * chosen paper's page in a web fragment. On each resume the list view is bound to the adapter, and
 * when no list is held a NewsPaperLoadTask reads rows from NewsDataStore; an empty store leads to
 * requestNewsPapers, whose server reply comes back to onMessage. onMessage rewrites the stored
 * rows with merged priorities and starts another load task so the list is read back from the
 * store. A swipe-down calls reloadNewsPapers through SwipeRefreshListener, and onStop clears the
 * held list so the next resume loads again. Static fields keep the scroll position and the latest
 * instance across fragment instances.
 */
package com.melrenex.madhyapradeshnews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.fragment.NewsFragment;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.feed.FeedListTask;
import com.melrenex.madhyapradeshnews.feed.ImageCache;
import com.melrenex.madhyapradeshnews.feed.MessageCallback;
import com.melrenex.madhyapradeshnews.webview.WebPageFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperFragment extends NewsFragment implements AdapterView.OnItemClickListener,
    MessageCallback {
    /**
     * Set by the constructor, so it points at the most recently created fragment.
     */
    public static NewsPaperFragment instance;
    /**
     * Scroll state written in onPause and reapplied in onResume; being static, it outlives the
     * fragment instance. -1 means no position has been saved yet, and the restore is then skipped.
     */
    private static int savedListPosition = -1,
        savedListOffset = 0;
    private final int refreshInterval = 15;
    final PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public static String selectedPaperName = null;
    public static TextView titleView = null;
    /**
     * Static and set to true by onMessage on any non-null reply; NewsPaperLoadTask starts its
     * age-based refetch only while this is still false.
     */
    static boolean dataReceived = false;
    private static String pendingUrl = null;
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;
    public View contentView = null;
    /**
     * Created in initHelpers during onCreateView; the adapter runnables check it for null because
     * they can run before any view was made.
     */
    public NewsPaperAdapter adapter = null;
    public boolean isBusy = false;
    AlertDialog.Builder alertBuilder2 = null;
    AlertDialog.Builder confirmBuilder = null;
    AlertDialog.Builder errorBuilder = null;
    protected ListView newsList = null;
    /**
     * The list that is shown, filled by the load task's handleResult or by onMessage and cleared
     * in onStop. Null means nothing is loaded, which makes onResume start a load and lets
     * requestNewsPapers go ahead.
     */
    JSONArray newsPapers = null;
    /**
     * Replaced on each showProgressDialog call; CancelDialogListener and ShowDialogRunnable reach
     * the dialog through this field.
     */
    ProgressDialog progressDialog = null;
    Context context = null;
    NewsDataStore database = null;
    ImageCache imageLoader = null;
    String logoCaption = null;
    ImageView logoView = null;
    private LinearLayout rootLayout2 = null;
    /**
     * Row index captured when the context menu opens and read when a menu item is chosen.
     */
    private int selectedPosition = 0;
    /**
     * Holds only the latest server request; onPause, onStop, onDestroyView and onDestroy each
     * cancel it.
     */
    private FeedListTask newsFetchTask = null;
    private TextView emptyText = null;
    private SwipeRefreshLayout swipeRefresh = null;
    private View footerView = null;
    /**
     * False while a swipe refresh runs, so reloadNewsPapers leaves out the progress dialog;
     * onMessage sets it back to true.
     */
    boolean showProgress = true;

    /**
     * Built in initAnalytics on each start; trackScreen does nothing while it is null.
     */
    private Tracker tracker = null;

    public NewsPaperFragment() {
        super();
        instance = this;
    }

    /*
     * initHelpers()
     *
     * Initialize module helper objects
     */
    private void initHelpers() {
        // Called from onCreateView, after attachment, so getActivity and getResources are
        // available; the adapter made here is the one setupList binds to the list.
        context = getActivity();

        database = new NewsDataStore(context);
        logoCaption = getResources().getString(R.string.track_the_bird);
        adapter = new NewsPaperAdapter(this, this);
    }

    private void applyTitle() {
        // Without arguments the activity title is left unchanged.
        Bundle arguments = getArguments();

        if (arguments != null) {
            String title = arguments.getString("FRAGMENT_TITLE");
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInterstitialAd();
        footerView = new View(getActivity());

        // The footer height is AppConfig.listFooterHeight, used as a pixel height, giving blank
        // space below the last row.
        footerView.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AppConfig.listFooterHeight));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        showBannerAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // With no container, no view is made, initHelpers does not run and adapter stays null.
        if (container == null)
            return null;

        rootLayout2 =
            (LinearLayout) inflater.
                inflate(R.layout.menu_fragment_web_news_main_layout, container,
                    false);
        rootLayout2.setGravity(Gravity.TOP);
        initHelpers();
        applyTitle();

        return rootLayout2;
    }

    private void reloadLayout() {
        showBannerAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The swipe layout is looked up in the activity, so this has to run after the view exists.
        reloadLayout();
        setupSwipeRefresh();
        initAnalytics();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebound on every resume, but a load starts only when onStop or a fresh
        // instance has left newsPapers null.
        setupList();

        if (newsPapers == null) {
            // The dialog is shown before the task runs; handleResult closes it on a non-empty
            // stored list and onMessage closes it after a reply.
            showProgressDialog();

            try {
                /*
                 * Start the loader only when AsyncTask is available.
                 */
                Class.forName("android.os.AsyncTask");
                new NewsPaperLoadTask(this).execute();
            } catch (Throwable ignore) {
            }
        }

        // The saved position is restored with its offset, also a row aligned to the top.
        if (savedListPosition != -1)
            newsList.setSelectionFromTop(savedListPosition, savedListOffset);
    }

    /*
     * setupSwipeRefresh()
     *
     * Initialize "swipe-down to refresh" menu
     */
    public void setupSwipeRefresh() {

        swipeRefresh = (SwipeRefreshLayout) getActivity()
            .findViewById(R.id.swipe_to_refresh_web_news_container);

        // A swipe goes to reloadNewsPapers through SwipeRefreshListener; onMessage, onPause and
        // the offline path of reloadNewsPapers stop the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light,
            android.R.color.holo_green_dark,
            android.R.color.holo_blue_bright,
            android.R.color.holo_red_dark);
    }

    /*
     * requestNewsPapers()
     *
     * Starts a new request to the back-end PHP server
     * To retrieve news feeds in JSON format
     */
    final void requestNewsPapers() {
        // Returns at once when a list is already held, and below when the fragment is detached,
        // since getResources needs attachment.
        if (newsPapers != null)
            return;

        try {
            if (!isAdded())
                return;

            // The request is a JSON object serialised to a string for FeedListTask; REQUIRED_ITEM
            // carries the app_name string.
            JSONObject object = new JSONObject();
            String listTitle = getResources().getString(R.string.app_name);

            object.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
            object.put("REQUIRED_ITEM", listTitle);
            object.put("SERVER_URL", "https://www.newsfeed.example/news/newsapps.php");

            // When offline, only a snackbar is shown and no request goes out.
            if (isNetworkAvailable())
                fetchFromServer(object.toString());
            else
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupList() {

        if (isAdded()) {
            // The list is found in the activity's view tree, not through contentView or
            // rootLayout2.
            newsList = (ListView) getActivity().findViewById(R.id.news_paper_list);

            if (newsList != null) {
                // setupList runs on every onResume; the footer is added only once.
                if (newsList.getFooterViewsCount() == 0)
                    newsList.addFooterView(footerView);
                newsList.setOnItemClickListener(this);
                newsList.setScrollingCacheEnabled(false);
                // A cache colour hint of 0 is transparent, so the list background shows through
                // while scrolling.
                newsList.setCacheColorHint(0);
                newsList.requestLayout();

                // When shouldDisplayAds returns true, 52 px of bottom padding is set; the false
                // case leaves the padding as it was.
                if (shouldDisplayAds())
                    newsList.setPadding(0, 0, 0, 52);

                newsList.setAdapter(adapter);
                // A long press opens the context menu built in onCreateContextMenu.
                registerForContextMenu(newsList);
                newsList.setOnCreateContextMenuListener(this);
            } else {
                Snackbar.make(getView(), getResources().
                    getString(R.string.sorry_page_cant_be_loaded), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            }
        }
    }

    /*
     * fetchFromServer(String requestString)
     *
     * Request news feeds from the PHP server
     */
    final void fetchFromServer(String requestString) {
        // A new task is made on each call, and this fragment is passed to it as its
        // MessageCallback, whose onMessage handles the reply.
        newsFetchTask = new FeedListTask(getActivity(), this);
        newsFetchTask.execute(requestString);
    }

    /*
     * onMessage(String receivedMessage)
     *
     * Receive message from web servers
     * The expected message is JSON data
     * Parse JSON data to populate news feed adapter.
     */
    @Override
    public void onMessage(String receivedMessage) {
        // A null reply skips parsing, but the dialog and spinner are still stopped below.
        if (receivedMessage != null) {
            dataReceived = true;
            receivedMessage = receivedMessage.trim();

            // A reply with no brace at all counts as no records; one with a brace must parse as a
            // JSON array, or the JSONException is printed and nothing is stored.
            if (receivedMessage.contains("{")) {
                try {
                    newsPapers = new JSONArray(receivedMessage);

                    if (newsPapers == null)
                        return;

                    // The adapter refresh is posted to the UI thread right after the parse, before
                    // any rows are stored.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new AdapterRefreshRunnable(this));

                    JSONArray priorities = null;
                    JSONObject newsPaper = null;

                    boolean isComplete = true;

                    // Priorities come first from the saved priority file, then from
                    // NewsDataStore's built-in list when the file gives null.
                    if (database != null)
                        priorities = database.readJsonFile(AppConfig.priorityFileName);

                    if (priorities == null)
                        priorities = NewsDataStore.getNewsPaperPriorities();

                    // An empty array keeps the stored rows; any non-empty reply replaces them all.
                    // The network is checked once, before the delete, so that losing it midway
                    // leaves no partial table.
                    boolean isOnline = isNetworkAvailable();

                    if (newsPapers.length() > 0 && isOnline)
                        database.deleteNewsPaper("DELETE_ALL");

                    for (int i = 0; i < newsPapers.length(); i++) {
                        newsPaper = newsPapers.getJSONObject(i);

                        // Each paper defaults to priority "1", and any priority entry whose name
                        // matches case-insensitively overrides it, so with duplicates the last
                        // match wins. Example: entries alpha=3 then ALPHA=5 give paper alpha
                        // priority 5.
                        String priority = "1";

                        if (priorities != null && priorities.length() > 0)
                            for (int j = 0; j < priorities.length(); j++)
                                if (priorities.getJSONObject(j).getString("news_paper_name").
                                    equalsIgnoreCase(newsPaper.getString("news_paper_name")))
                                    priority = priorities.getJSONObject(j).getString("news_paper_priority");

                        if (newsPaper.getString("news_paper_name") == null ||
                            newsPaper.getString("news_paper_link") == null ||
                            newsPaper.getString("news_paper_image_link") == null)
                            continue;

                        // Offline nothing was deleted, and the insert loop stops at once.
                        if (isOnline) {
                            Bundle parameters = new Bundle();

                            parameters.putString("news_paper_name", newsPaper.getString("news_paper_name"));
                            parameters.putString("news_paper_link", newsPaper.getString("news_paper_link"));
                            parameters.putString("news_paper_image_link", newsPaper.getString("news_paper_image_link"));
                            parameters.putString("news_paper_priority", priority);
                            parameters.putString("news_paper_image", null);

                            /*
                             * Add Configuration ID into original JSON object
                             */
                            newsPaper.put("config_row_id", Long.toString(database.insertNewsPaper(parameters)));
                        } else {
                            isComplete = false;
                            break;
                        }
                    }

                    /*
                     * Delete priority list
                     */
                    database.deleteFile(AppConfig.priorityFileName);

                    if (isComplete == true) {

                        // A complete write starts a fresh load task, which replaces newsPapers
                        // with what the store returns.
                        new NewsPaperLoadTask(this).execute();
                    } else if (isAdded())
                        Snackbar.make(getView(), getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (isAdded())
                    Snackbar.make(getView(), getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        // Reached after null, brace-less and unparseable replies as well as parsed ones, so the
        // dialog and swipe spinner are stopped once a reply arrives.
        dismissProgressDialog();
        // Reset so that the next reload, unless another swipe starts it, shows the dialog again.
        showProgress = true;

        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
            View view,
            int position,
            long id) {
        // When offline the click only shows a snackbar, and the priority is not raised.
        if (isNetworkAvailable()) {
            try {
                if (newsPapers != null) {
                    // The clicked position indexes newsPapers directly; the footer row lies past
                    // the array's end, so getJSONObject throws there and the exception is printed.
                    JSONObject object = newsPapers.getJSONObject(position);
                    int priority = 1;

                    // Only rows that carry news_paper_priority are raised: a stored "4" becomes 5
                    // and is handed to SaveNewsPriorityTask with the row's config_row_id. The
                    // in-memory object keeps the old value.
                    if (object.has("news_paper_priority")) {
                        priority = Integer.parseInt(object.getString("news_paper_priority"));
                        priority++;

                        if (database != null) {
                            Bundle bundle = new Bundle();

                            bundle.putString("config_row_id", object.getString("config_row_id"));
                            bundle.putString("news_paper_priority", Integer.toString(priority));

                            new SaveNewsPriorityTask(this).execute(new Bundle[]{bundle});
                        }
                    }

                    // The page opens even when the row has no priority or there is no database.
                    openNewsPage(object.getString("news_paper_name"),
                        object.getString("news_paper_link"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /*
     * roundBitmap(Bitmap imageBitmap)
     *
     * Round the corners of a news paper logo.
     */
    private static Bitmap roundBitmap(Bitmap imageBitmap) {
        // Draws an opaque rounded rectangle of radius 5 on a transparent ARGB_8888 bitmap of the
        // same size, then draws the source with SRC_IN, so only pixels inside the rectangle keep
        // the image and the corners stay transparent.
        Bitmap output = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);

        /*
         * Draw rounded rectangle on a canvas
         */
        Canvas canvas = new Canvas(output);
        // Only the alpha of this colour matters, since SRC_IN takes the colour from the source
        // bitmap.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 5;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(imageBitmap, rect, rect, paint);

        return output;
    }

    /*
     * drawTitle(Bitmap square, String title)
     *
     * Display news paper caption
     */
    public static Bitmap drawTitle(Bitmap square, String title) {
        // Rounds the corners first, then copies the result onto a new bitmap of the same size and
        // config and writes the caption in 13 px grey serif italic, with its baseline at x 170, y
        // 15. Text past the bitmap's width is clipped, so narrow logos show little or none of it.
        square = roundBitmap(square);

        Bitmap result = Bitmap.createBitmap(square.getWidth(), square.getHeight(),
            square.getConfig());
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(square, 0, 0, null);

        Paint textPaint = new Paint();

        textPaint.setColor(0xff888888);
        textPaint.setTextSize(13);

        Typeface tf = Typeface.create(Typeface.SERIF, Typeface.ITALIC);

        textPaint.setTypeface(tf);
        textPaint.setAntiAlias(true);
        textPaint.setUnderlineText(false);

        canvas.drawText(title, 170, 15, textPaint);

        return result;
    }

    public void openNewsPage(String selectedNewsPaperName,
            String selectedNewsPaperUrl) {
        // The event is sent before the network check, so it is recorded even when offline.
        trackScreen(selectedNewsPaperName);

        if (isNetworkAvailable()) {
            // The web fragment replaces content_frame and goes on the back stack, so Back returns
            // to this list.
            Bundle parameters = new Bundle();

            parameters.putString("PAPER_NAME", selectedNewsPaperName);
            parameters.putString("URL_TO_FETCH", selectedNewsPaperUrl);
            parameters.putString("NAVIGATION_PAGE", "CWebNewsFragment");

            Fragment webFragment = new WebPageFragment();

            webFragment.setArguments(parameters);
            getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.content_frame, webFragment).addToBackStack(null).commit();
        } else
            Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void onPause() {
        if (imageLoader != null)
            imageLoader.clear();

        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);

        if (newsFetchTask != null)
            newsFetchTask.cancel(true);

        // Without a list, as when no view was made, there is no position to save.
        if (newsList != null) {
            savedListPosition = newsList.getFirstVisiblePosition();

            View view = newsList.getChildAt(0);

            // The offset is the first visible child's top measured from the list's top padding: a
            // row scrolled 30 px up with a padding of 0 gives -30, which setSelectionFromTop
            // reapplies.
            savedListOffset = (view == null ? 0 : view.getTop() - newsList.getPaddingTop());
        }

        dismissProgressDialog();

        // runOnUiThread runs the runnable at once when it is called on the UI thread and posts it
        // otherwise.
        if (getActivity() != null)
            getActivity().runOnUiThread(new AdapterInvalidateRunnable(this));

        super.onPause();
    }

    @Override
    public void onStop() {
        if (newsFetchTask != null)
            newsFetchTask.cancel(true);

        // Dropping the list here is what makes the next onResume load again from the store.
        newsPapers = null;
        // Pairs with reportActivityStart in initAnalytics, which onStart calls.
        releaseAnalytics();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (newsFetchTask != null)
            newsFetchTask.cancel(true);

        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        if (newsFetchTask != null)
            newsFetchTask.cancel(true);

        super.onDestroyView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
            View view,
            ContextMenu.ContextMenuInfo menuInfo) {

        /*
         *  Apply haptic feedback
         */
        final Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);

        // Vibrates for 80 ms each time the menu opens.
        vibrator.vibrate(80);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The long-pressed position is kept for onContextItemSelected, which reads newsPapers at
        // that index.
        selectedPosition = info.position;

        // The item takes the view's id, but it is matched later by its title text, not by that id.
        menu.add(0, view.getId(), 0, R.string.menu_add_to_my_favourite);

        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The choice is recognised by comparing its title with the menu_add_to_my_favourite
        // string, ignoring case.
        String menuTitle = item.getTitle().toString();
        long rowId = -1L;

        if (newsPapers != null) {
            if (menuTitle.equalsIgnoreCase(getResources().
                getString(R.string.menu_add_to_my_favourite))) {
                Bundle bundle = new Bundle();

                // config_row_id is put as null, and the row's id travels under uid instead.
                bundle.putString("config_row_id", null);

                try {
                    JSONObject object = newsPapers.getJSONObject(selectedPosition);

                    bundle.putString("uid", object.getString("config_row_id"));
                    bundle.putString("name", object.getString("news_paper_name"));
                    bundle.putString("link", object.getString("news_paper_link"));
                    bundle.putString("caption", getNewsLocation());
                    bundle.putString("category", getResources().getString(R.string.app_name));
                    bundle.putString("news_source", getResources().getString(R.string.web_news));

                    // The value returned here decides both whether an image is stored and which
                    // snackbar is shown.
                    rowId = database.saveLiveNewsFeed(bundle);

                    String uniqueId = object.getString("config_row_id");

                    // -1 from saveLiveNewsFeed means the favourite was not stored, so no image is
                    // attached.
                    if (rowId != -1L) {

                        // When the JSON row already holds image bytes they are stored as they are.
                        // Otherwise the cached logo, if there is one, is rounded, captioned with
                        // logoCaption, encoded by bitmapToPngBytes and stored; with no cached
                        // bitmap the favourite is kept without an image.
                        if (newsPapers.getJSONObject(selectedPosition).has("news_paper_image")) {
                            byte[] image = null;

                            image = ((byte[]) newsPapers.getJSONObject(selectedPosition).get("news_paper_image"));

                            /*
                             * Image
                             * 1. Primary key
                             * 2. Configuration ID
                             * 3. Image block
                             */
                            database.updateNewsImage(Long.toString(rowId), uniqueId, image);
                        } else {

                            Bitmap srcImage = imageLoader.getBitmap(uniqueId);

                            if (srcImage != null) {
                                byte[] byteImage = bitmapToPngBytes(drawTitle(srcImage, logoCaption));

                                database.updateNewsImage(Long.toString(rowId), uniqueId, byteImage);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSONException raised after the save leaves rowId set, so success is still
                // reported.
                if (rowId != -1L)
                    Snackbar.make(getView(), getResources().getString(R.string.general_save_favourites_successful), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                else
                    Snackbar.make(getView(), getResources().getString(R.string.general_save_unsuccessful), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return true;
            }
        } else {
            // With no list loaded, every context choice reports failure and then falls through to
            // the options handler.
            if (isAdded())
                Snackbar.make(getView(), getResources().getString(R.string.general_save_unsuccessful), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        // Other choices get the options-item result, so they go on to the next fragment.
        return super.onOptionsItemSelected(item);
    }

    /*
     * reloadNewsPapers()
     *
     * Request the news paper list again from the server
     */
    final void reloadNewsPapers() {
        // Unlike requestNewsPapers, this checks neither for a held list nor for attachment, so a
        // swipe always asks the server again; its catch takes any exception, not only
        // JSONException.
        try {
            JSONObject object = new JSONObject();
            String listTitle = getResources().getString(R.string.app_name);

            object.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
            object.put("REQUIRED_ITEM", listTitle);
            object.put("SERVER_URL", "https://www.newsfeed.example/news/newsapps.php");

            if (isNetworkAvailable()) {
                // The dialog is left out when a swipe started the reload, because the swipe
                // spinner is already showing.
                if (showProgress)
                    showProgressDialog();
                fetchFromServer(object.toString());
            } else {
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
                // No reply will come to onMessage, so the swipe spinner is stopped here.
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        }
    }

    /*
     * showProgressDialog()
     *
     * Show progress dialog
     */
    protected void showProgressDialog() {
        // A new dialog is built on each call and replaces the field; its Stop button goes to
        // CancelDialogListener, and showing it is posted to the UI thread through
        // ShowDialogRunnable.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(R.drawable.ic_launcher);
        // Being cancelable, the dialog can also be closed with Back.
        progressDialog.setCancelable(true);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            getResources().getString(R.string.stop), new CancelDialogListener(this));

        getActivity().runOnUiThread(new ShowDialogRunnable(this));
    }

    /*
     * dismissProgressDialog()
     *
     * Hide progress dialog
     */
    @Override
    protected void dismissProgressDialog() {
        // Does nothing when no dialog was made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /*
     * isNetworkAvailable()
     *
     * Return true if the device has an active connection.
     * Otherwise, return false.
     */
    protected boolean isNetworkAvailable() {
        boolean hasConnection = false;

        try {
            // Any failure, such as a null activity after detachment, is printed and read as
            // offline.
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected())
                hasConnection = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasConnection;
    }

    /*
     * initAnalytics()
     *
     * Initialize Google Analytics
     */
    void initAnalytics() {
        // A new tracker is made on every start, and one screen view is sent per start.
        tracker = GoogleAnalytics.getInstance(getActivity())
            .newTracker(getResources().getString(R.string.ga_trackingId));

        tracker.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.web_news));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    /*
     * releaseAnalytics()
     * Release analytics component
     */
    void releaseAnalytics() {
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    void trackScreen(String screenName) {
        // Events are dropped until onStart has built the tracker.
        if (tracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

            eventBuilder.setCategory(getResources().getString(R.string.app_name)).
                setAction(getResources().getString(R.string.web_news)).
                setLabel(screenName);

            tracker.send(eventBuilder.build());
        }
    }
}
