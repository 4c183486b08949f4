/*
 * Redraws one changed row and then the whole list of a LatestNewsFragment. It is skipped when the
 * fragment's adapter is cleared, as during pause, or when the fragment is not added; exceptions
 * are printed and swallowed.
 */
package com.melrenex.madhyapradeshnews.sharing;

class ItemChangedNotifyTask implements Runnable {
    final LatestNewsFragment fragment;
    final int position;

    ItemChangedNotifyTask(LatestNewsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public void run() {
        try {
            if (this.fragment.adapter != null && this.fragment.isAdded()) {
                this.fragment.adapter.notifyItemChanged(this.position);
                this.fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
