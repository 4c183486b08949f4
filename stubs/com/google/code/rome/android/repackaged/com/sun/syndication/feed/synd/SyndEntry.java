/* Stand-in for ROME's SyndEntry (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an entry parsed by rome 1.0. For RSS 2.0 the uri is the guid, or the link without one.
 */
public class SyndEntry {

    private final com.sun.syndication.feed.synd.SyndEntry entry;

    SyndEntry(com.sun.syndication.feed.synd.SyndEntry entry) {
        this.entry = entry;
    }

    public String getTitle() {
        return entry.getTitle();
    }

    public String getUri() {
        return entry.getUri();
    }

    /**
     * Null when the entry has no description.
     */
    public SyndContent getDescription() {
        return entry.getDescription() == null ? null : new SyndContent(entry.getDescription());
    }

    public List<SyndEnclosure> getEnclosures() {
        List<SyndEnclosure> enclosures = new ArrayList<SyndEnclosure>();
        for (Object enclosure : entry.getEnclosures()) {
            enclosures.add(new SyndEnclosure((com.sun.syndication.feed.synd.SyndEnclosure) enclosure));
        }
        return enclosures;
    }
}
