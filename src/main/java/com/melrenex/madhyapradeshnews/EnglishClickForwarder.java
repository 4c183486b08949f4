/*
 * Passes each item tap, with its JSON news item and list position, straight to openArticle on the
 * English news screen it was built with.
 */
package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.sharing.ItemActionListener;

import org.json.JSONObject;

class EnglishClickForwarder implements ItemActionListener {

    final EnglishNewsFragment screen;

    EnglishClickForwarder(EnglishNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onItemAction(JSONObject newsItem, int position) {
        screen.openArticle(newsItem, position);
    }
}
