/*
 * Feeds a RecyclerView from a JSONArray of news objects, one row per element, and every row uses
 * the single view type 0. onCreateViewHolder inflates the row layout into a NewsViewHolder, and
 * onBindViewHolder fills in the headline, description, source name, read-state fading, an optional
 * Picasso image and font sizes taken from the saved app settings. The context, the settings store
 * and the item picked by a long press are static. Every holder, and any caller of getSelectedItem,
 * therefore sees the values of the adapter built most recently.
 */
package com.melrenex.madhyapradeshnews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedAdapter extends RecyclerView.Adapter {
	
	/* properties */
	JSONArray feedItems = null;
	/**
	 * Receives row taps from NewsViewHolder.onClick, which calls it directly, so it must be set
	 * through setListener before any row can be tapped.
	 */
	public ItemClickListener listener;
	
	private JSONArray feedCache = null;
	private String feedTag = null;
	private LayoutInflater inflater;
	/**
	 * Static and assigned only by the three-argument constructor; NewsViewHolder reads it for
	 * fonts, string resources and the vibrator service, so that constructor must run before any
	 * holder is created.
	 */
	static Context context;
	
	private static NewsDataStore settings = null;
	/**
	 * Row chosen by the latest long press, carrying an added "item_index" key; shared by all
	 * adapter instances.
	 */
	private static JSONObject selectedItem = null;
	


	public NewsFeedAdapter() {
	
	}

	public NewsFeedAdapter(Context context, JSONArray feedItems, NewsDataStore settings) {
		this.feedItems = feedItems;
		NewsFeedAdapter.context = context;
		NewsFeedAdapter.settings = settings;
		this.inflater = LayoutInflater.from(context);
	}


	public NewsViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.rss_feed_news_item, parent, false);
		return new NewsViewHolder(this, view, viewType);
	}

	/**
	 * Fills the holder from feedItems at the given position. The headline gets a space, star,
	 * space prefix and the description a star and five-space prefix, and both go through
	 * Html.fromHtml, so markup in the feed text is rendered. A missing key throws JSONException,
	 * which is only printed, and any views not yet set keep their earlier content.
	 */
	public void bindHolder(final NewsViewHolder holder, int position) {

		JSONObject newsData;

		try {
			newsData = this.feedItems.getJSONObject(position);

			String headlineTitle = context.getResources().getString(R.string.space_character) + context.getResources().getString(R.string.star_symbol) + context.getResources().getString(R.string.space_character) + newsData.getString("headlines");
			String headlineDescription = context.getResources().getString(R.string.nice_star_symbol) + context.getResources().getString(R.string.five_space_character) + newsData.getString("description");
			holder.headline.setText(Html.fromHtml("<html><body>" + headlineTitle + "</body></html>"));
			holder.description.setText(Html.fromHtml("<html><body>" + headlineDescription + "</body></html>"));
			holder.publishInfo.setText(newsData.getString("news_feed_name"));

			holder.setIsRecyclable(true);

			// Items with status "1" are dimmed to half opacity; any other value restores full
			// opacity, which a recycled holder needs because it keeps its previous alpha.
			if(newsData.getString("news_read_status").equalsIgnoreCase("1")) {
				holder.container.setAlpha((float)0.5);
			}
			else {
				holder.container.setAlpha((float)1);
			}
			// The image is cleared when there is no usable URL: the key is absent, the value is
			// "N/A" in any case, or the string is empty. Clearing stops a recycled row from
			// showing another item's picture.
			if(newsData.has("image_url")) {
				String externalImageURL = newsData.getString("image_url");
				if(!externalImageURL.equalsIgnoreCase("N/A")) {
					if(newsData.getString("image_url").length() > 0) {
						Picasso.with(context).load(externalImageURL).placeholder(null).into(holder.image);
					}
					else {
						holder.image.setImageDrawable(null);
					}
				}
				else {
					holder.image.setImageDrawable(null);
				}
			}
			else {
				holder.image.setImageDrawable(null);
			}

			// Sizes come from the "text_size" setting, which Integer.parseInt requires to be an
			// integer string: the headline uses it as given, the description 4 less and the
			// publish info 6 less, so 18 gives 18, 14 and 12.
			if(settings != null) {
				if(settings != null) {
					Bundle settingsData = settings.getAppSettings();
					if(settingsData != null) {					
						holder.headline.setTextSize(Integer.parseInt(settingsData.getString("text_size")));
						holder.description.setTextSize(Integer.parseInt(settingsData.getString("text_size")) - 4);
						holder.publishInfo.setTextSize(Integer.parseInt(settingsData.getString("text_size")) - 6);				
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// A null array counts as an empty list.
		return (this.feedItems != null ? this.feedItems.length() : 0);
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	  }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		// The cast holds because onCreateViewHolder only returns holders made by createHolder.
		this.bindHolder((NewsViewHolder)holder, position);
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return this.createHolder(parent, viewType);
	}
	
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Static setter; NewsViewHolder calls it when a context menu opens, so other code can get the
	 * pressed row through getSelectedItem.
	 */
	public static void setSelectedItem(JSONObject selectedItemObject) {
		NewsFeedAdapter.selectedItem = selectedItemObject;
	}

	public static JSONObject getSelectedItem() {
		return NewsFeedAdapter.selectedItem;
	}
}
