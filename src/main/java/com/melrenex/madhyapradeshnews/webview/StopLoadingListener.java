package com.melrenex.madhyapradeshnews.webview;

import android.content.DialogInterface;

/**
 * Stop button of the progress dialog: halts loading and closes the dialog; failures are ignored
 * because the view may already be destroyed.
 */
class StopLoadingListener implements DialogInterface.OnClickListener {

	final WebPageFragment fragment;
	StopLoadingListener(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			fragment.webView.stopLoading();
			dialog.cancel();
			fragment.progressDialog.dismiss();
		} catch (Exception ex) {
			// ignored: the web view or dialog may already be gone
		}
	}

}
