/* Stand-in for ROME's SyndFeedInput (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;

import java.io.Reader;

/**
 * Parses with rome 1.0 (RSS 0.90 to 2.0 and Atom).
 */
public class SyndFeedInput {

    public SyndFeed build(Reader reader) throws IllegalArgumentException, FeedException {
        try {
            return new SyndFeed(new com.sun.syndication.io.SyndFeedInput().build(reader));
        } catch (com.sun.syndication.io.FeedException e) {
            throw new FeedException(e.getMessage(), e);
        }
    }
}
