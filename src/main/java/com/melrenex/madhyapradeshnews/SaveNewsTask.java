/*
 * Writes a JSON array of favourite items to the database on a background thread, one row per item,
 * and copies a stored newspaper image onto each new row. Afterwards it deletes the favourites file
 * named in AppConfig, whether or not any items failed.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;
import android.os.Bundle;

import com.melrenex.madhyapradeshnews.feed.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveNewsTask extends AsyncTask<JSONArray, Integer, Void> {
	final FavouriteNewsFragment fragment;

	SaveNewsTask(FavouriteNewsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	protected Void doInBackground(JSONArray... params) {
		return saveNews(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onSaveComplete(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	protected Void saveNews(JSONArray... params) {
		// Only params[0] is read. Each item is handled in its own try, so a bad item is logged and
		// skipped while the rest are still saved.
		for (int j = 0; j < params[0].length(); j++) {
			try {
				JSONObject newsJosnObject = params[0].getJSONObject(j);
				
				Bundle newsBundle = new Bundle();
				newsBundle.putString("config_row_id", null);
				// uid, name, link, caption, category and news_source are all required: a missing
				// one throws and the item is skipped. Only icon falls back to "N/A".
				newsBundle.putString("uid", newsJosnObject.getString("uid"));
				newsBundle.putString("name", newsJosnObject.getString("name"));
				newsBundle.putString("link", newsJosnObject.getString("link"));
				newsBundle.putString("caption", newsJosnObject.getString("caption"));
				newsBundle.putString("category", newsJosnObject.getString("category"));
				if (newsJosnObject.has("icon")) {
					newsBundle.putString("icon", newsJosnObject.getString("icon"));
				} else {
					newsBundle.putString("icon", "N/A");
				}
				newsBundle.putString("news_source", newsJosnObject.getString("news_source"));
		    	long rowId = fragment.newsDatabase.saveLiveNewsFeed(newsBundle);
		    	// The image copy is attempted only when the returned row id is not -1.
		    	if (rowId != -1) {
		    		 JSONArray newsPaperImagesArray = fragment.newsDatabase.getNewsPaperImage(newsJosnObject.getString("name"));
					 if (newsPaperImagesArray != null && newsPaperImagesArray.length() > 0) {
					     byte[] ba = (byte[]) newsPaperImagesArray.getJSONObject(0).get("news_paper_image");
					     // The new row id is passed, as text, for both id arguments.
					     fragment.newsDatabase.updateNewsImage(Long.toString(rowId), Long.toString(rowId), ba);
					 }
		    	}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception ex) {
			    ex.printStackTrace();
		    }
		}
		// Runs after the loop in every case, including when every item failed or the array was
		// empty.
		fragment.newsDatabase.deleteFile(AppConfig.favoritesFileName);
		return null;
	} 

	protected void reportProgress(Integer... values) {
		 super.onProgressUpdate(values);
	}

	protected void onSaveComplete(Void result) {
		super.onPostExecute(result);
	}
}
