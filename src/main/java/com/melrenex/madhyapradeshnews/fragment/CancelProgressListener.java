/*
 * Handles the "stop" button of the progress dialog. It cancels the clicked dialog, dismisses the
 * fragment's progressDialog and swallows any exception.
 */
package com.melrenex.madhyapradeshnews.fragment;

import android.content.DialogInterface;

class CancelProgressListener implements DialogInterface.OnClickListener{
	final NewsFragment fragment;
	CancelProgressListener(NewsFragment newsFragment){
		fragment = newsFragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
			fragment.progressDialog.dismiss();
		} catch (Exception e) {
		}
	}
}
