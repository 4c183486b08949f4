/*
 * Destroys the fragment's web view and sets the field to null, so attachWebView or onResume must
 * build a new one.
 */
package com.melrenex.madhyapradeshnews.webview;

class WebViewDestroyer implements Runnable {
	final WebPageFragment fragment;

	WebViewDestroyer(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {
		if (fragment.webView != null) {
			fragment.webView.removeAllViews();
			fragment.webView.clearFormData();
			fragment.webView.destroy();
			fragment.webView = null;
		}
	}

}
