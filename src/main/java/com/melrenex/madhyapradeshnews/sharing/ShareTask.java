package com.melrenex.madhyapradeshnews.sharing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melrenex.madhyapradeshnews.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Mode "package" keeps the store link as the short link, in preferences and in the fragment; no
 * shortening service is used. Mode "image_url" fetches the image into the external cache dir and
 * shares it with the news text.
 */
class ShareTask extends AsyncTask<Bundle, Void, Uri> {
    final LatestNewsFragment fragment;
    final Context context;
    /**
     * This is set in doInBackground and read in onPostExecute. A task runs only once, so it always
     * holds this run's request.
     */
    Bundle request = null;

    ShareTask(LatestNewsFragment parent) {
        fragment = parent;
        context = parent.getActivity();
    }

    @Override
    protected Uri doInBackground(Bundle... params) {
        request = params[0];
        // Only "image_url" fetches anything. Every other mode hands null to onPostExecute.
        return "image_url".equals(request.getString("mode")) ? saveImage(request.getString("url")) : null;
    }

    @Override
    protected void onPostExecute(Uri image) {
        // "package" mode stores the link even when the fragment is no longer attached.
        if ("package".equals(request.getString("mode"))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("APP_SHORTEN_PAKAGE_NAME", request.getString("url")).commit();
            fragment.shortPackageName = request.getString("url");
        } else if (fragment.isAdded()) {
            shareImage(image);
        }
    }

    /**
     * Returns the saved file's uri, or null when the image could not be fetched.
     */
    protected Uri saveImage(String url) {
        try {
            // The file name never changes, so each share overwrites the previous image.
            File file = new File(context.getExternalCacheDir(), "shared_news_image");
            InputStream input = new URL(url).openStream();
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1)
                output.write(buffer, 0, count);
            output.close();
            input.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the text to the clipboard, as the snackbar shown before this task says, and offers it
     * with the image in a share chooser; without the image the text is shared alone.
     */
    protected void shareImage(Uri image) {
        // The parts are joined with no separator, so any spacing must already be inside firstItem
        // and secondItem.
        String shareText = request.getString("firstItem") + request.getString("secondItem") + fragment.shortPackageName;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(fragment.getResources().getString(R.string.clip_board_copy_lable), shareText));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (image != null) {
            // This replaces the text/plain type, because the share now carries the image stream.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, request.getString("headlines"));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getString(R.string.popup_menu_share_news)));
    }
}
