/*
 * Row-click callback; NewsViewHolder passes the tapped view and its adapter position.
 */
package com.melrenex.madhyapradeshnews.adapter;

import android.view.View;

public interface ItemClickListener {
	 
    public void onItemClick(View view, int position);
    
}
