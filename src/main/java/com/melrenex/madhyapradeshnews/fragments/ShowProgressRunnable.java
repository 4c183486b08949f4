/*
 * Runnable that showProgress posts to show the owner's progress dialog on the UI thread.
 * progressDialog must already be set.
 */
package com.melrenex.madhyapradeshnews.fragments;

class ShowProgressRunnable implements Runnable {
    final MoreAppsFragment owner;

    ShowProgressRunnable(MoreAppsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void run() {
        this.owner.progressDialog.show();
    }
}
