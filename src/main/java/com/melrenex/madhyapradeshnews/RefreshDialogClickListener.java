/*
 * Dialog button handler that, for any button, posts a RefreshViewRunnable onto the activity's
 * handler and passes on the bundle given at construction.
 */
package com.melrenex.madhyapradeshnews;

import android.content.DialogInterface;
import android.os.Bundle;

class RefreshDialogClickListener implements DialogInterface.OnClickListener
{
	final CMainActivity activity;
	final Bundle bundle;
	
	RefreshDialogClickListener(CMainActivity a, Bundle b) {
		activity = a;
		bundle = b;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.handler.post(new RefreshViewRunnable(this));
	}
}
