package com.melrenex.madhyapradeshnews.feed;

import org.json.JSONArray;

/**
 * Receives the loaded news feeds
 */

public interface FeedListener
{
    public void onFeedsLoaded(JSONArray feeds);
}
