/*
 * Redraws every row of the fragment reached through callback.adapter, but only while that fragment
 * still has an adapter and is added to its activity.
 */
package com.melrenex.madhyapradeshnews.fragments;

class AdapterRefreshTask implements Runnable {
    final ImageReadyCallback callback;

    AdapterRefreshTask(ImageReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void run() {
        if (this.callback.adapter.fragment.adapter != null && this.callback.adapter.fragment.isAdded()) {
            this.callback.adapter.fragment.adapter.notifyDataSetChanged();
        }

    }
}
