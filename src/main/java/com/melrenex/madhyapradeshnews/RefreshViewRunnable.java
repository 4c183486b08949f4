/*
 * Calls the activity's onLicenseAccepted with the stored bundle, then shows the refresh message as
 * a snackbar on the window's decor view.
 */
package com.melrenex.madhyapradeshnews;

import android.support.design.widget.Snackbar;

class RefreshViewRunnable implements Runnable
{
	final RefreshDialogClickListener listener;
		
	RefreshViewRunnable(RefreshDialogClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		listener.activity.onLicenseAccepted(listener.bundle);
		Snackbar.make(listener.activity.getWindow().getDecorView(), listener.activity.getResources().getString(R.string.refresh_initial_view_message), Snackbar.LENGTH_LONG).setAction("Action", null).show();
	}	
}
