/*
 * Ends the activity when the dialog it is attached to is cancelled, such as by the back key or a
 * touch outside.
 */
package com.melrenex.madhyapradeshnews;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener
{
	final CMainActivity activity;
	
	ExitCancelListener(CMainActivity a) {
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
	
}
