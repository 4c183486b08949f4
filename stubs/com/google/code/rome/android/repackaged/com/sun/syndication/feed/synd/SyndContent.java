/* Stand-in for ROME's SyndContent (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public class SyndContent {

    private final com.sun.syndication.feed.synd.SyndContent content;

    SyndContent(com.sun.syndication.feed.synd.SyndContent content) {
        this.content = content;
    }

    public String getValue() {
        return content.getValue();
    }
}
