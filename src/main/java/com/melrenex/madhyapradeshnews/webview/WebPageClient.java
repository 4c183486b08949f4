package com.melrenex.madhyapradeshnews.webview;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrenex.madhyapradeshnews.R;

/**
 * Keeps followed links in the web view, recording each in lastUrl, and closes the progress dialog
 * when a page finishes or fails; a failure also tells the user which page could not be loaded.
 */
class WebPageClient extends WebViewClient {
	final WebPageFragment fragment;

	WebPageClient(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// lastUrl is static, so every WebPageFragment instance shares it.
		WebPageFragment.lastUrl = url;
		// Returning false lets the WebView load the link itself instead of handing it to another
		// app.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.dismissProgressDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.dismissProgressDialog();
		// The error dialog needs the activity and its resources. A detached fragment only has its
		// progress dialog closed.
		if (fragment.isAdded()) {
			fragment.errorDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
			fragment.errorDialogBuilder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_launcher)
			.setMessage(fragment.getResources().getString(R.string.sorry_page_cant_be_loaded) + "\n" + failingUrl)
			.setNegativeButton(R.string.cancel, new DialogCancelListener(fragment))
			.show();
		}
	}
}
