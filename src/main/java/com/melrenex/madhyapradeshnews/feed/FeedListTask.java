package com.melrenex.madhyapradeshnews.feed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts one server request off the UI thread and hands the reply to the callback on the UI
 * thread, "" when offline or on failure.
 */
public class FeedListTask extends AsyncTask<String, Void, String>
{

    private Context context = null;
    private MessageCallback callback = null;

    public FeedListTask(Context contextIn, MessageCallback callbackIn)
    {
        this.context = contextIn;
        this.callback = callbackIn;
    }

    @Override
    protected String doInBackground(String... params)
    {
        // params[0] is the JSON request. Offline, the result is "" and the network is never
        // touched.
        return AppUtils.isNetworkAvailable(context) ? postRequest(params[0]) : "";
    }

    @Override
    protected void onPostExecute(String reply)
    {
        // This runs on the UI thread. The callback gets "" both offline and on failure, so it
        // cannot tell the two apart.
        callback.onMessage(reply);
    }

    /**
     * The request is JSON holding SERVER_URL, REQUEST_TYPE and REQUIRED_ITEM; the body is the single
     * pair REQUEST_TYPE=REQUIRED_ITEM, as ServerRequestTask sends it. Any failure gives "".
     */
    public static String postRequest(String request)
    {
        String reply = "";
        try
        {
            JSONObject requestObject = new JSONObject(request);
            HttpURLConnection connection = (HttpURLConnection) new URL(requestObject.getString("SERVER_URL")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream output = connection.getOutputStream();
            // The pair is written without URL encoding, for example "NEWS_PAPER_REQUEST=Madhya
            // Pradesh News".
            output.write((requestObject.getString("REQUEST_TYPE") + "=" + requestObject.getString("REQUIRED_ITEM")).getBytes("UTF-8"));
            output.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // Lines are joined with no separator, so line breaks in the reply are dropped.
                reply = reply + line;
            }
            reader.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            // Anything read before a failure is discarded.
            reply = "";
        }
        return reply;
    }
}
