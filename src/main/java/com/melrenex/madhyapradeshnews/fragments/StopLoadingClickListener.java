/*
 * Stop-button handler for the progress dialog. It cancels the owner's fetch task if one exists,
 * then cancels and dismisses the dialog, ignoring any exception thrown along the way.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.DialogInterface;

class StopLoadingClickListener implements DialogInterface.OnClickListener {
    final MoreAppsFragment owner;

    StopLoadingClickListener(MoreAppsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (this.owner.jsonTask != null) {
                this.owner.jsonTask.cancel(true);
            }
            dialog.cancel();
            this.owner.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
