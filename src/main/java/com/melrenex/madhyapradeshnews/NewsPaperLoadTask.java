/*
 * Reads the stored newspaper list off the UI thread and hands it to the fragment on the UI thread.
 * doInBackground reads NewsDataStore and asks the fragment for a server request when nothing is
 * stored. onPostExecute puts a non-empty result in newsPapers, posts an adapter refresh and
 * dismisses the dialog. When the first paper's stored update key is old enough and no reply has
 * arrived yet, it also requests the list again.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperLoadTask extends AsyncTask<Void, Integer, JSONArray> {
    final NewsPaperFragment fragment;
    String pendingName = null;

    public NewsPaperLoadTask(NewsPaperFragment parent) {
        fragment = parent;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        return loadNewsPapers(params);
    }

    @Override
    protected void onPostExecute(JSONArray papers) {
        handleResult(papers);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected JSONArray loadNewsPapers(Void... params) {

        // Runs on a background thread, so the list reaches the fragment's field in handleResult.
        JSONArray papers = fragment.database.getNewsPapers();

        // A null store result triggers requestNewsPapers, which returns at once if the fragment
        // already holds a list or is detached.
        if (papers == null)
            fragment.requestNewsPapers();

        return papers;
    }

    protected void reportProgress(Integer... progress) {

        super.onProgressUpdate(progress);
    }

    /*
     * Handle result for newspaper fragment.
     */
    protected void handleResult(JSONArray papers) {
        super.onPostExecute(papers);

        // A null or empty result changes nothing, and the progress dialog is not dismissed here.
        if (papers != null && papers.length() > 0) {
            fragment.newsPapers = papers;

            if (fragment.isAdded()) {
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new AdapterUpdateRunnable(this));
            }

            /*
             * Dismiss progress dialog
             */
            fragment.dismissProgressDialog();

            String name = null;

            try {
                JSONObject object = fragment.newsPapers.getJSONObject(0);
                name = object.getString("news_paper_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The age check uses only the first paper's row; if its name could not be read, null
            // is passed instead.
            String updateDate = fragment.database.getNewsPaperUpdateDate(name);

            if (updateDate != null && NewsPaperFragment.dataReceived == false) {
                // Example: a stored key of "100" gives 115, so a today key of "116" starts the
                // refetch and "115" does not. Once dataReceived is true this check is skipped.
                long diffDate = Long.parseLong(updateDate) + 15L;
                String todayDate = fragment.database.getTodayDateKey();

                if (Integer.parseInt(todayDate) > diffDate) {

                    if (fragment.isAdded()) {
                        try {
                            JSONObject object = new JSONObject();
                            String listTitle = fragment.getResources().getString(R.string.list_title);

                            object.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
                            object.put("REQUIRED_ITEM", listTitle);
                            object.put("SERVER_URL", "https://www.newsfeed.example/news/newsapps.php");

                            if (fragment.isNetworkAvailable()) {
                                /*
                                 * Show dialog box
                                 */
                                fragment.showUpgradeDialog();
                                fragment.fetchFromServer(object.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
