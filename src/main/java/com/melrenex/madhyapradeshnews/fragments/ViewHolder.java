/*
 * Holds one row's icon, thumbnail, title, caption and price views, plus the owning
 * MoreAppsFragment; callers fill in the view fields.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView iconView;
    ImageView thumbnailView;
    TextView titleView;
    TextView captionView;
    TextView priceView;
    final MoreAppsFragment owner;

    ViewHolder(MoreAppsFragment owner) {
        this.owner = owner;
    }
}
