/*
 * Updates one article's read status off the UI thread: the first Bundle given to execute goes to
 * the screen's newsStore, which onCreateView creates before the tap listeners are set.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;
import android.os.Bundle;

class HeadlineReadStatusTask extends AsyncTask {

    final HeadlineNewsFragment screen;

    HeadlineReadStatusTask(HeadlineNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateReadStatus((Bundle[]) params);
    }

    protected Void updateReadStatus(Bundle... params) {
        final Bundle paramsBundle = params[0];
        screen.newsStore.updateNewsReadStatus(paramsBundle);
        return null;
    }
}
