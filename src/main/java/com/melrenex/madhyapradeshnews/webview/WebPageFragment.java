/*
 * Shows one news page in a WebView that is built, loaded and torn down with the fragment's
 * lifecycle. onCreateView reads the paper name and URL from the arguments. onResume either
 * restores saved web state into a view or calls attachWebView, which rebuilds and loads the view
 * when none exists or reloadPending is set. onPause and shareApp detach the view and set
 * reloadPending, while onStop and onDestroy destroy it through WebViewDestroyer. Loading goes
 * through startPageLoad, which shows a progress dialog and posts UrlLoadRunnable;
 * ProgressChromeClient and StopLoadingListener close that dialog.
 */
package com.melrenex.madhyapradeshnews.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import java.lang.reflect.InvocationTargetException;

public class WebPageFragment extends NavigationFragment {

	/**
	 * Item ids for the options menu, matched in onOptionsItemSelected.
	 */
	private final int exitMenuId = 0;
	private final int refreshMenuId = 1;
	/**
	 * Static, so the frame set by the latest onCreateView is the one every instance adds its view
	 * to.
	 */
	protected static FrameLayout contentPlaceholder = null;
	private final int spacingLeft = 5;
	private final int spacingTop = 5;
	private final int spacingRight = 5;
	private final int spacingBottom = 5;
	private View rootView = null;
	private AlertDialog exitDialog = null;
	WebView webView = null;
	String paperName = null;
	AlertDialog.Builder infoDialogBuilder = null;
	AlertDialog.Builder errorDialogBuilder = null;
	AlertDialog.Builder exitDialogBuilder = null;
	/**
	 * Static URL read by UrlLoadRunnable; each onCreateView with arguments overwrites it.
	 */
	static String currentUrl = null;
	static String lastUrl = null;
	protected ProgressDialog progressDialog = null;
	private static boolean initialized = false;
	/**
	 * Static flag, set when the view is detached or released and cleared by createWebView. While
	 * it is set, attachWebView destroys and rebuilds the view and loads the page again.
	 */
	private static boolean reloadPending = false;
	/**
	 * Web state kept by onSaveInstanceState for the next onResume, which uses it once.
	 */
	private Bundle savedWebState = null;
	private NewsDataStore settingsStore = null;
	/**
	 * Name of the page that UrlLoadRunnable returns to through createFragment when offline.
	 */
	String navigationPage = null;

	/**
	 * A method which initializes the settings store object
	 */
	private void initSettingsStore() {
		settingsStore = new NewsDataStore(getActivity());
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, refreshMenuId, 0, R.string.menu_refresh);
		menu.add(0, exitMenuId, 0, R.string.exit_application);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// Currently in a layout without a container, so no reason
			// to create views.
			return null;
		}
		rootView = inflater.inflate(R.layout.webview_state_preserve, container,
				false);
		Bundle args = getArguments();
		if (args != null) {
			paperName = args.getString("PAPER_NAME");
			navigationPage = args.getString("NAVIGATION_PAGE");

			// The title becomes the app name, a hyphen and the paper name, so "News" and "Daily"
			// give "News-Daily"; with no PAPER_NAME it ends in "null".
			paperName = getResources().getString(R.string.app_name) + "-"
					+ paperName;
			getActivity().setTitle(paperName);

			String url = args.getString("URL_TO_FETCH");
			currentUrl = url;
			lastUrl = url;
			contentPlaceholder = (FrameLayout) rootView
					.findViewById(R.id.webViewPlaceholder);
			
			initSettingsStore();
			
			rotateAds();
			
			if (!initialized) {
				initialized = true;
			}
		}

		rootView.setVisibility(View.VISIBLE);
		return rootView;
	}

	/**
	 * Restores the saved web view state, or attaches a fresh web view
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Restoring needs a non-empty saved bundle; the view is created first when onStop has
		// already released it.
		if (savedWebState != null && !savedWebState.isEmpty()) {
			if (webView == null) {
				createWebView();
			}
			webView.restoreState(savedWebState);
			// A view kept from before the pause was paused there.
			webView.onResume();
			contentPlaceholder.addView(webView);
			// Restored once; a later resume builds and loads a fresh view.
			savedWebState = null;
		} else {
			attachWebView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		dismissProgressDialog();
		// Releasing here means the next onResume without saved state builds and loads a fresh
		// view.
		if (webView != null) {
			releaseWebView();
		}
	}

	/**
	 * A method which creates and configures the web view
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void createWebView() {
		// Without an activity no view is made and webView keeps its old value; instead, a snackbar
		// shows the network message if the fragment is added.
		if (getActivity() != null) {
			webView = new WebView(getActivity());
			if (webView != null) {
				// A fresh view satisfies any pending reload, so attachWebView does not rebuild it
				// again.
				reloadPending = false;
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				webView.setLayoutParams(lp);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportMultipleWindows(false);
				webSettings.setAllowFileAccess(false);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
				webSettings.setSupportZoom(true);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webSettings.setBuiltInZoomControls(true);
				webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webView.setScrollbarFadingEnabled(true);
				webView.requestFocus(View.FOCUS_DOWN);
				// Each page is fetched without the cache, and history, cache and form data are
				// cleared below, so a new view starts with nothing stored.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setDefaultTextEncodingName("Latin-1");
				boolean supported = webView.getSettings().supportZoom();
				if (supported) {
					webSettings.setSupportZoom(true);
					webSettings.setLoadWithOverviewMode(true);
					webSettings.setUseWideViewPort(true);
					webSettings.setBuiltInZoomControls(true);
					webSettings.setSupportZoom(true);
					webSettings.setMinimumFontSize(4);
					webSettings.setMinimumLogicalFontSize(2);
				}
				// A fixed desktop browser user agent is sent with every request.
				String newUA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
				webSettings.setUserAgentString(newUA);
				webView.setWebViewClient(new WebPageClient(this));

				webView.canGoBack();
				webView.canGoForward();
				webSettings.setDomStorageEnabled(true);
				webView.setPadding(spacingLeft, spacingTop, spacingRight,
						spacingBottom);
				webView.clearHistory();
				webView.clearCache(true);
				webView.clearFormData();
				// Applies the saved text_size setting as the default font size; the value must
				// parse as an integer.
				if (settingsStore != null) {
					Bundle settings = settingsStore.getAppSettings();
					if (settings != null) {
						webView.getSettings().setDefaultFontSize(
								Integer.parseInt(settings
										.getString("text_size")));
					}
				}
				CookieManager cookieManager = CookieManager.getInstance();
				// Cookies are cleared with the callback form on API 22 and later, and with the
				// older call below that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					cookieManager.removeAllCookies(null);
				} else {
					cookieManager.removeAllCookie();
				}
			}
		} else {
			if (isAdded()) {
				String networkErrorMessage = getResources().getString(
						R.string.internet_not_available);

				Snackbar.make(getView(), networkErrorMessage, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}

		}
	}

	/**
	 * A method which attaches the currently created web view to the frame
	 */
	protected void attachWebView() {
		// The old view, if any, is destroyed before a new one is created and its load started. A
		// reused view is added back as it is, which relies on it having been removed from the
		// frame, as onPause and shareApp do.
		if (webView == null || reloadPending) {
			// A view kept from before the pause is destroyed before a new one replaces it.
			new WebViewDestroyer(this).run();
			createWebView();
			startPageLoad();
		}
		if (webView != null) {
			contentPlaceholder.addView(webView);	
		}
	}

	/**
	 * A method which loads the webpage from page URL
	 */
	@SuppressWarnings("deprecation")
	public void startPageLoad() {
		// The dialog is set up before the load runs, so ProgressChromeClient and
		// StopLoadingListener have one to dismiss.
		showProgressDialog(); // Show the progress dialog popup
		getActivity().runOnUiThread(new UrlLoadRunnable(this));
	}

	/**
	 * A method which reloads the webpage all over again
	 */
	private void reloadPage() {
		// Stops the current load before starting it again on the same view with a new progress
		// dialog.
		webView.stopLoading();
		startPageLoad();

	}

	/**
	 * A method which destroys the web view when not in use
	 */
	@SuppressWarnings("deprecation")
	private void releaseWebView() {
		if (webView != null) {
			// The view leaves the frame before the destroyer runs; called on the UI thread,
			// runOnUiThread runs it at once and leaves webView null.
			contentPlaceholder.removeView(webView);
			webView.stopLoading();
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.clearHistory();
			webView.clearCache(true);
			ViewConfiguration.getZoomControlsTimeout();
			getActivity().runOnUiThread(new WebViewDestroyer(this));
			CookieSyncManager.createInstance(getActivity());
			CookieManager.getInstance().removeAllCookie();

		}
		System.gc();
	}

	/**
	 * A method which runs the reachability task against www.google.com and
	 * waits for its result
	 * 
	 * @return
	 */
	public boolean pingGoogleServer() {
		boolean result = false;
		try {
			ReachabilityCheckTask task = new ReachabilityCheckTask(this);
			String[] params = { "www.google.com" };
			// get() blocks the calling thread until the task finishes; any failure or interruption
			// yields false.
			result = task.execute(params).get();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * A method which shows the progress dialog
	 */
	protected void showProgressDialog() {
		// Each call creates a new dialog and replaces the field, so only the latest one can be
		// dismissed through it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources()
				.getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(true);
		// The negative button stops the load through StopLoadingListener; the dialog itself is
		// shown by DialogShower on the UI thread.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
				.getString(R.string.stop), new StopLoadingListener(this));
		getActivity().runOnUiThread(new DialogShower(this));
	}

	/**
	 * A method which hides the progress dialog
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		try {
			// Calls WebView.onPause on the current view by reflection; the four checked reflection
			// exceptions are only logged.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null).invoke(webView,
							(Object[]) null);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		dismissProgressDialog(); // Dismiss the progress dialog popup
		if (webView != null) {
			webView.onPause();
			contentPlaceholder.removeView(webView);
		}
		// Forces the next attachWebView to rebuild and reload, unless onResume has saved state to
		// restore.
		reloadPending = true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */

	@Override
	public void onDestroy() {
		dismissProgressDialog();
		reloadPending = true; // Indicates if the page has to be reloaded or
								// not
		if (webView != null) {
			releaseWebView();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Handle item selection
		switch (item.getItemId()) {
		// Refresh passes the menu title to onItemSelected, which does nothing here, then reloads
		// the page.
		case refreshMenuId:
			String menuTitle = getString(R.string.menu_refresh);
			onItemSelected(menuTitle);
			reloadPage();
			break;
		case exitMenuId:
			try{
				String packageName = getActivity().getPackageName();
				PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
				packageName = packageInfo.packageName;
				// The exit dialog is shown at once when the package name contains "live" or there
				// is no network; otherwise showInterstitialAd(true) is called.
				if(packageName.contains("live") || !isNetworkAvailable()){
					showExitDialog();
				} else {
					showInterstitialAd(true);
				}
			} catch(NameNotFoundException nnfe){
				nnfe.printStackTrace();
			}
			break;
		case android.R.id.home:
			// Navigates up to the parent activity and finishes the current one.
			NavUtils.navigateUpFromSameTask(getActivity());
			getActivity().finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * A method which shares the application on social media
	 */
	@Override
	public void shareApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		try {
			String googlePlayLink = getResources().getString(
					R.string.google_play_link);
			String packageName = getActivity().getPackageName();
			PackageInfo packageInfo = getActivity().getPackageManager()
					.getPackageInfo(packageName, 0);
			packageName = packageInfo.packageName;
			// The share text is the google_play_link string with the package name appended; if
			// either lookup fails, the chooser still opens with no text.
			googlePlayLink = googlePlayLink + packageName;
			shareIntent
					.putExtra(Intent.EXTRA_TEXT, googlePlayLink);
		} catch (NotFoundException nfe) {
			nfe.printStackTrace();
		} catch (NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}
		// Add data to the intent, the receiving app will decide
		// what to do with it.
		String title = getResources().getString(R.string.menu_share_app);
		startActivity(Intent.createChooser(shareIntent, title));
		// Sharing leaves the fragment, so the view is detached and marked for a rebuilt load on
		// return.
		if (webView != null) {
			contentPlaceholder.removeView(webView);
		}
		reloadPending = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onConfigurationChanged(android.content
	 * .res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			String packageName = getActivity().getPackageName();
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
			packageName = packageInfo.packageName;
			// Ads are rotated on a configuration change only when the package name lacks "live".
			if(!packageName.contains("live")){
				rotateAds();
			}
		} catch(NameNotFoundException nnfe){
			nnfe.printStackTrace();
		}
	}

	/**
	 * A method which saves the instance state of the currently running
	 * activity/fragment
	 *
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			if (webView != null) {
				// The web state is written into outState, and that same bundle is kept as
				// savedWebState for onResume to restore; nothing is saved when there is no view.
				savedWebState = new Bundle();
				webView.saveState(outState);
				savedWebState = outState;
				super.onSaveInstanceState(outState);
			}
		}
	}
	
	/**
	 * A method which displays the Exit Application dialog box
	 */
	public void showExitDialog() { 	
		// The dialog cannot be cancelled by back or an outside touch. Yes goes to
		// ExitConfirmListener and no to DialogCancelListener, and the shown dialog is kept so
		// onPause can dismiss it.
		exitDialogBuilder = new AlertDialog.Builder(getActivity());
		exitDialogBuilder
		.setTitle(R.string.exit_application)
		.setIcon(R.drawable.ic_launcher)
		.setMessage(R.string.exit_confirm_message)
		.setCancelable(false)
		.setPositiveButton(R.string.yes,
				new ExitConfirmListener(this))
		.setNegativeButton(R.string.no,
				new DialogCancelListener(this));
		// create alert dialog
		exitDialogBuilder.create();
		exitDialog = exitDialogBuilder.show(); 	
		return;
	}
	
	@Override
	public void onItemSelected(String menuItemName) {
		
	}
}
