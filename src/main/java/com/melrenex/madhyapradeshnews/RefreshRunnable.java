/*
 * Runs on the UI thread for AdapterRefreshCallback and refreshes the fragment's current list
 * adapter, skipping the refresh when that adapter is null or the fragment is no longer added.
 */
package com.melrenex.madhyapradeshnews;

class RefreshRunnable implements Runnable {

    final AdapterRefreshCallback callback;

    RefreshRunnable(AdapterRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void run() {
        if (callback.adapter.newsFragment.adapter!=null) {
            if (callback.adapter.newsFragment.isAdded()) {
                callback.adapter.newsFragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
