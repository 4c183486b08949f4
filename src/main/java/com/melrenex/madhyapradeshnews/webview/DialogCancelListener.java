package com.melrenex.madhyapradeshnews.webview;

import android.content.DialogInterface;

/**
 * Closes the dialog; the fragment is not used.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final WebPageFragment fragment;

	DialogCancelListener(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Using cancel rather than dismiss also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
