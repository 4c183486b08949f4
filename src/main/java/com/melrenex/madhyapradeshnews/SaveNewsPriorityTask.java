/*
 * Saves a newspaper's priority off the UI thread: the config_row_id and news_paper_priority
 * strings of the Bundle given to execute go to updateNewsPaperPriority on the fragment's database.
 * The raw AsyncTask hooks cast their arguments and forward to typed methods that only call the
 * base behaviour, so no result or progress reaches the screen.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;
import android.os.Bundle;

public class SaveNewsPriorityTask extends AsyncTask {

    final NewsPaperFragment fragment;
    String statusText = null;

    public SaveNewsPriorityTask(NewsPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveNewsPriority((Bundle[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        finishPost((Void) o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Only the first Bundle is read; calling execute with no bundles makes this throw.
     */
    protected Void saveNewsPriority(Bundle... value) {
        fragment.database.updateNewsPaperPriority(value[0].getString("config_row_id"),
                    value[0].getString("news_paper_priority"));
        return null;
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void finishPost(Void result) {
        super.onPostExecute(result);
    }
}
