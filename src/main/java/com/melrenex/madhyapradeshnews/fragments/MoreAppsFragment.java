/*
 * Lists other apps from a server. onViewCreated sends a JSON request through FeedListTask, and the
 * onMessage callback parses the reply into appsArray, which MoreAppsAdapter reads to draw the
 * rows. Tapping a row opens a market Uri built from the app_market_id resource and the item's
 * "link". The fetch is tied to the visible screen: onPause cancels it and records whether it was
 * cut short, onResume rebuilds the list and fetches again in that case, and onStop and onDestroy
 * cancel it too. A progress dialog with a Stop button covers the fetch.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.FeedListTask;
import com.melrenex.madhyapradeshnews.feed.ImageCache;
import com.melrenex.madhyapradeshnews.feed.MessageCallback;
import com.melrenex.madhyapradeshnews.util.FontUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsFragment extends NavigationFragment implements AdapterView.OnItemClickListener, MessageCallback {
    /**
     * The last arrow number handed out. It starts at 0, so the first nextArrowIcon call never
     * returns arrow 0.
     */
    protected int lastArrowIndex;
    private Context context = null;
    private View rootView = null;
    private TextView moreAppsLink = null;
    protected AlertDialog.Builder dialogBuilder = null;
    protected AlertDialog dialog = null;
    protected ListView listView = null;
    /**
     * The JSON array of app objects. Each parsed response replaces it whole, and the adapter reads
     * it at bind time.
     */
    protected JSONArray appsArray = null;
    /**
     * Created and attached by the first MoreAppsAdapter, and detached in onPause.
     */
    ImageCache imageCache = null;
    /**
     * Rebuilt by each showProgress call, and dismissProgress closes whichever instance is current.
     */
    ProgressDialog progressDialog = null;
    /**
     * A single SRC_IN mode shared by every roundCorners call.
     */
    final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * A 100 px spacer that populateList adds once as the list footer, then drops by setting this
     * field to null.
     */
    private View footerView = null;
    /**
     * The current fetch, kept so that Stop, onPause, onStop and onDestroy can cancel it.
     */
    FeedListTask jsonTask = null;
    NewsDataStore prefs = null;
    MoreAppsAdapter adapter = null;
    /**
     * Set when a pause cut the fetch short, so that the resume starts it again.
     */
    boolean fetchCancelledByPause = false;

    private void initViews() {
        this.context = getActivity();
        this.prefs = new NewsDataStore(this.context);
        this.moreAppsLink = (TextView) this.rootView.findViewById(R.id.tvMoreApps);
        // The adapter needs the context set first, because its constructor may create and attach
        // the image cache.
        this.adapter = new MoreAppsAdapter(this, this.context);
    }

    private void setActivityTitle() {
        getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
    }

    private void applyTextSizes() {
        FontUtils.applyTypeface(this.context, this.moreAppsLink);
        if (!(this.prefs == null || this.prefs == null)) {
            Bundle settings = this.prefs.getAppSettings();
            if (settings != null) {
                // The link text takes the base "text_size" unchanged. A missing or non-numeric
                // value makes parseInt throw.
                this.moreAppsLink.setTextSize((float) Integer.parseInt(settings.getString("text_size")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.submenu_fragment_more_application, container, false);
        initViews();
        // The empty array only guards against null until the response arrives.
        this.appsArray = new JSONArray();
        this.footerView = new View(this.context);
        // The footer height is 100 pixels at full list width.
        this.footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
        setActivityTitle();
        applyTextSizes();
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched once the view exists, so that offline the Snackbar has a view to show in.
        fetchAppsIfNeeded();
    }

    /**
     * Fetches only when appsArray is null or empty, so a list that is already loaded is not
     * requested again. It returns true whenever the array was empty, whether the request started,
     * the device was offline or building the JSON failed.
     */
    private boolean fetchAppsIfNeeded() {
        boolean fetchApps = false;
        if (this.appsArray == null || this.appsArray.length() == 0) {
            this.appsArray = new JSONArray();
            try {
                JSONObject rootJSON = new JSONObject();
                // The request is a JSON object holding a type, a placeholder item and the server
                // address. Its string form is the task's only argument.
                rootJSON.put("REQUEST_TYPE", "DEVELOPER_APPS");
                rootJSON.put("REQUIRED_ITEM", "N/A");
                rootJSON.put("SERVER_URL", "http://www.dev-apps.example/developerapps/devapps.php");
                if (isNetworkAvailable()) {
                    showProgress();
                    fetchApps(rootJSON.toString());
                } else if (!(getActivity() == null || !isAdded() || getView() == null)) {
                    Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fetchApps = true;
        }
        return fetchApps;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Reports this screen to analytics.
    void startTracking() {
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        t.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.menu_more_apps));
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this.context).reportActivityStart(getActivity());
    }

    void stopTracking() {
        GoogleAnalytics.getInstance(this.context).reportActivityStop(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        startTracking();
    }

    @Override
    public void onStop() {
        // Cancels any running fetch before stopping. Unlike onPause, this does not set
        // fetchCancelledByPause.
        if (this.jsonTask != null) {
            this.jsonTask.cancel(true);
        }
        super.onStop();
        stopTracking();
    }

    /**
     * The parameter holds the request JSON text rather than a plain URL. FeedListTask receives
     * this fragment as its MessageCallback.
     */
    private void fetchApps(String urlString) {
        this.jsonTask = new FeedListTask(this.context, this);
        this.jsonTask.execute(new String[]{urlString});
    }

    @Override
    public void onMessage(String message) {
        // A reply counts as data only if it contains "{". For example, "[]" has none and shows the
        // no-records Snackbar, while "[{...}]" is parsed and then listed. A parse failure also
        // shows the Snackbar, and the progress dialog is dismissed on every path.
        if (message.contains("{")) {
            try {
                this.appsArray = new JSONArray(message);
                if (this.appsArray.length() > 0) {
                    populateList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(getView(), getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        } else {
            Snackbar.make(getView(), getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        dismissProgress();
    }

    private void populateList() {
        // Called from onMessage and from every onResume. With an empty array it does nothing, so a
        // resume before any data arrives leaves the list untouched.
        if (this.appsArray.length() > 0) {
            this.listView = (ListView) this.rootView.findViewById(R.id.more_apps_list);
            // The footer is added only for the "Free" application type, and only once, because
            // footerView is cleared right after.
            if (this.footerView != null && getResources().getString(R.string.application_type).equalsIgnoreCase("Free")) {
                this.listView.addFooterView(this.footerView);
                this.footerView = null;
            }
            this.listView.invalidateViews();
            this.listView.setOnItemClickListener(this);
            this.listView.setScrollingCacheEnabled(false);
            this.listView.setCacheColorHint(0);
            this.listView.requestLayout();
            if (isAdsEnabled()) {
                this.listView.setPadding(0, 0, 0, 52);
            }
            // The footer is added before setAdapter, the order older ListView versions require.
            this.listView.setAdapter(this.adapter);
            registerForContextMenu(this.listView);
            this.listView.setOnCreateContextMenuListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repopulates on resume so the list is rebuilt after the screen returns, and fetches
        // again when the pause cancelled the fetch.
        populateList();
        if (this.fetchCancelledByPause) {
            this.fetchCancelledByPause = false;
            fetchAppsIfNeeded();
        }
        rotateAds();
    }

    /**
     * Returns a new ARGB_8888 copy of the bitmap with corners of 8 px radius. A null input is
     * replaced by the decoded launcher icon. The rounded rectangle is painted first as a mask, and
     * the source drawn over it with SRC_IN keeps its pixels only inside that mask, leaving the
     * corners transparent.
     */
    Bitmap roundCorners(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, 8.0f, 8.0f, paint);
        paint.setXfermode(this.srcInXfermode);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int listIndex, long index) {
        try {
            // listIndex indexes appsArray directly. A tap on the footer row has an index one past
            // the array's end, so getJSONObject throws and the catch ignores the tap.
            JSONObject appObj = this.appsArray.getJSONObject(listIndex);
            if (appObj.has("link")) {
                // The market id resource is a prefix, and the item's "link" completes the Uri.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + appObj.getString("link"))));
            } else {
                Snackbar.make(getView(), getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the drawable id for "ic_right_arrow_N", with N from 0 to 8 and never equal to the
     * previous N. getIdentifier returns 0 if no drawable has that name. For example, if the last
     * number was 3, draws repeat until another value such as 5 comes up; 5 is then stored and
     * "ic_right_arrow_5" is looked up.
     */
    public int nextArrowIcon() {
        int arrowIndex;
        do {
            arrowIndex = new Random().nextInt(9);
        } while (arrowIndex == this.lastArrowIndex);
        this.lastArrowIndex = arrowIndex;
        return getResources().getIdentifier("ic_right_arrow_" + Integer.toString(arrowIndex), "drawable", this.context.getPackageName());
    }

    @Override
    public void onPause() {
        // Detaches the image cache, closes dialogs and cancels the fetch so nothing reaches a
        // paused screen; a fetch still running is started again on resume.
        if (this.imageCache != null) {
            this.imageCache.detach();
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.jsonTask != null) {
            // cancel(true) returns false once the task has finished, so a fetch that already
            // completed is not repeated on resume.
            this.fetchCancelledByPause = this.jsonTask.cancel(true);
        }
        dismissProgress();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.jsonTask != null) {
            this.jsonTask.cancel(true);
        }
        // Dismissed here too, so a dialog still open cannot outlive the fragment.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getTitle().toString();
        return true;
    }

    /**
     * Builds a new cancelable spinner dialog whose Stop button cancels the fetch through
     * StopLoadingClickListener. Showing it is posted to the UI thread through
     * ShowProgressRunnable, which needs progressDialog already set by the lines above. The cast
     * requires the context to be the Activity that getActivity supplied.
     */
    protected void showProgress() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle(getResources().getString(R.string.app_name));
        this.progressDialog.setMessage(getResources().getString(R.string.please_wait));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIcon(R.drawable.ic_launcher);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new StopLoadingClickListener(this));
        ((Activity) this.context).runOnUiThread(new ShowProgressRunnable(this));
    }

    protected void dismissProgress() {
        // The isShowing check means repeated calls from onMessage, onPause and onDestroy do
        // nothing once the dialog is gone.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rotateAds();
    }
}
