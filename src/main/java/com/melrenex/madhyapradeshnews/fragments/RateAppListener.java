/*
 * Opens the app's store listing by appending the fragment's packageName to the app_market_id
 * prefix and sending an ACTION_VIEW intent. startActivity throws ActivityNotFoundException when
 * nothing can handle the URI.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melrenex.madhyapradeshnews.R;

class RateAppListener implements View.OnClickListener {

    final RateAppFragment fragment;

    RateAppListener(RateAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment
                .getResources().getString(R.string.app_market_id)
                + fragment.packageName));
        fragment.startActivity(intent);
    }
}
