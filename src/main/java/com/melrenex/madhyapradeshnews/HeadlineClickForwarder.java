/*
 * Passes each headline tap, with its JSON item and position, unchanged to onHeadlineSelected on
 * the headline screen it was built with.
 */
package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.sharing.ItemActionListener;

import org.json.JSONObject;

class HeadlineClickForwarder implements ItemActionListener {

    final HeadlineNewsFragment screen;

    HeadlineClickForwarder(HeadlineNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onItemAction(JSONObject newsItem, int position) {
        screen.onHeadlineSelected(newsItem, position);
    }
}
