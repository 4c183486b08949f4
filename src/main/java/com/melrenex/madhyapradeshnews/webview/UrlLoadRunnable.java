/*
 * Run on the UI thread by startPageLoad. When online it loads the fragment's current URL and
 * installs a ProgressChromeClient for the load; when offline it shows a snackbar and replaces the
 * fragment with the page named by navigationPage.
 */
package com.melrenex.madhyapradeshnews.webview;

import android.support.design.widget.Snackbar;

import com.melrenex.madhyapradeshnews.R;

class UrlLoadRunnable implements Runnable {
	final WebPageFragment fragment;

	UrlLoadRunnable(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	public void run() {
		if (fragment.isNetworkAvailable()) {
			fragment.webView.loadUrl(fragment.currentUrl);
			ProgressChromeClient progressChromeClient = new ProgressChromeClient(
					this);
			fragment.webView.setWebChromeClient(progressChromeClient);
		} else {
			String networkErrorMessage = fragment.getResources().getString(
					R.string.internet_not_available);
			// The snackbar is anchored to the fragment's view, so that view must exist here.
			Snackbar.make(fragment.getView(), networkErrorMessage, Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();

			// Switch back to the navigation page
			fragment.getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment.createFragment(fragment.navigationPage)).commit();
		}
	}

}
