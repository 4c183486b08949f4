/*
 * Shows live news as a view pager with one list page per category that NewsDataStore returns for
 * the app's language. On the first view creation it builds the pages, each with its position, the
 * total count and its neighbouring category titles. When there are no categories it shows a
 * default message instead. Taps reach onHeadlineSelected through LatestClickForwarder, which
 * updates the read status in the background and opens the article in a WebPageFragment on the back
 * stack. Page arrows scroll the pager through LatestPagerForwarder, and analytics run from onStart
 * to onStop.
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
import com.melrenex.madhyapradeshnews.util.FontUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNewsFragment extends com.melrenex.madhyapradeshnews.base.NavigationFragment {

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
    /**
     * Package-visible for LatestReadStatusTask; it is created once by ensureStore before any tap
     * listener is set.
     */
    NewsDataStore newsStore = null;
    private JSONArray pendingItems = null;
    private int currentPosition = 0;
    private int categoryTotal = 0;
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * Package-visible for LatestPagerForwarder; it stays null until the first view inflation.
     */
    ViewPager viewPager = null;
    private String newsType = null;
    private List pages = null;
    /**
     * Kept across view creations, so the pages and the default-message state are set up only once
     * per instance.
     */
    private View rootView = null;
    private TextView defaultMessageView = null;

    private void initState() {
        context = getActivity();
        newsType = getResources().getString(R.string.news_language);
    }

    private void applyTitle() {
        if (getArguments() != null) {
            getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
        }
    }

    private void ensureStore() {
        if (newsStore == null) {
            newsStore = new NewsDataStore(context);
        }
    }

    /**
     * Relies on categories being set; with zero categories the message shows, otherwise it is made
     * INVISIBLE, which keeps its layout space.
     */
    private void showDefaultMessage() {
        defaultMessageView = (TextView) rootView.findViewById(R.id.tvDefaultTTB);
        FontUtils.applyTypeface(context, defaultMessageView);
        if (categories.length() > 0) {
            defaultMessageView.setVisibility(View.INVISIBLE);
        } else {
            defaultMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        initState();
        ensureStore();
        // Queried on every view creation and assumed non-null, since length is read next. Only the
        // first result builds pages, so later category changes do not rebuild the pager.
        categories = newsStore.getLiveNewsCategories(newsType, getResources().getString(R.string.news_language));
        categoryTotal = categories.length();
        //Initialize the view
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.menu_fragment_latest_news_main_layout, container, false);
            // prepare the pages.
            pages = buildPages();
            com.melrenex.madhyapradeshnews.sharing.NewsPagerAdapter adapter = new com.melrenex.madhyapradeshnews.
                    sharing.NewsPagerAdapter(getActivity().getSupportFragmentManager(), pages);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0, true);
            // Runs only with the first inflation, so the message reflects the categories as they
            // were then.
            showDefaultMessage();
        }
        // support-v4 r7 wraps the returned view in a new frame each time: free it from the last one.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        // The pages keep these listeners in static fields, so setting them on an instance outside
        // the pager reaches every page. They are set on each view creation, so that the screen
        // shown, also one come back to from the back stack, gets the taps and arrows.
        com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment newsListFragment = new com.melrenex.madhyapradeshnews.
                sharing.LatestNewsFragment();
        newsListFragment.setItemListener(new LatestClickForwarder(this));
        newsListFragment.setCategoryListener(new LatestPagerForwarder(this));
        applyTitle();

        return rootView;
    }

    /**
     * Builds one page per category; each bundle carries the trimmed neighbouring titles, with an
     * empty string past either end. Example with categories A, B and C: page 0 gets previous empty
     * and next B, page 1 gets A and C, and page 2 gets B and empty. Zero categories give an empty
     * list, and null categories give null.
     */
    private List buildPages() {
        List pages = null;
        if (categories != null) {
            try {
                int numOfCategories = categories.length();
                pages = new ArrayList();
                for (int i = 0; i < numOfCategories; i++) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("CATEGORY_POSIION", i);
                    bundle.putInt("TOTAL_NUMBER_OF_CATEGORY", numOfCategories);
                    bundle.putString("NEWS_TYPE", newsType);
                    // Needs its own branch because the first-page path reads index i+1, which does
                    // not exist when only one category is present.
                    if (numOfCategories == 1) {
                        bundle.putString("PREVIOUS_NEWS_TITLE", "");
                        bundle.putString("PRESENT_NEWS_TITLE", categories.getJSONObject(i).getString("news_category").trim());
                        bundle.putString("NEXT_NEWS_TITLE", "");
                    } else {
                        if (i == 0) {
                            bundle.putString("PREVIOUS_NEWS_TITLE", "");
                            bundle.putString("NEXT_NEWS_TITLE", categories.getJSONObject(i + 1).getString("news_category").trim());
                        } else if (i == (numOfCategories - 1)) {
                            bundle.putString("PREVIOUS_NEWS_TITLE", categories.getJSONObject(i - 1).getString("news_category").trim());
                            bundle.putString("NEXT_NEWS_TITLE", "");
                        } else {
                            bundle.putString("PREVIOUS_NEWS_TITLE", categories.getJSONObject(i - 1).getString("news_category").trim());
                            bundle.putString("NEXT_NEWS_TITLE", categories.getJSONObject(i + 1).getString("news_category").trim());
                        }
                        bundle.putString("PRESENT_NEWS_TITLE", categories.getJSONObject(i).getString("news_category").trim());
                    }
                    pages.add(com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment.newInstance(bundle));
                }
            } catch (Exception e) {
                // keep the pages prepared so far
            }
        }
        // After an exception, the pages built so far are returned, so the pager can hold fewer
        // pages than the TOTAL_NUMBER_OF_CATEGORY in their bundles.
        return pages;
    }

    /**
     * Reads link, headlines, config_row_id and news_read_status in order. The first missing key
     * throws and is only logged, leaving it and every later value null.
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
            // While offline, nothing is updated or opened; only a snackbar is shown.
            if (isNetworkAvailable()) {
                Bundle urlBundle = new Bundle();
                urlBundle.putString("URL_TO_FETCH", url);
                urlBundle.putString("PAPER_NAME", title);
                urlBundle.putString("NAVIGATION_PAGE", "CLatestNewsFragment");
                urlBundle.putString("config_row_id", configRowId);
                urlBundle.putString("news_read_status", newsReadStatus);
                // The news_language string is used as a format with latest_news as its argument;
                // if that string has no format specifier, the argument is ignored and the title is
                // the language string itself.
                urlBundle.putString("FRAGMENT_TITLE", String.format(getString(R.string.news_language), getResources().getString(R.string.latest_news)));
                // Gets the same bundle as the web page, so the update and the page share
                // config_row_id and news_read_status.
                new LatestReadStatusTask(this).execute(new Bundle[]{urlBundle});
                Fragment webFragment = new com.melrenex.madhyapradeshnews.webview.WebPageFragment();
                webFragment.setArguments(urlBundle);
                // Added to the back stack, so Back returns to this screen with its kept rootView.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, webFragment)
                        .addToBackStack(null).commit();
            } else {
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else {
            Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends one screen view with a fixed Live News name through a tracker made from ga_trackingId,
     * then reports the activity start; the matching stop comes from onStop.
     */
    void startTracking() {
        com.google.android.gms.analytics.Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        mTracker.setScreenName(getResources().getString(R.string.app_name) + " : Live News");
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
