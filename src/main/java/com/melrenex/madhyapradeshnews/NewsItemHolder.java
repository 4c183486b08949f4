/*
 * Holds one favourites row's child views, found once when the row is inflated and reused through
 * the row's tag.
 */
package com.melrenex.madhyapradeshnews;

import android.widget.ImageView;
import android.widget.TextView;

class NewsItemHolder {
	final FavouriteNewsFragment fragment;
	ImageView icon;
	TextView name;
	TextView category;
	TextView newsSource;
    TextView caption; 
    ImageView arrow;
    
    NewsItemHolder(FavouriteNewsFragment f) {
        this.fragment = f;
    }
}
