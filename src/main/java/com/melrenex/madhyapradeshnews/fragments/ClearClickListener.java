/*
 * Resets the add-paper form by calling clearForm on its owning fragment when clicked.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final AddNewPaperFragment owner;

    ClearClickListener(AddNewPaperFragment fragment) {
        owner = fragment;
    }

    public void onClick(View v) {
        owner.clearForm();
    }

}
