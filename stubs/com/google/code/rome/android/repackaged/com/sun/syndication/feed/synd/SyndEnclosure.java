/* Stand-in for ROME's SyndEnclosure (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public class SyndEnclosure {

    private final com.sun.syndication.feed.synd.SyndEnclosure enclosure;

    SyndEnclosure(com.sun.syndication.feed.synd.SyndEnclosure enclosure) {
        this.enclosure = enclosure;
    }

    public String getUrl() {
        return enclosure.getUrl();
    }
}
