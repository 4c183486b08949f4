/*
 * Updates one article's read status off the UI thread: only the first Bundle given to execute goes
 * to the screen's dataHelper.updateNewsReadStatus, and the task returns null with no post-execute
 * step.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;
import android.os.Bundle;

class EnglishReadStatusTask extends AsyncTask {

    final EnglishNewsFragment screen;

    EnglishReadStatusTask(EnglishNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateReadStatus((Bundle[]) params);
    }

    protected Void updateReadStatus(Bundle... params) {
        Bundle paramsBundle = params[0];
        screen.dataHelper.updateNewsReadStatus(paramsBundle);
        return null;
    }
}
