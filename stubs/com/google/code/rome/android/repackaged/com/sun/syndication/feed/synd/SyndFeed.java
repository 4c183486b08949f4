/* Stand-in for ROME's SyndFeed (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a feed parsed by rome 1.0.
 */
public class SyndFeed {

    private final com.sun.syndication.feed.synd.SyndFeed feed;

    public SyndFeed(com.sun.syndication.feed.synd.SyndFeed feed) {
        this.feed = feed;
    }

    public List<SyndEntry> getEntries() {
        List<SyndEntry> entries = new ArrayList<SyndEntry>();
        for (Object entry : feed.getEntries()) {
            entries.add(new SyndEntry((com.sun.syndication.feed.synd.SyndEntry) entry));
        }
        return entries;
    }
}
