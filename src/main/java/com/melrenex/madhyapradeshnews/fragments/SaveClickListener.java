/*
 * Handles the save button: asks the fragment to validate and store the paper, reports the outcome
 * and, on success, posts it and navigates away.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.melrenex.madhyapradeshnews.R;

/**
 * Saves the entered paper and, on success, returns to the headline news.
 */
class SaveClickListener implements View.OnClickListener {
    final AddNewPaperFragment owner;

    SaveClickListener(AddNewPaperFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {

        // savePaper shows its own validation message and returns -1 when the form is rejected.
        long rowId = owner.savePaper();

        if (-1 != rowId) {

            Snackbar.make(owner.getView(), owner.getResources().getString(R.string.add_news_paper_name_saved_to_db_success), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.add_news_paper_name_saved_to_db_success), Toast.LENGTH_SHORT).show();
            // The row is already stored locally; the post is attempted only with a network.
            if(owner.isNetworkAvailable()) {
                owner.submitPaper();
            }
            owner.showHeadlineNews();

        } else {
            // The inputs are wiped and the link reset, so the user retypes both.
            owner.clearForm();
            Snackbar.make(owner.getView(), owner.getResources().getString(R.string.add_news_paper_name_saved_to_db_fail), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }
    }
}
