/*
 * Fetches this app's newspaper list off the UI thread. doInBackground checks the activity's
 * network state, posts the JSON request string given to execute through FeedListTask.postRequest,
 * and stores the reply.
 */
package com.melrenex.madhyapradeshnews;

import android.content.Context;
import android.os.AsyncTask;

import com.melrenex.madhyapradeshnews.feed.AppUtils;
import com.melrenex.madhyapradeshnews.feed.FeedListTask;

/**
 * Background request for this app's newspaper list; AppUtils.saveNewsPapers stores the reply.
 */
class NewsPaperRequestTask extends AsyncTask<String, Void, Void> {
    final CMainActivity activity;
    final Context context;

    NewsPaperRequestTask(CMainActivity a, Context c) {
        activity = a;
        context = c;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Offline, saveNewsPapers is never called, so this task writes nothing.
        if (activity.isNetworkAvailable())
            AppUtils.saveNewsPapers(context, FeedListTask.postRequest(params[0]));
        return null;
    }
}
