/*
 * Ends the activity whichever dialog button is pressed, because the button index passed to onClick
 * is never looked at.
 */
package com.melrenex.madhyapradeshnews;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
	final CMainActivity activity;
	
	ExitDialogClickListener(CMainActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
