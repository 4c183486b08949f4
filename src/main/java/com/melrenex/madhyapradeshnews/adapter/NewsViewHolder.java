/*
 * Holds the views of one news row and turns user input on it into adapter-level actions. A tap
 * goes to the adapter's listener with the current adapter position. A long press vibrates and
 * builds a context menu with a resource title, a read or unread toggle and a share entry, then
 * stores the pressed item as NewsFeedAdapter's static selected item. Fonts and resources come from
 * NewsFeedAdapter's static context, so an adapter must already have been built with a context.
 */
package com.melrenex.madhyapradeshnews.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.util.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

	/**
	 * Owning adapter, used to reach its listener and its feedItems.
	 */
	final NewsFeedAdapter adapter;
	/* properties */
	LinearLayout container = null;
	TextView headline = null;
	TextView description = null;
	TextView publishInfo = null;
	ImageView image = null;
	private int position = 0;
	@SuppressWarnings("unused")
	private boolean pending = false;

	/**
	 * Looks up the row views by id, makes the row clickable and long-clickable with this holder as
	 * both its click and context-menu listener, and applies the shared typeface to the three text
	 * views.
	 */
	public NewsViewHolder(NewsFeedAdapter adapter, View itemView, int viewType) {
		super(itemView);
		this.adapter = adapter;
		itemView.setClickable(true);
		this.container = (LinearLayout)itemView.findViewById(R.id.rss_feed_news_item);
		this.headline = (TextView)itemView.findViewById(R.id.rss_feed_headline);
		this.description = (TextView)itemView.findViewById(R.id.rss_feed_description);
		this.publishInfo = (TextView)itemView.findViewById(R.id.rss_feed_publish_info);
		this.image = (ImageView)itemView.findViewById(R.id.rss_feed_news_image);
		itemView.setOnClickListener(this);
		itemView.setLongClickable(true);
		itemView.setOnCreateContextMenuListener(this);

		FontUtils.applyTypeface(NewsFeedAdapter.context, this.headline);
		FontUtils.applyTypeface(NewsFeedAdapter.context, this.description);
		FontUtils.applyTypeface(NewsFeedAdapter.context, this.publishInfo); 

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// getAdapterPosition returns -1 (NO_POSITION) while the adapter is mid-update, and that
		// value is passed on unchanged.
		adapter.listener.onItemClick(v, getAdapterPosition()); 
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		Vibrator vibrator = (Vibrator) NewsFeedAdapter.context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 50 milliseconds
		vibrator.vibrate(50);

		// Every menu entry uses the adapter position as its item id, so a menu handler can tell
		// which row the menu belongs to; all entries share group 0 and order 0.
		final int adapterPosition = getAdapterPosition();
		menu.setHeaderTitle(NewsFeedAdapter.context.getResources().getString(R.string.popup_menu_title));
		try {
			JSONObject newsData = adapter.feedItems.getJSONObject(adapterPosition);
			// Status "0" offers the read action; any other value, including "1", offers unread.
			if(newsData.getString("news_read_status").equalsIgnoreCase("0")) {
				menu.add(0, adapterPosition, 0, NewsFeedAdapter.context.getResources().getString(R.string.popup_menu_read));
			}
			else {
				menu.add(0, adapterPosition, 0,  NewsFeedAdapter.context.getResources().getString(R.string.popup_menu_unread));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		menu.add(0, adapterPosition, 0,  NewsFeedAdapter.context.getResources().getString(R.string.popup_menu_share_news));
		
		// Only a real position is stored; -1 leaves the previous selection in place. The
		// item_index key is written into the feed's own JSONObject, so it remains on that item
		// afterwards.
		if(adapterPosition != -1) {
			try {
				JSONObject selectedItem = adapter.feedItems.getJSONObject(adapterPosition);
				selectedItem.put("item_index", adapterPosition);
				NewsFeedAdapter.setSelectedItem(selectedItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
