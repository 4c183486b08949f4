package com.melrenex.madhyapradeshnews.feed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.melrenex.madhyapradeshnews.CMainActivity;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils extends Application {
	/**
	 * A method which raises the stream volumes to their maximum and plays the
	 * notification sound from the raw resources of the application
	 * 
	 * @param context
	 * @return
	 */
	public static boolean playNotificationSound(Context context) {
		// Forces the voice call, system, ring and music streams to their maximum before playing;
		// the change is not undone afterwards.
		try {
			AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(AUDIO_SERVICE);
			MediaPlayer mediaPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.notification);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
					0);
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
					0);
			audioManager
					.setStreamVolume(
							AudioManager.STREAM_RING,
							audioManager
									.getStreamMaxVolume(AudioManager.STREAM_RING),
							0);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					0);
			if (mediaPlayer != null) {
				// Both channels at full volume, on MediaPlayer's scale of 0.0 to 1.0; the player is
				// released once the sound has played.
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) { player.release(); }
				});
				mediaPlayer.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns true even if the sound failed to play.
		return true;
	}

	/**
	 * A method which shows a prominent notification on the status bar, and
	 * alerts the user
	 * 
	 * @param context
	 * @param parameters
	 * @return
	 */
	@SuppressLint("NewApi") public static boolean showNotification(Context context,
			Bundle parameters) {
		System.currentTimeMillis();
		// Uses a fixed id, so each new notification replaces the previous one.
		int notID = AppConfig.notificationId;
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				new Intent(
						((ContextWrapper) context).getBaseContext(),
						CMainActivity.class), 0);
		Notification noti = null;
		// build() from Jelly Bean on; getNotification() on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			noti = new Notification.Builder(context)
					.setContentTitle(parameters.getString("title"))
					.setContentText(parameters.getString("message"))
					.setSmallIcon(R.drawable.ic_notification)
					.setContentIntent(intent)
					.build();
		} else {
			noti = new Notification.Builder(context)
			.setContentTitle(parameters.getString("title"))
			.setContentText(parameters.getString("message"))
			.setSmallIcon(R.drawable.ic_notification)
			.setContentIntent(intent)
			.getNotification();
		}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				noti.color = Color.rgb(223, 144, 17);
			} 
		noti.defaults |= Notification.DEFAULT_LIGHTS;

		// Assignment replaces any flags the builder set, keeping only auto cancel and lights.
		noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notID, noti);
		return true;
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		// Any exception, including a missing service, counts as no network.
		ConnectivityManager cm = null;
		NetworkInfo info = null;
		try {
			 cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			 info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A method which returns the news paper request as json
	 * @param context
	 * @return
	 */
	
	public static String buildRequestJson(Context context){
		String requestJson = null;
		try {
			JSONObject requestSettings = new JSONObject();
			String requiredItem = context.getResources().getString(R.string.app_name);
			// Building the news paper request
			requestSettings.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
			requestSettings.put("REQUIRED_ITEM", requiredItem);
			requestSettings.put("SERVER_URL", "http://www.news-app.example/news/newsapps.php");
			requestJson = requestSettings.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return requestJson;
	}
	
	/**
	 * A method which saves the news paper template
	 * @param context
	 * @param template
	 */
	public static void saveNewsPapers(Context context, String template){
		// Replaces the stored papers with the template's JSON array; text without "{" is ignored.
		String newsPaperNames = null;
		if(template != null){
			newsPaperNames = template.trim();
			if(newsPaperNames.contains("{")){
				try {
					NewsDataStore dataStore = new NewsDataStore(context);
					JSONArray newsPapers = new JSONArray(newsPaperNames);
					JSONArray priorityArray = null;
					priorityArray = dataStore.readJsonFile(AppConfig.priorityFileName);
					if(priorityArray == null){
						// Falls back to default priorities when no saved priority file exists.
						priorityArray = NewsDataStore.getNewsPaperPriorities();
					}
					// Deletes all papers only if the new list is non-empty, so an empty array
					// keeps the old ones. The network is checked once, before the delete, so that
					// losing it midway leaves no partial list.
					boolean online = isNetworkAvailable(context);
					if(newsPapers.length()>0 && online){
						dataStore.deleteNewsPaper("DELETE_ALL");
					} 
					for(int index=0; index<newsPapers.length(); index++){
						JSONObject newsPaperJson = newsPapers.getJSONObject(index);
						// Priority defaults to "1"; with duplicate names in the priority list the
						// last match wins.
						String newsPaperPriority = "1";
						if(priorityArray != null && priorityArray.length() > 0){
							for(int pIndex=0; pIndex< priorityArray.length(); pIndex++){
								if(priorityArray.getJSONObject(pIndex).getString("news_paper_name").equalsIgnoreCase(newsPaperJson.getString("news_paper_name"))){
									newsPaperPriority = priorityArray.getJSONObject(pIndex).getString("news_paper_priority");
								}
							}
						}
						// getString throws on a missing key rather than returning null, so a
						// missing field aborts the rest of the loop via the catch.
						if(newsPaperJson.getString("news_paper_name") != null &&
								newsPaperJson.getString("news_paper_link") != null &&
								newsPaperJson.getString("news_paper_image_link") != null){
							if(online){
								Bundle paperSettings = new Bundle();
								paperSettings.putString("news_paper_name", newsPaperJson.getString("news_paper_name"));
								paperSettings.putString("news_paper_link", newsPaperJson.getString("news_paper_link"));
								paperSettings.putString("news_paper_image_link", newsPaperJson.getString("news_paper_image_link"));
								paperSettings.putString("news_paper_priority", newsPaperPriority);
								paperSettings.putString("news_paper_image", null);
								long configRowId = dataStore.insertNewsPaper(paperSettings);
								newsPaperJson.put("config_row_id", Long.toString(configRowId));
							} else {
								// Offline nothing was deleted, and the loop stops at once.
								break;
							}
						}
					}
					// The priority file is deleted even when the loop stopped early.
					dataStore.deleteFile(AppConfig.priorityFileName);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
	}
}
