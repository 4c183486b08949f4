/*
 * Posts a newly added paper to a server on a background thread. The single parameter is the JSON
 * string built by submitPaper; doInBackground turns it into a request body, sends it with
 * HttpURLConnection and returns the response text, which onPostExecute passes to handleResult,
 * which only calls the superclass. Any exception is printed and the result stays empty or partial.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters are JSON strings, progress values are Longs that this class never publishes, and the
 * result is the response body.
 */
class SavePaperTask extends AsyncTask<String, Long, String> {
    final AddNewPaperFragment owner;

    SavePaperTask(AddNewPaperFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    protected String doInBackground(String... params) {
        return postPaperData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        reportProgress(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    private URL serverUrl = null;

    protected void reportProgress(Long... v) {
        super.onProgressUpdate(v);
    }

    /**
     * Post paper data to server
     * @param params data
     * @return server response
     */
    protected String postPaperData(String... params) {

        String paperData = "";
        String result = "";
        JSONObject body = null;
        String serverURL = null;
        HttpURLConnection httpCon = null;

        try {
            body = new JSONObject(params[0]);
            serverURL = body.getString("SERVER_URL");
            // SERVER_URL is read and then removed, leaving only the three paper keys in the parsed
            // object.
            body.remove("SERVER_URL");
            serverUrl = new URL(serverURL);
            String country = body.getString("COUNTRY_NAME");
            String name = body.getString("PAPER_NAME");
            String link = body.getString("PAPER_LINK");

            // The body is the three values joined with '=' and not URL-encoded, e.g. country X,
            // name Y and link Z give "X=Y=Z".
            paperData = country + "=" + name + "=" + link;
            // Installs a process-wide default cookie manager that accepts all cookies, replaced
            // again on every call.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            httpCon = (HttpURLConnection) serverUrl.openConnection();
            httpCon.setDoInput(true);
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("POST");
            // setFollowRedirects is static and applies to every HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(true);
            byte[] paperBytes = paperData.getBytes("UTF-8");
            // The length counts UTF-8 bytes, so non-ASCII names make it larger than the character
            // count.
            httpCon.setRequestProperty("Content-length", String.valueOf(paperBytes.length));
            httpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpCon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows 98; DigExt)");
            DataOutputStream output = new DataOutputStream(httpCon.getOutputStream());
            output.write(paperBytes);
            output.close();
            DataInputStream input = new DataInputStream(httpCon.getInputStream());
            String str;

            result = "";

            // Response lines are joined with no separator between them.
            while (null != (str = input.readLine())) {
                result += str;
            }
            input.close();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException mUrl) {
            mUrl.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch(Exception oe) {
            oe.printStackTrace();
        } finally {
            if (httpCon != null)
                httpCon.disconnect();
        }
        // Empty when an exception occurs before reading starts; partial text if reading itself
        // fails.
        return result;
    }

    /**
     * 
     * @param result server message
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
    }
}
