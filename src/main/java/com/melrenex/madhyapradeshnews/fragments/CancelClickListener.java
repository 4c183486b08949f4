package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

/**
 * Leaves the form and returns to the headline news.
 */
class CancelClickListener implements View.OnClickListener {

    final AddNewPaperFragment owner;

    CancelClickListener(AddNewPaperFragment fragment) {
        owner = fragment;
    }

    public void onClick(View v) {
        // The form is not cleared or saved; any entered text is discarded.
        owner.cancelAndReturn();
    }

}
