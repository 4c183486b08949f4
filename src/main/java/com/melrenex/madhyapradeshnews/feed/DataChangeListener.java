package com.melrenex.madhyapradeshnews.feed;

/**
 * Notified when a downloaded image should be reflected in the displayed data
 */
public interface DataChangeListener
{
    void onDataChanged();
}
