/*
 * Shows English live-news categories as swipeable pages and opens a tapped article in a web page
 * screen. onCreateView loads the category list from NewsDataStore and, on the first call only,
 * inflates the root view and builds one LatestNewsFragment per category inside a ViewPager; later
 * calls reuse that view. Each page receives its position, the category count, the language and the
 * trimmed titles of its neighbours. openArticle starts EnglishReadStatusTask and replaces
 * content_frame with a WebPageFragment, or shows a Snackbar when offline or given no item. onStart
 * and onStop pair the analytics reporting.
 */
package com.melrenex.madhyapradeshnews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.sharing.LatestNewsFragment;
import com.melrenex.madhyapradeshnews.sharing.NewsPagerAdapter;
import com.melrenex.madhyapradeshnews.webview.WebPageFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnglishNewsFragment extends NavigationFragment {
	private static Timer refreshTimer = null;
	private static EnglishNewsFragment instance = null;
	private String defaultTitle = "Live News";
	private Context context = null;
	private RecyclerView recyclerView = null;
	private RecyclerView.Adapter adapter = null;
	private RecyclerView.LayoutManager layoutManager = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView headerView = null;
	private TextView subHeaderView = null;
	private TextView footerView = null;
	private JSONArray categories = null;
	NewsDataStore dataHelper = null;
	private JSONArray cachedNews = null;
	private int currentIndex = 0;
	private int categoryCount = 0;
	ViewPager viewPager = null;
	private String newsLanguage = null;
	/**
	 * Page fragments built once with the root view and kept for as long as this fragment instance
	 * lives.
	 */
	private List<Fragment> fragments = null;
	/**
	 * Cached across onCreateView calls, so the pager and its pages are built only once per
	 * fragment instance.
	 */
	private View rootView = null;
	NewsPagerAdapter pagerAdapter = null;
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must run before ensureDataHelper, because the store is built from context; both steps need
	 * the fragment attached, since they call getActivity and getResources.
	 */
	private void initState() {
		context = getActivity();
		newsLanguage = getResources().getString(R.string.news_english_language);
	}
	
	/**
	 * The title comes from the FRAGMENT_TITLE argument; without arguments the activity keeps
	 * whatever title it had.
	 */
	private void applyTitle() {
		if (getArguments() != null) {
	    	  getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
	    }
	}
	
	/**
	 * Creates the store lazily, once, so later view creations reuse the same instance.
	 */
	private void ensureDataHelper() {
		if (dataHelper == null) {
			dataHelper = new NewsDataStore(context);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initState();
		ensureDataHelper();
		// Categories are reloaded on every view creation, and the English language resource is
		// passed for both parameters. Only the first load shapes the pages, because they are built
		// only while rootView is null.
		categories = dataHelper.getLiveNewsCategories(newsLanguage, getResources().getString(R.string.news_english_language));
		categoryCount = categories.length();
		// Runs on the first view creation only: it inflates the layout, builds the pages and wires
		// the pager. Later calls skip all of this.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.menu_fragment_latest_news_main_layout, container, false);
			fragments = createCategoryFragments();
			// The adapter uses the activity's support fragment manager and the page list built
			// just above.
			pagerAdapter = new NewsPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);
			// The pager always starts on the first category, with a smooth scroll requested.
			viewPager.setCurrentItem(0, true);
		}
		// support-v4 r7 wraps the returned view in a new frame each time: free it from the last one.
		if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
		// Subscribe to event: on each view creation, so that the screen shown, also one come back
		// to from the back stack, gets the taps and arrows (the pages keep the listeners statically).
		LatestNewsFragment latestNewsFragment = new LatestNewsFragment();
		latestNewsFragment.setItemListener(new EnglishClickForwarder(this));

		latestNewsFragment.setCategoryListener(new EnglishPagerForwarder(this));
		// Runs on every view creation, so coming back from the back stack also restores the title.
		applyTitle();
		return rootView;
	}
	
	 /**
	  * Builds one page from each category's argument Bundle. Example with categories A, B, C: page
	  * 0 gets previous "" and next B, page 1 gets A and C, and page 2 gets B and "". A single
	  * category gets two empty neighbours, and that branch avoids reading index 1. Returns null if
	  * categories is null and an empty list if there are no categories. If a JSON read fails, the
	  * loop stops and only the pages built so far are returned.
	  */
	 private List<Fragment> createCategoryFragments() {
		 List<Fragment> categoryFragmentArray = null;
		 if (categories != null) {
			 try {
				 categoryFragmentArray = new ArrayList<Fragment>();
				 int categoriesLength = categories.length();
				 Bundle categoryFragmentBundle = null;	 
				 for (int j = 0; j < categoriesLength; j++) {
					 categoryFragmentBundle = new Bundle();
					 categoryFragmentBundle.putInt("CATEGORY_POSIION", j);
					 categoryFragmentBundle.putInt("TOTAL_NUMBER_OF_CATEGORY", categoriesLength);
					 categoryFragmentBundle.putString("NEWS_TYPE", newsLanguage);
					 if (categoriesLength == 1) {
						 categoryFragmentBundle.putString("PREVIOUS_NEWS_TITLE", "");
						 JSONObject categoryObj = categories.getJSONObject(j);
						 categoryFragmentBundle.putString("PRESENT_NEWS_TITLE", categoryObj.getString("news_category").trim());
						 categoryFragmentBundle.putString("NEXT_NEWS_TITLE", "");
					 } else {
						 // This branch needs at least two categories, so index j + 1 always exists
						 // here.
						 if (j == 0) { // Left
							 categoryFragmentBundle.putString("PREVIOUS_NEWS_TITLE", "");
							 JSONObject nextCategoryObj = categories.getJSONObject(j + 1);
							 categoryFragmentBundle.putString("NEXT_NEWS_TITLE", nextCategoryObj.getString("news_category").trim());
						 } else if (j == categoriesLength - 1) { // Right
							 JSONObject categoryObject = categories.getJSONObject(j - 1);
							 categoryFragmentBundle.putString("PREVIOUS_NEWS_TITLE", categoryObject.getString("news_category").trim());
							 categoryFragmentBundle.putString("NEXT_NEWS_TITLE", "");
						 } else { // Middle
							 JSONObject categoryObject = categories.getJSONObject(j - 1);
							 categoryFragmentBundle.putString("PREVIOUS_NEWS_TITLE", categoryObject.getString("news_category").trim());
							 JSONObject nextCategoryObject = categories.getJSONObject(j + 1);
							 categoryFragmentBundle.putString("NEXT_NEWS_TITLE", nextCategoryObject.getString("news_category").trim());
						 }
						 // The present title is set after the neighbour branch, for every page in
						 // the multi-category case.
						 JSONObject categoryObj = categories.getJSONObject(j);
						 categoryFragmentBundle.putString("PRESENT_NEWS_TITLE", categoryObj.getString("news_category").trim());
					 }
					 categoryFragmentArray.add(LatestNewsFragment.newInstance(categoryFragmentBundle));
				 }
			 } catch (Exception ex) {
			 }
		 }
		 return categoryFragmentArray;
	 }
	
	/**
	 * The four values are read in order. If a key is missing, the error is logged and that value
	 * and all later ones stay null, but navigation still goes ahead with those nulls.
	 */
	final void openArticle(JSONObject newsJsonObject, int position) {
		if (newsJsonObject != null) {
			String webpageUrl = null;
			String headerTitle = null;
			String config_row_id = null;
			String news_read_status = null;
			try {
				webpageUrl = newsJsonObject.getString("link");
				headerTitle = newsJsonObject.getString("headlines");	
				config_row_id = newsJsonObject.getString("config_row_id");
				news_read_status = newsJsonObject.getString("news_read_status");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// The article opens only when the base class reports a connection; otherwise a
			// Snackbar is shown on this fragment's view.
			if (isNetworkAvailable()) {
				Bundle webPageFragmentArguments = new Bundle();
				webPageFragmentArguments.putString("URL_TO_FETCH", webpageUrl);
				webPageFragmentArguments.putString("PAPER_NAME", headerTitle);
				webPageFragmentArguments.putString("NAVIGATION_PAGE", "CEnglishNewsFragment");
				webPageFragmentArguments.putString("config_row_id", config_row_id);
				webPageFragmentArguments.putString("news_read_status", news_read_status);
				webPageFragmentArguments.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
		        // The read-status task gets the same Bundle that becomes the web page's arguments,
		        // and it runs in the background while the transaction below proceeds.
		        new EnglishReadStatusTask(this).execute(new Bundle[]{webPageFragmentArguments});
				Fragment targetFragment = new WebPageFragment();
	            targetFragment.setArguments(webPageFragmentArguments);
	            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	            // Adding the transaction to the back stack lets Back return to this fragment, and
	            // onCreateView then reuses the cached rootView.
	            fragmentManager.beginTransaction()
	            	.replace(R.id.content_frame, targetFragment)
	                .addToBackStack(null)
	                .commit();
			} else {
				Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
			    	.setAction("Action", null).show();
			}
		} else {
			// A null item cannot be opened, so only an error message is shown.
			Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG)
		    	.setAction("Action", null).show();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with startTracking in onStart, reporting the activity stop through the same
		// context.
		stopTracking();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// rotateAds is called on resume and on every configuration change.
		rotateAds();
	}
	
	/**
	 * Creates a new Tracker on each call, sends one screen view named after the app and the
	 * English news title, then reports the activity start. It relies on context having been set by
	 * initState, which onCreateView runs before onStart.
	 */
	void startTracking() {
		// Create a Tracker for the configured tracking id.
		Tracker t = GoogleAnalytics.getInstance(getActivity())
				.newTracker(getResources().getString(R.string.ga_trackingId));
		t.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.english_news));
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		GoogleAnalytics.getInstance(context).reportActivityStart(getActivity());
	}
	
	void stopTracking() {
		GoogleAnalytics.getInstance(context).reportActivityStop(getActivity());
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		startTracking();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		rotateAds();
	}
}
