/*
 * Shows the fragment's current progressDialog when run, as posted to the UI thread by
 * showProgressDialog.
 */
package com.melrenex.madhyapradeshnews.fragment;

class ShowProgressRunnable implements Runnable {
	final NewsFragment fragment;
	ShowProgressRunnable(NewsFragment newsFragment){
		fragment = newsFragment;
	}
	@Override
	public void run() {
		fragment.progressDialog.show();
	}
}
