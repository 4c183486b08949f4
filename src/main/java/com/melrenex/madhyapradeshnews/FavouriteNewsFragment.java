/*
 * Shows the saved favourite news items in a list, opens a tapped item in a web page fragment, and
 * deletes an item through a long-press menu. onCreateView creates the helpers and hands the
 * favourites file to SaveNewsTask. Each onResume shows a progress dialog, wires the list and
 * starts FetchNewsTask. Both taps and deletions index the static newsArray by list position. The
 * scroll position is saved in onPause and reapplied in onResume, and analytics start and stop are
 * paired with onStart and onStop.
 */
package com.melrenex.madhyapradeshnews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.fragment.NewsFragment;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.feed.ImageCache;
import com.melrenex.madhyapradeshnews.util.FontUtils;
import com.melrenex.madhyapradeshnews.webview.WebPageFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteNewsFragment extends NewsFragment implements AdapterView.OnItemClickListener
{
	
	private LinearLayout layout 										= null;	
	private ListView listView 											= null;
	NewsListAdapter adapter 											= null;
	AlertDialog.Builder dialogBuilder2									= null;
	AlertDialog.Builder warningDialogBuilder							= null;
	AlertDialog.Builder infoDialogBuilder								= null;
	/**
	 * Static, so one array is shared by every instance of this fragment and outlives any single
	 * one; taps and deletes index it by list position, and null means no data is ready yet.
	 */
	static JSONArray newsArray 											= null;
	/**
	 * List position captured when the context menu opens, read later when the delete item is
	 * chosen.
	 */
	private int selectedPosition 										= 0;
	NewsDataStore newsDatabase 											= null;
	ImageCache imageCache 												= null;
	/**
	 * Blank spacer row of height AppConfig.listFooterHeight; set to null once added, so the list
	 * receives it only once.
	 */
	private View footerView 											= null;
	ProgressDialog progressDialog 										= null;
	/**
	 * First visible list position at the last pause; -1 means nothing was saved yet, so onResume
	 * leaves the scroll alone.
	 */
	private int savedFirstPosition										= -1;
	/**
	 * Pixel offset of that row's top from the list's top padding, negative when the row is partly
	 * scrolled off.
	 */
	private int savedTopOffset											= 0;
	private Context context 											= null;
	private Tracker tracker 											= null;
	TextView defaultTextView 											= null;
	
	/**
	 * Must run before the list is set up, because it creates the data store, the adapter and the
	 * footer that later steps use.
	 */
	private void initialize() {
		
		context 										= getActivity();
		// Clears the static paper selection held by NewsPaperFragment whenever this view is built.
		NewsPaperFragment.selectedPaperName 															= null;
		
		newsDatabase									= new NewsDataStore(context);
		adapter 																		= new NewsListAdapter(this, this);
		
		footerView = new View(context);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppConfig.listFooterHeight));
	}
	
	private void updateTitle() {
		// The title comes from the FRAGMENT_TITLE argument set by whoever created the fragment;
		// without arguments the activity title is left as it is.
		if(this.getArguments() != null) {
			this.getActivity().setTitle(this.getArguments().getString("FRAGMENT_TITLE"));
		}	
	}
	
	private void setupDefaultTextView(LinearLayout layout) {
		
		defaultTextView = (TextView) layout.findViewById(R.id.tvDefaultTTB);
		FontUtils.applyTypeface(context, defaultTextView);
		defaultTextView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Load Ad's
		showBannerAd();

		// Load full screen Ad
		loadInterstitialAd();
	}
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// A null container means there is no parent to attach to, so no view is built and
		// initialize is skipped.
		if(container == null) {   
			return null; 
		}
		
		initialize();
		
		layout = (LinearLayout) inflater.inflate(R.layout.menu_fragment_favorite_news_main_layout, container, false);

		// Add favorites to database 
		if(newsDatabase != null) {
			// When the favourites file yields an array, it is passed to SaveNewsTask to run
			// asynchronously.
			JSONArray favoritesArray = newsDatabase.readJsonFile(AppConfig.favoritesFileName);
			if(favoritesArray != null) {
				new SaveNewsTask(this).execute(new JSONArray[] { favoritesArray }); 
			} 
		}
		
		updateTitle();
		setupDefaultTextView(layout);
		return layout;	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		showBannerAd();
	}

	@Override
	public void onStart()
	{
		// Analytics start before the superclass call here and stop before it in onStop, keeping
		// reportActivityStart and reportActivityStop paired.
		startAnalytics();
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		stopAnalytics();
		super.onStop();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Every resume opens a new progress dialog, wires the list again and starts a fresh
		// FetchNewsTask.
		showProgressDialog();
		setupListView();
		new FetchNewsTask(this).execute(new Void[0]);
		
		// The saved scroll is restored with its offset, also a list resting exactly on a row edge.
		if(savedFirstPosition != -1) {
			listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
		}
		
	}
	
	private synchronized void setupListView() {
		
		// The list is looked up in the activity's view tree rather than in this fragment's layout,
		// so the activity view must already hold it.
		listView 								= (ListView) getActivity().findViewById(R.id.my_favourites_news_list);
		
		// Add footer view
		if(footerView != null) {
			// On older platforms a footer has to be added before setAdapter, so this runs first;
			// nulling the field keeps later resumes from adding a second footer.
			listView.addFooterView(footerView);
			footerView = null;
		}
		
		listView.invalidateViews();
		listView.setOnItemClickListener(this);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.requestLayout();
		listView.setAdapter(adapter);						
		// Adds 52 pixels of bottom padding only when ads are to be shown.
		if(shouldDisplayAds())
			listView.setPadding(0, 0, 0, 52);
		// Long presses on rows then reach onCreateContextMenu below.
		registerForContextMenu(listView);
		listView.setOnCreateContextMenuListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long identifier)
	{
		try {
			// When newsArray is null, the same no-internet message is shown as when the network is
			// down.
			if(newsArray != null) {
				
				// The tapped position is used directly as the array index; a position with no
				// entry throws JSONException, which is caught and only logged.
				JSONObject newsObject = newsArray.getJSONObject(position);
				
				if(isNetworkAvailable()) {
				
					Bundle bundle = new Bundle();
					
					// The link and paper name come from the tapped entry, NAVIGATION_PAGE is a
					// fixed marker string, and the title is the headline news string.
					bundle.putString("URL_TO_FETCH", newsObject.getString("link"));
					bundle.putString("PAPER_NAME", newsObject.getString("name"));
					bundle.putString("NAVIGATION_PAGE", "CMyFavouritesNewsFragment");
					bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
					
					WebPageFragment webFragment = new WebPageFragment();
					webFragment.setArguments(bundle);
					// Adding the replacement to the back stack lets the back key return to this
					// list.
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, webFragment).addToBackStack(null).commit();	
							
				} else {					
					Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}		
			} else {
				Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}	
			
		} catch (JSONException je) { je.printStackTrace();	}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Example: if row 7 is first visible and its top sits 30 pixels above the top padding,
		// position 7 and offset -30 are stored.
		savedFirstPosition = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		// An empty list has no child, so the offset falls back to 0.
		savedTopOffset = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
		// The adapter invalidation is queued on the UI thread, and only while the fragment is
		// still attached to an activity.
		if(getActivity() != null)
			getActivity().runOnUiThread(new InvalidateListRunnable(this));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{	
		// Vibrates for 80 milliseconds as feedback for the long press.
		Vibrator vibrator =  (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(80);
		// The position is stored because onContextItemSelected runs later and receives only the
		// menu item.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The item reuses the pressed view's id as its item id; only its title is matched when it
		// is chosen.
		menu.add(0, v.getId(), 0, R.string.general_delete_single_record);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The chosen item is recognised by comparing its title text with the delete string,
		// ignoring case.
		if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.general_delete_single_record))) {
			
			try { 
				if(newsArray != null) {
					JSONObject newsObject = newsArray.getJSONObject(selectedPosition);
					// The config_row_id of the entry at the saved position is the key handed to
					// the data store.
					deleteFavourite(newsObject.getString("config_row_id"));
				} else {
					Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}
			} catch (JSONException je) {	je.printStackTrace();	}
			return true;
		}
		// Other choices are handed on to the options handler, and so to the next fragment.
		return super.onOptionsItemSelected(item);	
	}
	
	/**
	 * On success the list data is fetched again; in both cases a snackbar reports the outcome.
	 */
	private void deleteFavourite(String rowId) {

		boolean result = removeFromDatabase(rowId); 
		if(result) {
			new FetchNewsTask(this).execute(new Void[0]);
			Snackbar.make(getView(), getResources().getString(R.string.general_delete_record_successful), Snackbar.LENGTH_LONG).setAction("Action", null).show();
		} else {
			Snackbar.make(getView(), getResources().getString(R.string.general_delete_record_failed), Snackbar.LENGTH_LONG).setAction("Action", null).show();
		}
	}
	
	private boolean removeFromDatabase(String rowId) {
		
		return newsDatabase.deleteNews(rowId);
	}
	
	@Override
	protected void showProgressDialog() {
		// The dialog is built on the UI thread; each call replaces progressDialog with a new
		// dialog.
		getActivity().runOnUiThread(new ProgressDialogRunnable(this));
	}
	
	@Override
	protected void dismissProgressDialog() {
		// Only the dialog last stored in progressDialog is dismissed, and only while it is
		// showing.
		if(progressDialog != null && progressDialog.isShowing()) 
			progressDialog.dismiss();
	}
	
	protected boolean isNetworkAvailable() {
		
		try {
			
			// Returns true only when an active network exists and reports itself connected; any
			// exception, for example from a missing activity, gives false.
			ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if(info != null) {
				if(info.isConnected())
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	void startAnalytics() {
		 
		// Get tracker.
        tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        // A new tracker is created on every start; the screen name joins the app name and the
        // favourites label with " : ".
        String screenName = getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.favorite_news); 
        tracker.setScreenName(screenName);
 
        // Send a screen view.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
 
        // Paired with reportActivityStop in stopAnalytics, which onStop calls.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	
	void stopAnalytics() {
				
		 GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
