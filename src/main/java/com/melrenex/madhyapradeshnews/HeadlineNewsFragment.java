/*
 * Shows the headline screen as a view pager of headline list pages. On view creation it loads the
 * live headline categories from the NewsDataStore for the app's language and for English, and
 * builds one or two page fragments. The argument bundle of each page carries its titles, its
 * position and the serialized headlines, and the pages go to a NewsPagerAdapter. Taps from the
 * pages reach onHeadlineSelected through HeadlineClickForwarder, which starts a background
 * read-status update and opens the article in a WebPageFragment on the back stack. Arrow
 * selections scroll the pager through HeadlinePagerForwarder. Analytics reporting starts in
 * onStart and stops in onStop.
 */
package com.melrenex.madhyapradeshnews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineNewsFragment extends com.melrenex.madhyapradeshnews.base.NavigationFragment {

    private String defaultTitle = "Live News";

    private Context context = null;
    private RecyclerView recyclerView = null;
    private RecyclerView.Adapter recyclerAdapter = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private Button firstButton = null;
    private Button secondButton = null;
    private TextView headerView = null;
    private TextView footerView = null;
    private TextView emptyView = null;
    private JSONArray categories = null;
    private JSONArray nativeHeadlines = null;
    private JSONArray englishHeadlines = null;
    /**
     * Package-visible so HeadlineReadStatusTask can reach it from its background thread; it is
     * created once, lazily, by ensureStore.
     */
    NewsDataStore newsStore = null;
    private JSONArray pendingItems = null;
    private int currentPosition = 0;
    private int categoryTotal = 0;
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * Package-visible for HeadlinePagerForwarder; it stays null until the first onCreateView
     * inflates rootView.
     */
    ViewPager viewPager = null;
    /**
     * Set from the headline_news string. It serves as the category queried from the store, as each
     * page's NEWS_TYPE and as the page title.
     */
    private String headlineType = null;
    /**
     * Kept across onCreateView calls, so the pager and its pages are built only on the first call
     * for this instance.
     */
    private View rootView = null;

    /**
     * Must run before ensureStore and the queries, which need the context and headline type set
     * here.
     */
    private void initState() {
        context = getActivity();
        headlineType = getResources().getString(R.string.headline_news);
    }

    /**
     * Takes the title from FRAGMENT_TITLE in the arguments; with no arguments the activity title
     * is left unchanged.
     */
    private void applyTitle() {
        if (getArguments() != null) {
            getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
        }
    }

    /**
     * Creates the store only on the first call; later view creations reuse it.
     */
    private void ensureStore() {
        if (newsStore == null) {
            newsStore = new NewsDataStore(context);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        initState();
        ensureStore();

        try {
            // Runs on every view creation; the native result feeds the first page and the English
            // result feeds the second page, or the only page.
            nativeHeadlines = newsStore.getLiveNewsCategories(headlineType, getResources().getString(R.string.news_language));
            englishHeadlines = newsStore.getLiveNewsCategories(headlineType, getResources().getString(R.string.news_english_language));
            // categories holds one object built here rather than read from the store, with the
            // headline type as news_category. buildPages uses it only as a non-null check and for
            // PRESENT_NEWS_TITLE, and categoryTotal becomes 1.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("news_category", headlineType);
            categories = new JSONArray();
            categories.put(jsonObject);
            categoryTotal = categories.length();
        } catch (JSONException e) {
            // A JSON failure is only logged; if categories was never set, buildPages then returns
            // null.
            e.printStackTrace();
        }

        //Initialize the view
        if (rootView == null) {
            // Inflated and wired to the pager only once; later calls reach straight to the parent
            // detach below.
            rootView = inflater.inflate(
                    R.layout.menu_fragment_latest_news_main_layout, container, false);
            // prepare the pages.
            List pages = buildPages();
            com.melrenex.madhyapradeshnews.sharing.NewsPagerAdapter adapter = new com.melrenex.madhyapradeshnews.
                    sharing.NewsPagerAdapter(getActivity().getSupportFragmentManager(), pages);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            viewPager.setDrawingCacheEnabled(true);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0, true);
        }
        // support-v4 r7 wraps the returned view in a new frame each time: free it from the last one.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        // The pages keep these listeners in static fields, so setting them on an instance outside
        // the pager reaches every page. They are set on each view creation, so that the screen
        // shown, also one come back to from the back stack, gets the taps and arrows.
        com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment newsListFragment
                = new com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment();
        newsListFragment.setItemListener(new HeadlineClickForwarder(this));
        newsListFragment.setCategoryListener(new HeadlinePagerForwarder(this));
        applyTitle();

        return rootView;
    }

    /**
     * Returns two pages when the app's language string differs from the English one, ignoring
     * case; otherwise it returns one English page. Example: with a non-English app language, page
     * 0 gets CATEGORY_POSIION 0 and the native headlines, and page 1 gets 1 and the English
     * headlines. Both get TOTAL_NUMBER_OF_CATEGORY 2, and both carry the two language names as
     * previous and next titles.
     */
    private List buildPages() {
        List pages = null;
        if (categories != null) {
            try {
                int numOfCategories = 2;
                pages = new ArrayList();
                for (int i = 0; i < numOfCategories; i++) {
                    Bundle bundle = new Bundle();
                    bundle.putString("NEWS_TYPE", headlineType);
                    if (!getResources().getString(R.string.news_language).equalsIgnoreCase(getResources().getString
                            (R.string.news_english_language))) {
                        bundle.putString("PREVIOUS_NEWS_TITLE", getResources().getString(R.string.news_language));
                        bundle.putString("PRESENT_NEWS_TITLE", categories.getJSONObject(0).getString("news_category").trim());
                        bundle.putString("NEXT_NEWS_TITLE", getResources().getString(R.string.news_english_language));

                        bundle.putInt("TOTAL_NUMBER_OF_CATEGORY", numOfCategories);
                        if (i == 0) {
                            bundle.putInt("CATEGORY_POSIION", 0);
                            bundle.putString("HEADLINES_CATEGORY", nativeHeadlines.toString());
                            bundle.putString("NEWS_LANGUAGE", getResources().getString(R.string.news_language));
                            pages.add(com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment.newInstance(bundle));
                        } else {
                            bundle.putInt("CATEGORY_POSIION", 1);
                            bundle.putString("HEADLINES_CATEGORY", englishHeadlines.toString());
                            bundle.putString("NEWS_LANGUAGE", getResources().getString(R.string.news_english_language));
                            pages.add(com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment.newInstance(bundle));
                        }
                    } else {
                        // With the same language only one page exists, so the count is reset to 1
                        // before it goes into the bundle, and the loop ends after this page.
                        numOfCategories = 1;
                        bundle.putInt("CATEGORY_POSIION", 0);
                        bundle.putString("PREVIOUS_NEWS_TITLE", "");
                        bundle.putString("PRESENT_NEWS_TITLE", categories.getJSONObject(0).getString("news_category").trim());
                        bundle.putString("NEXT_NEWS_TITLE", "");
                        bundle.putInt("TOTAL_NUMBER_OF_CATEGORY", numOfCategories);
                        bundle.putString("HEADLINES_CATEGORY", englishHeadlines.toString());
                        bundle.putString("NEWS_LANGUAGE", getResources().getString(R.string.news_english_language));
                        pages.add(com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment.newInstance(bundle));
                        break;
                    }
                }
            } catch (Exception e) {
                // keep the pages prepared so far
            }
        }
        // Null when categories is null; after an exception the pages built before it are returned,
        // so the pager can hold fewer pages than TOTAL_NUMBER_OF_CATEGORY says.
        return pages;
    }

    /**
     * Reads link, headlines, config_row_id and news_read_status in that order. The first missing
     * key throws and is only logged, leaving that value and every later one null.
     */
    final void onHeadlineSelected(JSONObject news, int pos) {
        if (news != null) {
            String url = null;
            String title = null;
            String configRowId = null;
            String newsReadStatus = null;
            try {
                url = news.getString("link");
                title = news.getString("headlines");
                configRowId = news.getString("config_row_id");
                newsReadStatus = news.getString("news_read_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // While offline, nothing is updated or opened; a snackbar reports that the internet is
            // not available.
            if (isNetworkAvailable()) {
                Bundle urlBundle = new Bundle();
                urlBundle.putString("URL_TO_FETCH", url);
                urlBundle.putString("PAPER_NAME", title);
                urlBundle.putString("NAVIGATION_PAGE", "CHeadlineNewsFragment");
                urlBundle.putString("config_row_id", configRowId);
                urlBundle.putString("news_read_status", newsReadStatus);
                urlBundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
                // The background update gets the same bundle as the web page, so both see the same
                // config_row_id and news_read_status.
                new HeadlineReadStatusTask(this).execute(new Bundle[]{urlBundle});
                Fragment webFragment = new com.melrenex.madhyapradeshnews.webview.WebPageFragment();
                webFragment.setArguments(urlBundle);
                // The transaction is added to the back stack, so Back returns here, and
                // onCreateView then reuses the kept rootView.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, webFragment)
                        .addToBackStack(null).commit();
            } else {
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else {
            // A null item only shows the internal-error snackbar.
            Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends one screen view named from app_name and headline_news through a tracker made from
     * ga_trackingId, then reports the activity start; stopTracking in onStop reports the matching
     * stop.
     */
    void startTracking() {
        com.google.android.gms.analytics.Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        mTracker.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.headline_news));
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(context)
                .reportActivityStart(getActivity());
    }

    void stopTracking() {
        GoogleAnalytics.getInstance(context).reportActivityStop(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        startTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads rotate on every resume and again on each configuration change.
        rotateAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTracking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rotateAds();
    }
}
