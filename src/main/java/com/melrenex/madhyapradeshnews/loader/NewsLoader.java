/*
 * Starts news loading for every stored live feed. loadNews reads the feed list, builds one Bundle
 * per feed and starts a FeedLoader for it. It keeps each started loader so that stop can cancel
 * them all. A feed whose JSON lacks one of the read fields throws, is skipped, and the remaining
 * feeds still load.
 */
package com.melrenex.madhyapradeshnews.loader;

import android.content.Context;
import android.os.Bundle;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.feed.FeedListener;
import com.melrenex.madhyapradeshnews.feed.FeedLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts one FeedLoader for every stored live news feed; each loader hands its entries to the
 * listener.
 */
public class NewsLoader {
    private Context context = null;
    /**
     * Every loader started by loadNews stays here until stop clears the list; repeated loadNews
     * calls add to it.
     */
    private List<FeedLoader> loaders = new ArrayList<FeedLoader>();

    public NewsLoader(Context contextIn) {
        context = contextIn;
    }

    public void loadNews(FeedListener listener) {
        JSONArray feeds = new NewsDataStore(context).getLiveNewsFeeds();
        // With no stored feeds, no loader starts and the listener is never called.
        if (feeds == null)
            return;
        for (int i = 0; i < feeds.length(); i++) {
            try {
                JSONObject feed = feeds.getJSONObject(i);
                Bundle bundle = new Bundle();
                bundle.putString("url", feed.getString("feed_link"));
                bundle.putString("news_feed_name", feed.getString("feed_name"));
                bundle.putString("language", feed.getString("feed_language"));
                bundle.putString("news_category", feed.getString("news_category"));
                bundle.putString("news_display_index", feed.getString("news_display_index"));
                // The feed link is the source of its entries.
                bundle.putString("news_source", feed.getString("feed_link"));
                // Each feed is cut to AppConfig.maxFeedItems entries, passed as a string like the
                // other bundle values.
                bundle.putString("news_cut_off_count", Integer.toString(AppConfig.maxFeedItems));
                FeedLoader loader = new FeedLoader(context, listener);
                loaders.add(loader);
                loader.execute(new Bundle[]{bundle});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A cancelled loader gives no callback.
     */
    public void stop() {
        for (FeedLoader loader : loaders)
            loader.cancel(true);
        // Clearing drops the cancelled loaders, so the list does not grow across repeated loads.
        loaders.clear();
    }
}
