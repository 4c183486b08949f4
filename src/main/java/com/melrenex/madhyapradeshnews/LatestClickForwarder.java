/*
 * Forwards item taps to the live news screen's onHeadlineSelected, but drops them while that
 * screen is not added, since opening an article needs its activity and view.
 */
package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.sharing.ItemActionListener;

import org.json.JSONObject;

class LatestClickForwarder implements ItemActionListener {

    final LatestNewsFragment screen;

    LatestClickForwarder(LatestNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onItemAction(JSONObject newsItem, int position) {
        if (screen.isAdded()) {
            screen.onHeadlineSelected(newsItem, position);
        }
    }
}
