package com.melrenex.madhyapradeshnews.feed;

/**
 * An image download waiting for a free download slot
 */
class PendingRequest
{
    final ImageCache owner;
    String key;
    String url;

    public PendingRequest(ImageCache owner, String key, String url) {
        this.owner = owner;
        this.key = key;
        this.url = url;
    }
}
