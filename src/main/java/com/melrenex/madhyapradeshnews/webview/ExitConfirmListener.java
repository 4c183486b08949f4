/*
 * Finishes the activity hosting the given WebPageFragment when the dialog button is pressed; the
 * dialog and the button pressed are not used.
 */
package com.melrenex.madhyapradeshnews.webview;

import android.content.DialogInterface;

/**
 * Yes on the exit dialog closes the activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final WebPageFragment fragment;

	ExitConfirmListener(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.getActivity().finish();
	}
}
