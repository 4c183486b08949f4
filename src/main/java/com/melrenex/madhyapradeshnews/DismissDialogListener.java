/*
 * Click handler that cancels the clicked dialog and then dismisses the progress dialog held by the
 * fragment reached through the given runnable.
 */
package com.melrenex.madhyapradeshnews;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ProgressDialogRunnable runnable;

	DismissDialogListener(ProgressDialogRunnable l) {
		super();
		this.runnable = l;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any exception in either step, including a null progress dialog, is swallowed so the
		// click never crashes.
		try {
			dialog.cancel();
			runnable.fragment.progressDialog.dismiss();
		} catch (Exception ex) {
			
		}
	}
}
