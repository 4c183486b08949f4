/*
 * Shows the fragment's progressDialog once showProgressDialog posts this to the UI thread.
 */
package com.melrenex.madhyapradeshnews;

class ShowDialogRunnable implements Runnable {
    final NewsPaperFragment fragment;

    ShowDialogRunnable(NewsPaperFragment parent) {
        super();
        fragment = parent;
    }

    public void run() {
        fragment.progressDialog.show();
    }
}
