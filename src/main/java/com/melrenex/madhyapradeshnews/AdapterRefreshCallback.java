package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.feed.DataChangeListener;

/**
 * Receives image-cache change events off the UI thread and hands the refresh to the UI thread,
 * skipping it once the fragment has no activity.
 */
class AdapterRefreshCallback implements DataChangeListener {

    final NewsPaperAdapter adapter;
    final NewsPaperFragment fragment;

    AdapterRefreshCallback(NewsPaperAdapter adapter, NewsPaperFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        if (adapter.newsFragment.getActivity()!=null) { adapter.newsFragment.getActivity().runOnUiThread(new RefreshRunnable(this)); }
    }
}
