/*
 * Sends the upgrade dialog's "yes" button to the fragment's rateApp, which opens the app's store
 * page.
 */
package com.melrenex.madhyapradeshnews.fragment;

import android.content.DialogInterface;

class RateAppClickListener implements DialogInterface.OnClickListener{
	final NewsFragment fragment;
	RateAppClickListener(NewsFragment newsFragment){
		fragment = newsFragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.rateApp();
	}
}
