package com.melrenex.madhyapradeshnews.feed;

/**
 * Message Callback Interface
 */
public interface MessageCallback
{
    void onMessage(String text);
}
