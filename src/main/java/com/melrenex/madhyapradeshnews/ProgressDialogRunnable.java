/*
 * Builds and shows the cancelable spinner dialog for the favourites screen and stores it in the
 * fragment, so dismissProgressDialog can close it later. Because it touches views, it is posted to
 * the UI thread.
 */
package com.melrenex.madhyapradeshnews;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ProgressDialogRunnable implements Runnable 
{
	final FavouriteNewsFragment fragment;
	
	ProgressDialogRunnable(FavouriteNewsFragment f) {
		fragment = f;
	}
	
	@Override
	public void run() {
		fragment.progressDialog = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog.setTitle(fragment.getResources().getString(R.string.my_favourite));
		fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.please_wait));
		fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		fragment.progressDialog.setIcon(R.drawable.ic_launcher);
		fragment.progressDialog.setCancelable(true);
		// The negative button carries the stop label and is handled by a DismissDialogListener
		// built from this runnable.
		fragment.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getResources().getString(R.string.stop), new DismissDialogListener(this));
		fragment.progressDialog.show();
	}
}
