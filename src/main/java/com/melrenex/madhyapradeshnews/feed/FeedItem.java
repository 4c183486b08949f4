package com.melrenex.madhyapradeshnews.feed;

/**
 * Data holder for a single feed item, filled in by RssFeedParser
 */
class FeedItem {
	public String title = null;
	public String description = null;
	public String link = null;
	public String author = null;
	final RssFeedParser parser;

	public FeedItem(RssFeedParser rssfeedparser) {
		parser = rssfeedparser;
	}
}
