/*
 * Image-cache listener that, on each data change, posts an AdapterRefreshTask to the UI thread. It
 * skips the post when the adapter's fragment is no longer attached to an activity.
 */
package com.melrenex.madhyapradeshnews.fragments;

import com.melrenex.madhyapradeshnews.feed.DataChangeListener;

class ImageReadyCallback implements DataChangeListener {
    final MoreAppsAdapter adapter;
    final MoreAppsFragment fragment;

    ImageReadyCallback(MoreAppsAdapter adapter, MoreAppsFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        if (this.adapter.fragment.getActivity() != null) {
            this.adapter.fragment.getActivity().runOnUiThread(new AdapterRefreshTask(this));
        }
    }
}
