/*
 * Holds a row's icon and title views, found once when the row is inflated and reused through the
 * row view's tag.
 */
package com.melrenex.madhyapradeshnews;

import android.widget.ImageView;
import android.widget.TextView;

class NewsPaperViewHolder {

    final NewsPaperFragment fragment;
    ImageView newsIcon;
    TextView titleView;

    NewsPaperViewHolder(NewsPaperFragment newsFragment) {
        this.fragment = newsFragment;
    }

}
