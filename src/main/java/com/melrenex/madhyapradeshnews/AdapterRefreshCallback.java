/*
 * Turns a data-change notice into a list refresh on the UI thread: it posts a RefreshRunnable
 * through the activity of the adapter's fragment, and does nothing when that fragment has no
 * activity.
 */
package com.melrenex.madhyapradeshnews;

import android.app.Activity;

import com.melrenex.madhyapradeshnews.feed.DataChangeListener;

class AdapterRefreshCallback implements DataChangeListener {

    final NewsPaperAdapter adapter;
    final NewsPaperFragment fragment;

    AdapterRefreshCallback(NewsPaperAdapter adapter, NewsPaperFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        // Read once, as the fragment may detach on the UI thread meanwhile.
        Activity activity = adapter.newsFragment.getActivity();
        if (activity!=null) { activity.runOnUiThread(new RefreshRunnable(this)); }
    }
}
