/*
 * Handles the negative button of the upgrade dialog by cancelling the dialog and doing nothing
 * else.
 */
package com.melrenex.madhyapradeshnews.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	final NewsFragment fragment;
	CancelDialogListener(NewsFragment newsFragment){
		fragment = newsFragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
