/*
 * Background task that asks a server whether ads should be shown and records the answer in the
 * shared preferences named by AppConfig.adInfoKey. The caller passes one JSON string holding
 * SERVER_URL, REQUEST_TYPE and REQUIRED_ITEM; the last two form a form-encoded POST body. Every
 * path returns null, so handleResult always receives null and the stored preferences are the only
 * output.
 */
package com.melrenex.madhyapradeshnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melrenex.madhyapradeshnews.feed.AppConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerRequestTask extends AsyncTask<Object, Object, Object>
{

	final CMainActivity activity;
	
	ServerRequestTask(CMainActivity a) {
		activity 	= a;
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return fetchAdStatus((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		handleResult((String) result);
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		
		updateProgress((Long[]) values);
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
			
	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
	}
	
	/**
	 * Forwards to the base onProgressUpdate; nothing in this task publishes progress.
	 */
	protected void updateProgress(Long... progress) {
		
		super.onProgressUpdate(progress);
			
	}
	
	protected String fetchAdStatus(String... request) {
		
		HttpURLConnection connection = null;
		try {
			
			// With no network, no request is attempted.
			if(!activity.isNetworkAvailable())
				return null;
			
			// Retrieve URL information
			JSONObject requestObject 	= new JSONObject(request[0]);
			// Example: REQUEST_TYPE "type" and REQUIRED_ITEM "ads" produce the body type=ads;
			// SERVER_URL is removed from the object after being read.
			String url 					= requestObject.getString("SERVER_URL");
			requestObject.remove("SERVER_URL");
			URL urlObject 	= new URL(url);
			
			String urlParameters = requestObject.getString("REQUEST_TYPE") + "=" + requestObject.getString("REQUIRED_ITEM");
			// Installs a process-wide cookie manager that accepts all cookies, replacing any
			// default handler set earlier.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			connection = (HttpURLConnection) urlObject.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
						
			// setFollowRedirects is static and changes the default for every HttpURLConnection in
			// the process.
			HttpURLConnection.setFollowRedirects(true);
			connection.setRequestProperty("Content-length", String.valueOf(urlParameters.length()));
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows 98; DigExt)");
			
			// The body is written and its stream closed before the response is read.
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			output.writeBytes(urlParameters);
			output.close();
					
			InputStream inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			
			String serverCallResponse 	= "";
			String tempLine				= null;
			// Lines are concatenated without their line breaks.
			while((tempLine = reader.readLine()) != null) {
				serverCallResponse = serverCallResponse + tempLine;
			}
			reader.close();
				
			// Analyze response
			if(serverCallResponse != null) {
					
				// A response without a '{' character, including an empty one, is not parsed and
				// leaves the preferences unchanged.
				boolean isValidJson = (serverCallResponse.contains("{")) ? true : false;
					
				try {
					if(isValidJson && serverCallResponse.length() > 0) {
						
						// The response must be a JSON array whose first object holds news_app_name
						// and app_ad_status.
						JSONArray jsonArray 		= new JSONArray(serverCallResponse);
						JSONObject jsonResponse 	= jsonArray.getJSONObject(0);
						
						String appName = jsonResponse.getString("news_app_name");
						String adStatus = jsonResponse.getString("app_ad_status");
						SharedPreferences.Editor editor = activity.getSharedPreferences(AppConfig.adInfoKey, Context.MODE_PRIVATE).edit();
						// Ads are enabled only when the name equals this app's name ignoring case
						// and the status is "1"; status "0" or another app's name stores false.
						// lastCheckedTime is written in both branches.
						if(appName.equalsIgnoreCase(activity.getResources().getString(R.string.app_name))) {
							if(adStatus.equalsIgnoreCase("1"))
								editor.putBoolean("displayAds", true);
							else
								editor.putBoolean("displayAds", false);
							
							editor.putLong("lastCheckedTime", System.currentTimeMillis());
						} else {
							
							editor.putBoolean("displayAds", false);
							editor.putLong("lastCheckedTime", System.currentTimeMillis());
						}
						
						// commit writes synchronously, here on the background thread.
						editor.commit();							
					}
				} catch (Exception e) {
					// an unreadable response leaves the stored ad settings untouched
				}
			}	
		} catch(JSONException e) 						{	e.printStackTrace();	return null;	}
		catch(MalformedURLException ue)					{	ue.printStackTrace();	return null;	} 
		catch (IOException ie) 							{	ie.printStackTrace();	return null;	}
		catch (Exception e)								{	e.printStackTrace();	return null;	}
		finally { if (connection != null) connection.disconnect(); }
		
		return null;
	}
	
	/**
	 * Passes the null result to the base onPostExecute, whose default implementation does nothing.
	 */
	protected void handleResult(String response) {
		
		super.onPostExecute(response);
	}
}
