package com.melrenex.madhyapradeshnews.fragments;

/**
 * Runs on the UI thread to redraw the owning fragment's list once an image is ready; does nothing
 * after the fragment is detached.
 */
class AdapterRefreshTask implements Runnable {
    final ImageReadyCallback fragment;

    AdapterRefreshTask(ImageReadyCallback callback) {
        this.fragment = callback;
    }

    @Override
    public synchronized void run() {
        if (this.fragment.adapter.fragment.adapter != null && this.fragment.adapter.fragment.isAdded()) {
            this.fragment.adapter.fragment.adapter.notifyDataSetChanged();
        }

    }
}
