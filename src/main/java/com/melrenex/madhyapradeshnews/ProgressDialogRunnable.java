package com.melrenex.madhyapradeshnews;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Builds and shows the loading dialog for the favourites list.
 */
class ProgressDialogRunnable implements Runnable 
{
	final FavouriteNewsFragment fragment;
	
	ProgressDialogRunnable(FavouriteNewsFragment f) {
		fragment = f;
	}
	
	@Override
	public void run() {
		fragment.progressDialog3 = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog3.setTitle(fragment.getResources().getString(R.string.my_favourite));
		fragment.progressDialog3.setMessage(fragment.getResources().getString(R.string.please_wait));
		fragment.progressDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		fragment.progressDialog3.setIcon(R.drawable.ic_launcher);
		// The user may cancel with back or the stop button; loading goes on regardless.
		fragment.progressDialog3.setCancelable(true);
		fragment.progressDialog3.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getResources().getString(R.string.stop), new DismissDialogListener(this));
		fragment.progressDialog3.show();
	}
}
