/*
 * List adapter for the favourites screen. The row count and row data come from the static
 * FavouriteNewsFragment.newsArray, one JSON item per row. getView reuses recycled rows through
 * their NewsItemHolder tag. It picks an icon from the item's stored image, from a newspaper image
 * looked up by name, or from a random bundled icon, and rounds it with the fragment's helper. It
 * then sets the texts, and the name's text size from app settings. getItem returns null and
 * getItemId returns 0 for every position.
 */
package com.melrenex.madhyapradeshnews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.util.FontUtils;
import com.melrenex.madhyapradeshnews.feed.ImageCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsListAdapter extends BaseAdapter {
	final FavouriteNewsFragment ownerFragment;
	private LayoutInflater inflater = null;
	FavouriteNewsFragment fragment = null;
	int selectedPosition = 0;
	
	public NewsListAdapter(FavouriteNewsFragment ownerFragment, FavouriteNewsFragment fragment) {
		this.ownerFragment = ownerFragment;
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		// The image cache lives on the owner fragment and is created only once, so later adapters
		// share it.
		if (ownerFragment.imageCache == null) {
			ownerFragment.imageCache = new ImageCache(ownerFragment.getActivity());
		}
	}
	
	@Override
	public int getCount() {
		// The list stays empty until FetchNewsTask assigns newsArray.
		return FavouriteNewsFragment.newsArray != null ? FavouriteNewsFragment.newsArray.length() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	// Create a View to display the data at the specified position in the Data Set
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject newsJosnObject = null;
		
		try {
		    newsJosnObject =  FavouriteNewsFragment.newsArray != null ?  FavouriteNewsFragment.newsArray.getJSONObject(position) : null;
        } catch (JSONException e) {
     	   e.printStackTrace();
     	   newsJosnObject = null;
        }
       
		// A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
		NewsItemHolder holder;
		
		// When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
		// We only inflate a new View when the convertView supplied by ListView is null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_favourites_news_item, null);	
			// Creates a ViewHolder and store references to the children views
			// Views from each menu item.
			holder = new NewsItemHolder(ownerFragment);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.category = (TextView) convertView.findViewById(R.id.category);
			holder.newsSource = (TextView) convertView.findViewById(R.id.newsSource);
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.arrow = (ImageView) convertView.findViewById(R.id.rightArrow);
			// Fonts are applied only when a row is inflated; recycled rows keep them.
			FontUtils.applyTypeface(ownerFragment.getActivity(), holder.name);
			FontUtils.applyTypeface(ownerFragment.getActivity(), holder.category);
			FontUtils.applyTypeface(ownerFragment.getActivity(), holder.newsSource);
			FontUtils.applyTypeface(ownerFragment.getActivity(), holder.caption);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// And the ImageView.
			holder = (NewsItemHolder) convertView.getTag();
		}
		
		try {
			// The icon comes from one of three sources, in order: the item's own image bytes, the
			// newspaper image stored under the item's name, or a random bundled icon.
			if (!newsJosnObject.isNull("news_image")) {
				byte[] ba = (byte[]) newsJosnObject.get("news_image");
		    	Bitmap bmp =  ownerFragment.imageCache.decodeBytes(ba);
		    	if (bmp != null) { 
		    		// Above JELLY_BEAN_MR2 the rounded bitmap is used as it is; on older versions
		    		// it is scaled to 120 by 48 pixels.
		    		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
		    			holder.icon.setImageBitmap(ownerFragment.getRoundedBitmap(bmp, ownerFragment.getResources().getString(R.string.my_favourite)));
			    	} else {
			    		holder.icon.setImageBitmap(Bitmap.createScaledBitmap(ownerFragment.getRoundedBitmap(bmp, ownerFragment.getResources().getString(R.string.my_favourite)), 120, 48, false));
			    	}
		    		} else {
		    		// If the stored bytes do not decode, a random bundled icon is used instead.
		    		Bitmap bm = BitmapFactory.decodeResource(ownerFragment.getResources(), ownerFragment.randomFavoriteIconId());
		    		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
		    			holder.icon.setImageBitmap(ownerFragment.getRoundedBitmap(bm, ownerFragment.getResources().getString(R.string.my_favourite)));
		    		} else {
		    			holder.icon.setImageBitmap(Bitmap.createScaledBitmap(ownerFragment.getRoundedBitmap(bm, ownerFragment.getResources().getString(R.string.my_favourite)), 120, 48, false));
			    	}
		    	}
			} else {
				 // Only the first matching newspaper entry is used.
				 JSONArray newsPaperImagesArray = ownerFragment.newsDatabase.getNewsPaperImage(newsJosnObject.getString("name"));
				 if (newsPaperImagesArray != null && newsPaperImagesArray.length() > 0 && !newsPaperImagesArray.getJSONObject(0).isNull("news_paper_image")) {
					 byte[] ba = (byte[]) newsPaperImagesArray.getJSONObject(0).get("news_paper_image");
					 Bitmap bmp =  ownerFragment.imageCache.decodeBytes(ba);
					 if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
						 holder.icon.setImageBitmap(ownerFragment.getRoundedBitmap(bmp, ownerFragment.getResources().getString(R.string.my_favourite)));
				  	 } else {
				  		 holder.icon.setImageBitmap(Bitmap.createScaledBitmap(ownerFragment.getRoundedBitmap(bmp, ownerFragment.getResources().getString(R.string.my_favourite)), 120, 48, false));
				  	 }
				  } else {
					// This fallback icon is rounded but not scaled, on every version.
					Bitmap bm = BitmapFactory.decodeResource(ownerFragment.getResources(), ownerFragment.randomFavoriteIconId());
		    		holder.icon.setImageBitmap(ownerFragment.getRoundedBitmap(bm, ownerFragment.getResources().getString(R.string.my_favourite)));
				  }
			}
			
			holder.name.setSelected(true);
			holder.name.setText(newsJosnObject.getString("name"));
			holder.newsSource.setText(newsJosnObject.getString("news_source"));
			// The text is cleared when the key is absent, so a recycled row never shows the
			// previous item's caption or category.
			if (newsJosnObject.has("caption")) {
				holder.caption.setSelected(true);
				holder.caption.setText(newsJosnObject.getString("caption"));
			} else {
				holder.caption.setSelected(true);
				holder.caption.setText(null);
			}
			if (newsJosnObject.has("category")) {
				holder.category.setSelected(true);
				holder.category.setText(newsJosnObject.getString("category"));
			} else {
				holder.category.setSelected(true);
				holder.category.setText(null);
			}
			// A random arrow icon is picked again on every bind.
			holder.arrow.setImageResource(ownerFragment.randomArrowIconId());
			 if (ownerFragment.newsDatabase != null) {
				// Settings are read from the database on every row bind. text_size must parse as
				// an integer, because only JSONException is caught here.
				Bundle settings = ownerFragment.newsDatabase.getAppSettings();
				if (settings != null) {
				    holder.name.setTextSize(Integer.parseInt(settings.getString("text_size")));
				}
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
