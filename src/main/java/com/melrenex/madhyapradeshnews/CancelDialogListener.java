/*
 * Handles the progress dialog's Stop button: it cancels the clicked dialog and dismisses the
 * fragment's current progressDialog, and ignores any exception, such as one from a null field. The
 * server fetch itself is not cancelled here.
 */
package com.melrenex.madhyapradeshnews;

import android.content.DialogInterface;

/*
 * CancelDialogListener
 *
 * Handle cancel event on progress dialog
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final NewsPaperFragment fragment;

    CancelDialogListener(NewsPaperFragment parent) {
        super();
        fragment = parent;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            dialog.cancel();
            fragment.progressDialog.dismiss();
        } catch (Exception ignore) {
        }
    }
}
