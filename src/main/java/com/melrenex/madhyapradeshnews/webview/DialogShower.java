/*
 * Shows the owning WebPageFragment's progress dialog when run, so that the showing can be posted
 * as a Runnable.
 */
package com.melrenex.madhyapradeshnews.webview;

class DialogShower implements Runnable {
	final WebPageFragment fragment;

	DialogShower(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	public void run() {
		fragment.progressDialog.show();
	}
}
